/*
 * Shows four shop category tiles and an add-shop tile. A tap either opens the add-shop screen or
 * asks the presenter to load shops of the tapped category for the current user. Every tap first
 * checks that the user's name, mobile, state and district are all non-empty; otherwise it only
 * shows a snackbar. The presenter is built in the no-argument initViews, while the tiles get their
 * listeners in the overload called from onViewCreated. Loaded shops come back through showShops,
 * which opens the shop list screen, and errors come back through onFailure as a snackbar.
 */
package com.drametor.agro.fragment.shops;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.shops.shopMVP.ShopPresenter;
import com.drametor.agro.fragment.shops.shopMVP.ShopPresenterImpl;
import com.drametor.agro.fragment.shops.shopMVP.ShopView;
import com.drametor.agro.model.ShopContact;

import java.util.ArrayList;

public class ShopsFragment extends BaseFragment implements ShopView, View.OnClickListener {

    public static final String TAG = ShopsFragment.class.getName();
    private RelativeLayout pesticideLayout, machineryLayout, fertilizerLayout, seedLayout,
            addShopLayout;
    private ShopPresenter presenter;

    /**
     * Every tile is wired to this fragment's onClick, which tells them apart by view id, so each
     * id here must exist in the inflated layout or the setOnClickListener call fails on null.
     */
    private void initViews(View view) {
        pesticideLayout = view.findViewById(R.id.pesticide_layout);
        pesticideLayout.setOnClickListener(this);
        machineryLayout = view.findViewById(R.id.machinery_layout);
        machineryLayout.setOnClickListener(this);
        fertilizerLayout = view.findViewById(R.id.fertilizer_layout);
        fertilizerLayout.setOnClickListener(this);
        seedLayout = view.findViewById(R.id.seed_layout);
        seedLayout.setOnClickListener(this);
        addShopLayout = view.findViewById(R.id.add_shop_layout);
        addShopLayout.setOnClickListener(this);
    }







    @Override
    public void initViews() {
        // The presenter creates its own interactor, so the whole fragment to presenter to
        // interactor chain is built here and must exist before any tile is tapped.
        presenter = new ShopPresenterImpl(getActivity(),this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void releaseViews() {
        // Despite its name, onSuccess ends the interactor: it dismisses any open progress dialog
        // and disposes all running requests, so no result reaches this fragment after its views
        // are released.
        presenter.onSuccess();
    }

    @Override
    public void showShops(ArrayList<ShopContact> shops) {
        Bundle args = new Bundle();
        // The list travels as a parcelable list under the key SHOP_LIST. It is never empty here,
        // because the interactor reports an empty list as a failure instead.
        args.putParcelableArrayList("SHOP_LIST",shops);
        showFragment(ShopListFragment.TAG,args, R.id.container,true);
    }

    @Override
    public void onClick(View v) {
        // Shops are only available once the user's profile is complete
        if (TextUtils.isEmpty(getUserData().getName()) || TextUtils.isEmpty(getUserData().getMobile()) ||
                TextUtils.isEmpty(getUserData().getState()) || TextUtils.isEmpty(getUserData().getDistrict())) {
            showSnackbar(getString(R.string.please_complete_your_profile));
        } else {
            switch (v.getId()) {
                case R.id.add_shop_layout:
                    showFragment(AddShopFragment.TAG, null, R.id.container, true);
                    break;

                case R.id.machinery_layout:
                    // Each category URL fills the same format string with the API base, a category
                    // path segment and the user id; only the segment differs between the four
                    // tiles, so a new category needs another case built the same way.
                    String machineryUrl = String.format(getString(R.string.shops_url_format),
                            "http://203.0.113.10/api/", "machinery", getUserData().getUserId());
                    presenter.fetchShops(machineryUrl);
                    break;

                case R.id.fertilizer_layout:
                    String fertilizerUrl = String.format(getString(R.string.shops_url_format),
                            "http://203.0.113.10/api/", "fertilizerDealers", getUserData().getUserId());
                    presenter.fetchShops(fertilizerUrl);
                    break;

                case R.id.pesticide_layout:
                    String pesticideUrl = String.format(getString(R.string.shops_url_format),
                            "http://203.0.113.10/api/", "pesticideDealers", getUserData().getUserId());
                    presenter.fetchShops(pesticideUrl);
                    break;

                case R.id.seed_layout:
                    String seedUrl = String.format(getString(R.string.shops_url_format),
                            "http://203.0.113.10/api/", "seedDealers", getUserData().getUserId());
                    presenter.fetchShops(seedUrl);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shops, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void showResult(String message) {

    }

    @Override
    public void onFailure(String error) {
        // Network, empty-result and generic errors all arrive here as ready, localised messages
        // from the interactor.
        showSnackbar(error);
    }
}
