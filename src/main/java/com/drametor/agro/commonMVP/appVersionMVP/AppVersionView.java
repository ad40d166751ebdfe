/*
 * Contract the interactor reports to. It combines result callbacks with the three request methods,
 * so one object, AppVersionPresenterImpl, both takes requests from the UI and receives their
 * results; onFailure and onSuccess are inherited from ResultCallback.
 */
package com.drametor.agro.commonMVP.appVersionMVP;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;

public interface AppVersionView extends ResultCallback {
    public void onVersionLoaded(AppVersionInfo info);
    public void onUpdateInfoLoaded(ReferralInfo info);
    public void onSubmitResult(ApiResponse response);

    public void requestVersionCheck();

    public void requestUpdateInfo(String referralCode);

    public void submitAppVersion(String appCode, String baseVersion);
}
