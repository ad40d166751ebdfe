/*
 * Contract the model reports to, implemented here by CropAdvisoryPresenterImpl. It combines result
 * methods and the ResultCallback methods with request methods matching CropAdvisoryPresenter, so
 * one object can both receive results and start requests.
 */
package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Article;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropRequest;

import java.util.ArrayList;

public interface CropAdvisoryView extends ResultCallback {

    void showCropDetails(ArrayList<Article> articleArrayList);
    void showAdvisory(CropAdvisory cropAdvisory);
    void fetchCropDetails(int cropId, int varietyId);
    void sendFeedback(CropRequest cropRequest);

    void requestAdvisory(String phoneNo, int cropId, String latitude, String longitude,
                         String district,String varietyId, String siteId);
}
