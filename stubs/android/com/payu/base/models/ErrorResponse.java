// Stand-in for PayU Checkout Pro's ErrorResponse (see PayUCheckoutPro).
package com.payu.base.models;

public class ErrorResponse {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
