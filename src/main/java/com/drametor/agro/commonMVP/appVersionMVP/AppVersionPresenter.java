/*
 * Request side of the version flow, implemented by AppVersionInteractor; the inherited onComplete
 * cancels its pending requests.
 */
package com.drametor.agro.commonMVP.appVersionMVP;

import com.drametor.agro.base.CompleteCallback;

public interface AppVersionPresenter extends CompleteCallback {
    public void requestVersionCheck();

    public void requestUpdateInfo(String referralCode);

    public void submitAppVersion(String appCode, String baseVersion);
}
