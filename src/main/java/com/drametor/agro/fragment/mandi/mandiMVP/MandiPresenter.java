package com.drametor.agro.fragment.mandi.mandiMVP;

import com.drametor.agro.base.CompleteCallback;

/**
 * Loads mandi categories for a mobile number and crops for a category.
 */
public interface MandiPresenter extends CompleteCallback {
    void loadCrops(String category);

    void loadCategories(String mobileNo);
}
