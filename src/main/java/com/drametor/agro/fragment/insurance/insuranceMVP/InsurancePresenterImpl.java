/*
 * Forwards the view's requests to an InsuranceInteractorImpl it creates with itself as the
 * callback, and passes the interactor's results straight back to the view. onSuccess ends the
 * interactor's work by calling its onComplete, which dismisses the dialog and disposes pending
 * requests.
 */
package com.drametor.agro.fragment.insurance.insuranceMVP;

import android.content.Context;

import com.drametor.agro.model.Crop;
import com.drametor.agro.model.SavedQuery;

public class InsurancePresenterImpl implements InsurancePresenter {

    private InsuranceInteractor interactor;
    private InsuranceView view;

    public InsurancePresenterImpl(Context context, InsuranceView view) {
        this.view = view;
        this.interactor = new InsuranceInteractorImpl(context, this);
    }

    @Override
    public void fetchOverlay(Crop crop) {
        interactor.fetchOverlay(crop);
    }

    @Override
    public void submitInsurance(SavedQuery query) {
        interactor.submitInsurance(query);
    }

    @Override
    public void onSubmitted(String message) {
        view.onSubmitted(message);
    }

    @Override
    public void onOverlayFetched(String overlayPath) {
        view.onOverlayFetched(overlayPath);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void onSuccess() {
        interactor.onComplete();
    }
}
