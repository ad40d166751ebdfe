package com.drametor.agro.commonMVP.cropMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.Crop;

/**
 * Crop requests made by CropController; onComplete ends the presenter's pending work.
 */
public interface CropPresenter extends CompleteCallback {
    void loadCrops(String userId);
    void saveCrop(String cropName, int cropType, int cropVariety, int userId);
    void searchCrops(String cropName, String cropType, String cropVariety);
    void deleteCrop(Crop crop);
}
