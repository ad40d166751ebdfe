/*
 * Callback that receives the whole code once its length reaches the number of OtpView boxes.
 */
package com.drametor.agro.component.otp;

/**
 * Told when every digit of an OtpView has been entered.
 */
public interface OtpCompletionListener {
    void onOtpCompleted(String otp);
}
