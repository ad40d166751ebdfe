package com.drametor.agro.fragment.addCrop.addCropMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;

import java.util.ArrayList;

/**
 * Sits between AddCropView and AddCropInteractor. Fetch and add calls go to the interactor, and
 * show and failure calls go to the view.
 */
public interface AddCropPresenter extends ResultCallback {
    void addCrop(Crop crop);
    void fetchLocations(String state, String district);
    void showEmptyState();
    void showLocations(ArrayList<CropVariety> userCrops);
    void showMessage(String message);
    void showCropTypes(ArrayList<UserCrop> userCrops);
    void showVarieties(ArrayList<Category> userCrops);
    void showCrops(ArrayList<Crop> userCrops);
    void fetchCrops(String category);
    void fetchCropTypes(String category);
    void fetchVarieties(String category);
}
