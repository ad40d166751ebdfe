package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import android.content.Context;

import com.drametor.agro.model.Article;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropRequest;

import java.util.ArrayList;

/**
 * Sits between the screen, a CropAdvisoryCallback, and CropAdvisoryModel. It passes requests down
 * to the model and passes results up to the screen unchanged.
 */
public class CropAdvisoryPresenterImpl implements CropAdvisoryView {

    private CropAdvisoryCallback view;
    private CropAdvisoryPresenter model;

    public CropAdvisoryPresenterImpl(Context context,
                                     CropAdvisoryCallback view){
        this.view = view;
        // Passes itself as the model's view, so the model's results arrive here before they reach
        // the screen.
        this.model = new CropAdvisoryModel(context, this);
    }


    @Override
    public void showCropList(ArrayList<Article> articleArrayList) {
        view.showCropList(articleArrayList);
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
    public void fetchCropList(int limit, int offset) {
        model.fetchCropList(limit, offset);
    }

    @Override
    public void saveCrop(CropRequest cropRequest) {

        model.saveCrop(cropRequest);
    }

    /**
     * onSuccess is the only path here to model.onComplete, which dismisses the shared dialog.
     */
    @Override
    public void onSuccess() {
        model.onComplete();
    }

    @Override
    public void requestAdvisory(String siteId, int cropId, String varietyId, String startDate,
                                String endDate, String postType, String media) {

        model.requestAdvisory(siteId, cropId, varietyId, startDate,endDate,postType,media);
    }
}
