/*
 * Callbacks the UI implements to receive version info, referral info and the submit result, plus
 * error messages through the inherited onFailure; AppVersionPresenterImpl forwards each one here.
 */
package com.drametor.agro.commonMVP.appVersionMVP;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.ReferralInfo;

public interface AppVersionListener extends FailureCallback {
    public void onVersionLoaded(AppVersionInfo info);
    public void onUpdateInfoLoaded(ReferralInfo info);
    public void onSubmitResult(ApiResponse response);
}
