/*
 * Contract the presenter reports to, which also carries the load and delete requests a screen
 * makes; CropController implements it, including onSuccess from ResultCallback.
 */
package com.drametor.agro.commonMVP.cropMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Crop;

import java.util.ArrayList;

public interface CropView extends ResultCallback {
    void loadCrops(String userId);
    void showCrops(ArrayList<Crop> crops);
    void showEmpty();
    void onCropDeleted(String message);
    void deleteCrop(String phoneNo, int cropId, int varietyId, int siteId);
    void onCropUpdated(String message);
}
