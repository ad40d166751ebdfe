/*
 * Pairs a session token with a phone number for login JSON; both are set by callers, and only the
 * token has a getter.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    @SerializedName("token")
    private String token;
    @SerializedName("phoneNo")
    private String phoneNo;

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


}
