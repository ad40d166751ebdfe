/*
 * Stands between a MandiViewCallback and the MandiPresenterImpl it creates, acting as that
 * presenter's MandiView. Load requests pass straight to the presenter. Categories come back sorted
 * case-insensitively by their toString text before reaching the callback, while crops and failure
 * messages pass through unchanged. onSuccess ends the presenter's work through its onComplete.
 */
package com.drametor.agro.fragment.mandi.mandiMVP;

import android.content.Context;

import com.drametor.agro.model.CropName;
import com.drametor.agro.model.SimpleCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MandiSortingPresenter implements MandiView {

    private MandiViewCallback callback;
    private MandiPresenter presenter;

    public MandiSortingPresenter(Context context, MandiViewCallback callback) {
        this.callback = callback;
        presenter = new MandiPresenterImpl(context, this);
    }

    @Override
    public void onSuccess() {
        // This dismisses the loading dialog and cancels any request still running.
        presenter.onComplete();
    }

    @Override
    public void showCategories(ArrayList<SimpleCategory> categories) {
        // The sort changes the received list in place; "banana", "Apple", "cherry" becomes
        // "Apple", "banana", "cherry".
        Collections.sort(categories, new Comparator<SimpleCategory>() {
            @Override public int compare(SimpleCategory o1, SimpleCategory o2) {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        callback.showCategories(categories);
    }

    @Override
    public void loadCrops(String category) {
        presenter.loadCrops(category);
    }

    @Override
    public void showCrops(ArrayList<CropName> crops) {
        callback.showCrops(crops);
    }

    @Override
    public void loadCategories(String mobileNo) {
        presenter.loadCategories(mobileNo);
    }

    @Override
    public void onFailure(String reason) {
        callback.onFailure(reason);
    }
}
