/*
 * Receives the presenter's results, including categories, crops and the inherited ResultCallback
 * members, and also takes load requests, so one object can both start loads and receive their
 * outcome.
 */
package com.drametor.agro.fragment.mandi.mandiMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.CropName;
import com.drametor.agro.model.SimpleCategory;

import java.util.ArrayList;

public interface MandiView extends ResultCallback {

    void showCategories(ArrayList<SimpleCategory> categories);

    void loadCrops(String category);

    void showCrops(ArrayList<CropName> crops);

    void loadCategories(String mobileNo);
}
