/*
 * Callbacks the add-crop screen implements to show presenter results: varieties, crops, crop
 * types, area types, an empty state, a message, and FailureCallback's onFailure.
 */
package com.drametor.agro.fragment.addCrop.addCropMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;

import java.util.ArrayList;

public interface AddCropView extends FailureCallback {
    void showEmptyState();
    void showVarieties(ArrayList<CropVariety> varieties);
    void showMessage(String message);
    void showCropTypes(ArrayList<UserCrop> userCrops);
    void showAreaTypes(ArrayList<Category> areaTypes);
    void showCrops(ArrayList<Crop> userCrops);
}
