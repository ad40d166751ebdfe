/*
 * Callbacks a screen implements to receive crop lists, an empty state, delete and update results,
 * and failures.
 */
package com.drametor.agro.commonMVP.cropMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Crop;

import java.util.ArrayList;

public interface CropCallback extends FailureCallback {
    void showSavedCrops(ArrayList<Crop> crops);
    void showEmpty();
    void onCropDeleted(String message);
    void onCropUpdated(String message);
}
