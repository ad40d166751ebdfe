/*
 * Final receiver for display: categories arrive already sorted by MandiSortingPresenter, and
 * failure messages come through FailureCallback.
 */
package com.drametor.agro.fragment.mandi.mandiMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.CropName;
import com.drametor.agro.model.SimpleCategory;

import java.util.ArrayList;

public interface MandiViewCallback extends FailureCallback {

    void showCategories(ArrayList<SimpleCategory> categories);

    void showCrops(ArrayList<CropName> crops);
}
