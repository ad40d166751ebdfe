/*
 * Sits between a screen and the crop presenter. The screen calls load, delete, search and update
 * here, and each call is forwarded to a presenter that the constructor builds with this controller
 * as its view. The presenter's results come back through the view methods and are relayed to the
 * CropCallback. Calling onSuccess makes the presenter close its dialog and cancel any request
 * still running.
 */
package com.drametor.agro.commonMVP.cropMVP;

import android.content.Context;

import com.drametor.agro.model.Crop;

import java.util.ArrayList;

public class CropController implements CropView {

    private CropPresenter presenter;
    private CropCallback callback;

    public CropController(Context context, CropCallback callback) {

        this.callback = callback;
        presenter = new CropPresenterImpl(context, this);
    }

    @Override
    public void onSuccess() {

        presenter.onComplete();
    }

    @Override
    public void loadCrops(String userId) {
        presenter.loadCrops(userId);
    }

    @Override
    public void showCrops(ArrayList<Crop> crops) {
        // Passed on under the callback's showSavedCrops name.
        callback.showSavedCrops(crops);
    }

    @Override
    public void showEmpty() {
        callback.showEmpty();
    }

    @Override
    public void onFailure(String message) {
        callback.onFailure(message);
    }

    @Override
    public void onCropDeleted(String message) {
        callback.onCropDeleted(message);
    }

    @Override
    public void deleteCrop(String phoneNo, int cropId, int varietyId, int siteId) {
        presenter.deleteCrop(phoneNo, cropId, varietyId, siteId);
    }

    /**
     * Search and update are public here but are not part of CropView; their results still arrive
     * through showCrops, onFailure and onCropUpdated.
     */
    public void searchCrops(String cropId, String varietyId, String phoneNo) {
        presenter.searchCrops(cropId, varietyId, phoneNo);
    }

    public void updateCrop(Crop crop) {
        presenter.updateCrop(crop);
    }

    @Override
    public void onCropUpdated(String message) {
        callback.onCropUpdated(message);
    }
}
