/*
 * Links the insurance view and interactor: the view calls fetchOverlay and submitInsurance, and
 * the interactor calls back onSubmitted and onOverlayFetched.
 */
package com.drametor.agro.fragment.insurance.insuranceMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.SavedQuery;

public interface InsurancePresenter extends ResultCallback {

    void fetchOverlay(Crop crop);

    void submitInsurance(SavedQuery query);

    void onSubmitted(String message);

    void onOverlayFetched(String overlayPath);


}
