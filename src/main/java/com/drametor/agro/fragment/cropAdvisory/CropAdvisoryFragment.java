/*
 * Lists the user's saved crops and sends each action on a crop to another screen. onViewCreated
 * sets the toolbar and wires the add-crop button and the not-found view to AddCropFragment, then
 * asks the presenter for the crops by phone number. The presenter answers through showSavedCrops,
 * which builds a new CropAdapter whose listener opens the detail, update or insurance screen or
 * starts a delete. A delete stores its row position, and onCropDeleted removes that row when the
 * reply arrives.
 */
package com.drametor.agro.fragment.cropAdvisory;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.cropMVP.CropCallback;
import com.drametor.agro.commonMVP.cropMVP.CropController;
import com.drametor.agro.commonMVP.cropMVP.CropView;
import com.drametor.agro.component.EmptyRecyclerView;
import com.drametor.agro.component.itemDecorator.SpaceItemDecoration;
import com.drametor.agro.fragment.addCrop.AddCropFragment;
import com.drametor.agro.fragment.addCrop.UpdateCropFragment;
import com.drametor.agro.fragment.cropAdvisory.adapter.CropAdapter;
import com.drametor.agro.fragment.insurance.InsuranceFragment;
import com.drametor.agro.model.Crop;

import java.util.ArrayList;

public class CropAdvisoryFragment extends BaseFragment implements CropCallback {

    public static final String TAG = CropAdvisoryFragment.class.getName();

    private EmptyRecyclerView cropRecycler;

    private CropView presenter;
    /**
     * Row position of the most recent delete request, read by onCropDeleted when the presenter
     * replies.
     */
    private int selectedCropPosition;

    private void setupViews(View root) {
        Button addCrop = root.findViewById(R.id.add_new_crop);
        addCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(AddCropFragment.TAG, null, R.id.container, true);
            }
        });

        cropRecycler = root.findViewById(R.id.crops);
        cropRecycler.addItemDecoration(new SpaceItemDecoration(6));
        // The not-found view is registered with the recycler and also opens the add-crop screen
        // when tapped.
        cropRecycler.setEmptyView(root.findViewById(R.id.crop_not_found));
        cropRecycler.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(AddCropFragment.TAG, null, R.id.container, true);
            }
        });

        // Called last so cropRecycler and its empty view are already set when the reply reaches
        // showSavedCrops.
        loadCrops();
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // The presenter must exist before setupViews calls loadCrops and before any delete
        // request.
        presenter = new CropController(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    public void loadCrops() {
        // The list comes back through showSavedCrops and errors through onFailure.
        presenter.loadCrops(getUserData().getPhoneNo());
    }

    @Override
    public void showSavedCrops(ArrayList<Crop> savedCrops) {
        // Each reply replaces the adapter with a new one over the returned list, so a reload
        // discards any rows removed locally.
        CropAdapter adapter = new CropAdapter(savedCrops, new CropAdapter.CropActionListener() {
            @Override
            public void onEditCrop(Crop crop, int position) {

                Bundle bundle = new Bundle();
                bundle.putParcelable("crop", crop);
                // The position travels with the crop under "crop_position" to the update screen.
                bundle.putInt("crop_position", position);
                showFragment(UpdateCropFragment.TAG,bundle,R.id.container,true);
            }

            @Override
            public void onCropClicked(Crop crop) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("crop", crop);
                showFragment(CropAdvisoryDetailFragment.TAG, bundle, R.id.container, true);
            }

            @Override
            public void onDeleteCrop(Crop crop, int position) {
                // Only one pending position is kept. A second tap before the reply replaces it,
                // and onCropDeleted removes whichever position was stored last.
                selectedCropPosition = position;
                presenter.deleteCrop(getUserData().getPhoneNo(), crop.getCropId(), crop.getVarietyId(),
                        crop.getSiteId());
            }

            @Override
            public void onSendPhoto(Crop crop) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("crop", crop);
                showFragment(InsuranceFragment.TAG, bundle, R.id.container, true);
            }
        });

        // A new layout manager is set with every reply, together with the new adapter.
        cropRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        cropRecycler.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advisory, container, false);
    }

    @Override
    public void onFailure(String msg) {
        showSnackbar(msg);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.advisory));
        Log.d(TAG, "AdvisoryFragment");

        setupViews(view);
    }

    @Override
    public void onCropDeleted(String message) {
        showSnackbar(message);
        // With an adapter in place only the stored row is removed, without a new request; before
        // any list has arrived the whole list is requested again.
        if (cropRecycler.getAdapter() != null) {
            ((CropAdapter) cropRecycler.getAdapter()).removeItem(selectedCropPosition);
        } else {
            loadCrops();
        }
    }

    @Override
    public void onCropUpdated(String message) {

    }
}
