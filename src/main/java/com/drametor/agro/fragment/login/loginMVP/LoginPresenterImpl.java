/*
 * Passes each call one step along without logic of its own: requests go to the LoginModelImpl it
 * creates itself, and results go to the view. The model keeps a reference back to this presenter
 * so it can report results.
 */
package com.drametor.agro.fragment.login.loginMVP;

import android.content.Context;

import com.drametor.agro.model.OtpVerification;
import com.drametor.agro.model.UserProfile;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginModel model;
    private LoginView view;

    public LoginPresenterImpl(Context context, LoginView view) {
        this.view = view;
        // The context is passed to the model, which uses it for its loading dialog and message
        // strings.
        model = new LoginModelImpl(context, this);
    }

    @Override
    public void onSuccess() {
        model.onComplete();
    }

    @Override
    public void requestOtp(String phoneno, String countrycode) {
        model.requestOtp(phoneno, countrycode);
    }

    @Override
    public void onOtpSent() {
        view.onOtpSent();

    }

    @Override
    public void showError(String message) {
        view.showError(message);

    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void verifyOtp(OtpVerification otpVerification) {
        model.verifyOtp(otpVerification);
    }

    @Override
    public void onLoginSuccess(UserProfile userProfile) {
        view.onLoginSuccess(userProfile);
    }
}
