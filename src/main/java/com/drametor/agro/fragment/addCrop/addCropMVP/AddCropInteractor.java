/*
 * Declares the add-crop operations the presenter calls: saving a crop and loading varieties,
 * crops, crop types and area types.
 */
package com.drametor.agro.fragment.addCrop.addCropMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.Crop;

public interface AddCropInteractor extends CompleteCallback {
    /**
     * The Crop is sent as the request body and the device locale is set on it first, so the
     * caller's object is changed.
     */
    void addCrop(Crop crop);
    void fetchVarieties(String phoneNo, String cropId);
    void fetchCrops(String phoneNo);
    void fetchCropTypes(String phoneNo);
    void fetchAreaTypes(String phoneNo);
}
