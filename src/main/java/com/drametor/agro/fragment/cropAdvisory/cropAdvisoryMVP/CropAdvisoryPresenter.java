/*
 * Request side of the crop advisory flow: three network operations plus the completion hook from
 * CompleteCallback, implemented by CropAdvisoryModel.
 */
package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.CropRequest;

public interface CropAdvisoryPresenter extends CompleteCallback {

    void requestAdvisory(String phoneNo, int cropId, String latitude, String longitude,
                         String district,String varietyId, String siteId);

    void fetchCropDetails(int cropId, int varietyId);
    void sendFeedback(CropRequest cropRequest);
}
