package com.drametor.agro.fragment.mandi.mandiMVP;

import com.drametor.agro.base.CompleteCallback;

/**
 * Loads mandi categories for a state and crops for a category id.
 */
public interface MandiPresenter extends CompleteCallback {
    void loadCrops(String categoryId);

    void loadCategories(String state);
}
