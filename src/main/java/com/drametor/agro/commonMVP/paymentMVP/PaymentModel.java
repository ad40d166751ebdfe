/*
 * Model contract for submitting a payment by service tag and phone number; onComplete comes from
 * CompleteCallback.
 */
package com.drametor.agro.commonMVP.paymentMVP;

import com.drametor.agro.base.CompleteCallback;

public interface PaymentModel extends CompleteCallback {


    void submitPayment(String serviceTag,String phone);
}
