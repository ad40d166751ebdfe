/*
 * Write-only Gson request body that carries an OTP, a phone number under the lower-case key
 * phoneno, and a token; fields that are never set stay null.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class OtpVerification
{
    @SerializedName("otp")
    private String otp;

    @SerializedName("phoneno")
    private String phoneno;

    @SerializedName("token")
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
