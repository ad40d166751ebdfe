package com.drametor.agro.fragment.insurance.insuranceMVP;

import android.content.Context;

import com.drametor.agro.model.Crop;
import com.drametor.agro.model.SavedQuery;

/**
 * Pass-through presenter that creates and owns its interactor, registering itself as the
 * interactor's callback.
 */
public class InsurancePresenterImpl implements InsurancePresenter {

    private InsuranceInteractor interactor;
    private InsuranceView view;

    public InsurancePresenterImpl(Context context, InsuranceView view) {
        this.view = view;
        this.interactor = new InsuranceInteractorImpl(context, this);
    }

    @Override
    public void uploadPhoto(Crop crop) {
        interactor.uploadPhoto(crop);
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
    public void onPhotoUploaded(String lastRespons) {
        view.onPhotoUploaded(lastRespons);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    /**
     * This is the release hook: it cancels pending requests and closes the dialog through the
     * interactor's onComplete.
     */
    @Override
    public void onSuccess() {
        interactor.onComplete();
    }
}
