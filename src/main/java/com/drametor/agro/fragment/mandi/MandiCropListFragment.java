/*
 * Shows a three-column grid of crops passed in through the fragment arguments, and opens the rate
 * screen for the crop the user taps. onCreate reads the crop list and the toolbar title from the
 * arguments. onViewCreated then sets up the toolbar and builds the grid. A tap first checks the
 * user's profile and then pushes NewMandiFragment with that crop's details. The back arrow goes
 * through loadData, which removes this fragment from the stack.
 */
package com.drametor.agro.fragment.mandi;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.fragment.mandi.adapter.MandiCropAdapter;
import com.drametor.agro.model.CropName;

import java.util.ArrayList;
import java.util.Objects;

public class MandiCropListFragment extends BaseFragment {

    /**
     * showFragment and popFragment use this name as the key to push and remove this screen.
     */
    public static final String TAG = MandiCropListFragment.class.getName();

    /**
     * The list starts empty so the adapter always has a list, even when the arguments carry none.
     * onCreate replaces it when "mandi_crop_list" is present.
     */
    private ArrayList<CropName> cropList = new ArrayList<>();
    private MandiCropAdapter cropAdapter;

    private RecyclerView recyclerView;
    private String cropTitle;

    /**
     * This must run after onCreate, so that the adapter gets the list from the arguments and not
     * the empty initial one. onViewCreated calls it as its last step.
     */
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.rv_mandi_crop);

        cropAdapter = new MandiCropAdapter(getActivity(), cropList, new MandiCropAdapter.CropClickListener() {
            @Override
            public void onCropClick(CropName cropName) {

                // Mandi rates are only shown once the required profile fields are filled in
                if (TextUtils.isEmpty(getUserData().getName()) || TextUtils.isEmpty(getUserData().getState())
                        || TextUtils.isEmpty(getUserData().getDistrict()) ||
                        TextUtils.isEmpty(getUserData().getVillage())) {
                    showSnackbar(getString(R.string.please_complete_your_profile));
                    return;
                }


                // These keys must match what NewMandiFragment.onCreate reads. "CROP_TITLE" becomes
                // its toolbar title, and "cropName" (the English name) is appended to its rate
                // request URL. That onCreate reads only these two keys.
                Bundle args = new Bundle();
                args.putString("CROP_TITLE", cropName.toString());
                args.putString("cropName", cropName.getEnglishName());
                args.putBoolean("shown_other_mandi", true);
                args.putInt("ncdex", cropName.getNcdex());
                showFragment(NewMandiFragment.TAG, args, R.id.container, true);


            }
        });

        // Three columns with a spacing of 10, the same layout as the category grid in
        // MandiDashboardFragment.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cropAdapter);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void loadData() {
        // Loads nothing; it only pops this fragment by TAG, which makes it the back action.
        popFragment(TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from MandiDashboardFragment.showCrops. Without them, cropList stays
        // empty and cropTitle stays null.
        if (getArguments() != null) {
            if (getArguments().containsKey("mandi_crop_list")) {
                cropList = getArguments().getParcelableArrayList("mandi_crop_list");
            }

            if (getArguments().containsKey("mandi_crop_title")) {
                // The key is known to exist at this point, so the mandi string is used only when
                // the stored value is null.
                cropTitle = getArguments().getString("mandi_crop_title",
                        getString(R.string.mandi));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mandi_crop_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("ppp","MandiCropList");

        toolbar = setupToolbar(view);
        // A null cropTitle, from a missing argument, leaves the toolbar without a title.
        toolbar.setTitle(cropTitle);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        setupRecyclerView(view);
    }
}
