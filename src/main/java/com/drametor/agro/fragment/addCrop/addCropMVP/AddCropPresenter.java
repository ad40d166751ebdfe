/*
 * Mediates between the add-crop view and interactor: fetch and addCrop methods are requests passed
 * down to the interactor, while show methods and ResultCallback's members carry results back
 * toward the view.
 */
package com.drametor.agro.fragment.addCrop.addCropMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;

import java.util.ArrayList;

public interface AddCropPresenter extends ResultCallback {
    void addCrop(Crop crop);
    void fetchVarieties(String phoneNo, String cropId);
    void showEmptyState();
    void showVarieties(ArrayList<CropVariety> varieties);
    void showMessage(String message);
    void showCropTypes(ArrayList<UserCrop> userCrops);
    void showAreaTypes(ArrayList<Category> areaTypes);
    void showCrops(ArrayList<Crop> userCrops);
    void fetchCrops(String phoneNo);
    void fetchCropTypes(String phoneNo);
    void fetchAreaTypes(String phoneNo);
}
