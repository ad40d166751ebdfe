/*
 * Shows the user's crops and their variety status in a vertical list. initViews creates the
 * presenter, and setupViews then asks it for the crop types of the stored user's phone number. The
 * presenter replies through the AddCropView callbacks: showCropTypes puts a CropStatusAdapter on
 * the list, and showEmptyState shows a message and leaves the screen. The other view callbacks do
 * nothing here.
 */
package com.drametor.agro.fragment.menuFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpaceItemDecoration;
import com.drametor.agro.fragment.addCrop.addCropMVP.AddCropPresenter;
import com.drametor.agro.fragment.addCrop.addCropMVP.AddCropPresenterImpl;
import com.drametor.agro.fragment.addCrop.addCropMVP.AddCropView;
import com.drametor.agro.fragment.menuFragment.adapter.CropStatusAdapter;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;

import java.util.ArrayList;

public class CropStatusFragment extends BaseFragment implements AddCropView {
    public static final String TAG = CropStatusFragment.class.getName();
    private RecyclerView cropList;
    /**
     * Created in initViews; setupViews calls it right away, so initViews must have run before
     * onViewCreated.
     */
    private AddCropPresenter presenter;


    private void setupViews(View view) {
        // toolbar is a BaseFragment field, set here from setupToolbar for this view.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.variety_status));
        toolbar.setNavigationIcon(ContextCompat
                .getDrawable(getActivity(), R.drawable.ic_action_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        cropList = view.findViewById(R.id.rv_crop_list);
        cropList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cropList.addItemDecoration(new SpaceItemDecoration(20));
        cropList.setItemAnimator(new DefaultItemAnimator());
        // Results come back later through showCropTypes or showEmptyState.
        presenter.fetchCropTypes(getUserData().getPhoneNumber());
    }

    @Override
    public void initViews() {
        presenter = new AddCropPresenterImpl(getActivity(), this);
    }

    @Override
    public void loadData() {
        // Back navigation removes this fragment from the stack by its TAG.
        popFragment(TAG);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    @Override
    public void showEmptyState() {
        // Shows the snackbar first, then pops the fragment, so an empty result leaves this screen
        // at once.
        onFailure(getString(R.string.information_not_available));
        loadData();
    }

    @Override
    public void showCropTypes(ArrayList<UserCrop> items) {
        // Each call builds a new adapter, so a later result replaces the rows entirely.
        CropStatusAdapter adapter = new CropStatusAdapter(items);
        cropList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_status, container, false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void showCrops(ArrayList<Crop> items) {

    }

    @Override
    public void showAreaTypes(ArrayList<Category> items) {

    }

    @Override
    public void showVarieties(ArrayList<CropVariety> items) {

    }

    @Override
    public void showMessage(String message) {

    }
}
