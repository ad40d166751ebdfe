/*
 * Lists crop categories in a three-column grid. When one is tapped, it fetches that category's
 * crops through the presenter and opens MandiCropListFragment with them. initViews must create the
 * presenter before setupCategoryList runs, because setupCategoryList immediately asks the
 * presenter for categories. The presenter reports back through the MandiViewCallback methods
 * showCategories, showCrops and onFailure. The cropArgs bundle is state shared across two steps: a
 * category tap sets the title, and showCrops later adds the crop list before pushing the next
 * screen.
 */
package com.drametor.agro.fragment.mandi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.fragment.mandi.adapter.MandiCategoryAdapter;
import com.drametor.agro.fragment.mandi.mandiMVP.MandiSortingPresenter;
import com.drametor.agro.fragment.mandi.mandiMVP.MandiView;
import com.drametor.agro.fragment.mandi.mandiMVP.MandiViewCallback;
import com.drametor.agro.model.CropName;
import com.drametor.agro.model.SimpleCategory;

import java.util.ArrayList;

public class MandiDashboardFragment extends BaseFragment implements MandiViewCallback {

    public static final String TAG = MandiDashboardFragment.class.getName();


    private MandiView presenter;
    private MandiCategoryAdapter categoryAdapter;
    /**
     * This bundle is null until the first category tap, and showCrops writes into it. So showCrops
     * depends on a tap having already created it.
     */
    private Bundle cropArgs;

    private void setupCategoryList(View view) {
        RecyclerView rvCategory = view.findViewById(R.id.rv_mandi_category);
        categoryAdapter = new MandiCategoryAdapter(getActivity(), new ArrayList<>(), new MandiCategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(SimpleCategory category) {
                // A fresh bundle on every tap keeps an earlier category's title and crop list out
                // of the next screen's arguments.
                cropArgs = new Bundle();
                cropArgs.putString("mandi_crop_title", category.toString());
                // The crops come back through showCrops, or the error through onFailure, not as a
                // return value.
                presenter.loadCrops(category.getCategoryName());
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvCategory.setLayoutManager(layoutManager);
        rvCategory.addItemDecoration(new SpacingItemDecoration(10, true));
        rvCategory.setItemAnimator(new DefaultItemAnimator());
        rvCategory.setAdapter(categoryAdapter);

        // Categories are requested only when user data exists. Otherwise the grid stays empty.
        if (getUserData() != null) {
            presenter.loadCategories(getUserData().getUserId());
        }
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // The presenter gets this fragment as its callback, which is how showCategories and
        // showCrops get called.
        presenter = new MandiSortingPresenter(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    @Override
    public void showCategories(ArrayList<SimpleCategory> categories) {
        categoryAdapter.setCategories(categories);
    }

    @Override
    public void showCrops(ArrayList<CropName> cropNames) {
        // A null or empty result, for example a category with zero crops, shows the "information
        // not available" snackbar and keeps the user on this screen.
        if (cropNames != null && cropNames.size() > 0) {
            // "mandi_crop_list" and "mandi_crop_title" are the two keys
            // MandiCropListFragment.onCreate reads.
            cropArgs.putParcelableArrayList("mandi_crop_list", cropNames);
            showFragment(MandiCropListFragment.TAG, cropArgs, R.id.container, true);
        } else {
            showSnackbar(getString(R.string.information_not_available));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mandi_dashboard, container, false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupCategoryList(view);
        Log.d("ppp","MandiDashBoard");

    }
}
