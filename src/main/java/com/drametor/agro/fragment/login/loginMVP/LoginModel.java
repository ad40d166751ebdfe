/*
 * The network contract for login: send a code, verify it, and clean up when done.
 */
package com.drametor.agro.fragment.login.loginMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.OtpVerification;

public interface LoginModel extends CompleteCallback {

    void requestOtp(String phoneno, String countrycode);

    void verifyOtp(OtpVerification otpVerification);

}
