/*
 * The callbacks the presenter uses to report a sent code, an error, or a logged-in profile.
 */
package com.drametor.agro.fragment.login.loginMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.UserProfile;

public interface LoginView extends FailureCallback{
    void onOtpSent();

    void showError(String message);

    void onLoginSuccess(UserProfile userProfile);
}
