package com.drametor.agro.fragment.cropAdvisory.cropAdvisoryMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.CropRequest;

/**
 * Requests that CropAdvisoryModel implements. Its onComplete, which comes through
 * CompleteCallback, dismisses the shared progress dialog.
 */
public interface CropAdvisoryPresenter extends CompleteCallback {

    void requestAdvisory(String siteId, int cropId, String varietyId, String startDate,
                         String endDate,String postType, String media);

    void fetchCropList(int limit, int offset);
    void saveCrop(CropRequest cropRequest);
}
