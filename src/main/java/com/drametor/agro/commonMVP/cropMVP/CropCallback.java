package com.drametor.agro.commonMVP.cropMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Crop;

import java.util.ArrayList;

/**
 * Screen-side receiver of crop results that CropController forwards from the presenter.
 */
public interface CropCallback extends FailureCallback {
    void showCrops2(ArrayList<Crop> crops);
    void showEmpty();
    void onCropSaved(String message);
    void onCropDeleted(String message);
}
