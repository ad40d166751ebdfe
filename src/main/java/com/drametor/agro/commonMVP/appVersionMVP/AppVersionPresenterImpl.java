/*
 * Sits between the UI and the network layer: request methods pass straight down to an
 * AppVersionInteractor it creates, and that interactor's results come back here as AppVersionView
 * callbacks, which are forwarded unchanged to the AppVersionListener. Calling onSuccess hides the
 * progress dialog and cancels requests still running, so they deliver nothing afterwards.
 */
package com.drametor.agro.commonMVP.appVersionMVP;

import android.content.Context;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;

public class AppVersionPresenterImpl implements AppVersionView {

    private AppVersionListener view;
    private AppVersionPresenter interactor;

    public AppVersionPresenterImpl(Context context, AppVersionListener view){
        this.view =view;
        // Passing this as the interactor's view is what routes every result and failure back
        // through this class to the listener.
        interactor = new AppVersionInteractor(context,this);
    }
    @Override
    public void onVersionLoaded(AppVersionInfo info) {
        this.view.onVersionLoaded(info);
    }

    @Override
    public void requestVersionCheck() {
        interactor.requestVersionCheck();
    }

    @Override
    public void submitAppVersion(String appCode, String baseVersion) {
        interactor.submitAppVersion(appCode, baseVersion);
    }

    @Override
    public void onFailure(String message) {
        this.view.onFailure(message);
    }

    @Override
    public void onSubmitResult(ApiResponse response) {
        view.onSubmitResult(response);
    }

    @Override
    public void requestUpdateInfo(String referralCode) {
        interactor.requestUpdateInfo(referralCode);
    }

    @Override
    public void onUpdateInfoLoaded(ReferralInfo info) {
        view.onUpdateInfoLoaded(info);
    }

    /**
     * Reaches AppVersionInteractor.onComplete, which disposes every request it started that is
     * still pending.
     */
    @Override
    public void onSuccess() {
        interactor.onComplete();
    }
}
