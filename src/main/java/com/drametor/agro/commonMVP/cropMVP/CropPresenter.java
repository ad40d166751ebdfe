/*
 * Operations the crop presenter runs against the server, plus onComplete from CompleteCallback,
 * which the controller calls to end them.
 */
package com.drametor.agro.commonMVP.cropMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.Crop;

public interface CropPresenter extends CompleteCallback {
    void loadCrops(String userId);
    void deleteCrop(String phoneNo, int cropId, int varietyId, int siteId);
    void searchCrops(String cropId, String varietyId, String phoneNo);
    void updateCrop(Crop crop);
}
