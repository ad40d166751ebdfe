package com.drametor.agro.commonMVP.cropMVP;

import android.content.Context;

import com.drametor.agro.model.Crop;

import java.util.ArrayList;

/**
 * Sits between a screen and CropPresenterImpl. Requests go to the presenter, and results come back
 * through the CropCallback.
 */
public class CropController implements CropView {

    private CropPresenter presenter;
    private CropCallback callback;

    public CropController(Context context, CropCallback callback) {

        this.callback = callback;
        // The controller passes itself as the view, so every presenter result reaches the callback
        // through this class.
        presenter = new CropPresenterImpl(context, this);
    }

    @Override
    public void onSuccess() {

        // Call this when the screen finishes, so the dialog is closed and pending requests are
        // ended.
        presenter.onComplete();
    }

    @Override
    public void loadCrops(String userId) {
        presenter.loadCrops(userId);
    }

    @Override
    public void showCrops(ArrayList<Crop> crops) {
        // Passed on under the callback's showCrops2 name.
        callback.showCrops2(crops);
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
    public void onCropSaved(String message) {
        callback.onCropSaved(message);
    }

    @Override
    public void saveCrop(String cropName, int cropType, int cropVariety, int userId) {
        presenter.saveCrop(cropName, cropType, cropVariety, userId);
    }

    /**
     * This is not part of CropView, so the screen calls it on the controller directly.
     */
    public void searchCrops(String cropName, String cropType, String cropVariety) {
        presenter.searchCrops(cropName, cropType, cropVariety);
    }

    public void deleteCrop(Crop crop) {
        presenter.deleteCrop(crop);
    }

    @Override
    public void onCropDeleted(String message) {
        callback.onCropDeleted(message);
    }
}
