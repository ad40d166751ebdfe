package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Article;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropRequest;

import java.util.ArrayList;

/**
 * Implemented by CropAdvisoryPresenterImpl. The model reports results through it and requests are
 * passed through it to the model. onFailure comes from ResultCallback.
 */
public interface CropAdvisoryView extends ResultCallback {

    void showCropList(ArrayList<Article> articleArrayList);
    void showAdvisory(CropAdvisory cropAdvisory);
    void fetchCropList(int limit, int offset);
    void saveCrop(CropRequest cropRequest);

    void requestAdvisory(String siteId, int cropId, String varietyId, String startDate,
                         String endDate,String postType, String media);
}
