/*
 * Sits between the UI callback and CropAdvisoryModel and passes calls straight through in both
 * directions. Requests such as requestAdvisory go to the model. The model is built with this
 * object as its CropAdvisoryView, so every result, failures included, comes back here and is
 * forwarded unchanged to the CropAdvisoryCallback.
 */
package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import android.content.Context;

import com.drametor.agro.model.Article;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropRequest;

import java.util.ArrayList;

public class CropAdvisoryPresenterImpl implements CropAdvisoryView {

    private CropAdvisoryCallback view;
    private CropAdvisoryPresenter model;

    public CropAdvisoryPresenterImpl(Context context,
                                     CropAdvisoryCallback view){
        this.view = view;
        // Passing this makes the model report to this object rather than to the UI callback
        // directly.
        this.model = new CropAdvisoryModel(context, this);
    }


    @Override
    public void showCropDetails(ArrayList<Article> articleArrayList) {
        view.showCropDetails(articleArrayList);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void showAdvisory(CropAdvisory cropAdvisory) {
        view.showAdvisory(cropAdvisory);
    }

    @Override
    public void fetchCropDetails(int cropId, int varietyId) {
        model.fetchCropDetails(cropId, varietyId);
    }

    @Override
    public void sendFeedback(CropRequest cropRequest) {

        model.sendFeedback(cropRequest);
    }

    @Override
    public void onSuccess() {
        model.onComplete();
    }

    @Override
    public void requestAdvisory(String phoneNo, int cropId, String latitude, String longitude,
                                String district, String varietyId, String siteId) {

        model.requestAdvisory(phoneNo, cropId, latitude, longitude,district,varietyId,siteId);
    }
}
