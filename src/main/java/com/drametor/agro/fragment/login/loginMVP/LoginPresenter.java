/*
 * Sits between the code screen and the network model: the view makes requests through it, and the
 * model reports results back through its callbacks.
 */
package com.drametor.agro.fragment.login.loginMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.OtpVerification;
import com.drametor.agro.model.UserProfile;

public interface LoginPresenter extends ResultCallback {

    void requestOtp(String phoneno, String countrycode);

    void onOtpSent();

    void showError(String message);

    void verifyOtp(OtpVerification otpVerification);

    void onLoginSuccess(UserProfile userProfile);
}
