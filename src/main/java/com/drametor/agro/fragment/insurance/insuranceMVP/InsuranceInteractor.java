/*
 * Declares the network operations behind the insurance presenter: submitting a SavedQuery and
 * fetching a crop's overlay.
 */
package com.drametor.agro.fragment.insurance.insuranceMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.SavedQuery;

public interface InsuranceInteractor extends CompleteCallback {

    void submitInsurance(SavedQuery query);

    void fetchOverlay(Crop crop);
}
