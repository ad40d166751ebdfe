/*
 * Shared base for the add and update crop screens, holding the form views, an AddCropPresenter and
 * one Crop that subclasses fill in. onViewCreated sets up the toolbar, whose back arrow calls the
 * subclass's loadData, and then bindViews looks up every field and registers this fragment as the
 * click and item-selected listener, so subclasses handle those events by view ID. initViews
 * creates the presenter and releaseViews calls its onSuccess, so initViews has to run before
 * releaseViews. isFormValid checks the form in a fixed order and re-requests any list that a
 * spinner still lacks, and onFailure shows presenter errors as a snackbar.
 */
package com.drametor.agro.fragment.addCrop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonAdapter.GenericSpinnerAdapter;
import com.drametor.agro.commonInterface.ItemActionListener;
import com.drametor.agro.fragment.addCrop.addCropMVP.AddCropPresenter;
import com.drametor.agro.fragment.addCrop.addCropMVP.AddCropPresenterImpl;
import com.drametor.agro.fragment.addCrop.addCropMVP.AddCropView;
import com.drametor.agro.model.Crop;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public abstract class AbstractAddCropFragment extends BaseFragment implements View.OnClickListener, AddCropView, AdapterView.OnItemSelectedListener {
    protected TextInputLayout sowingDateLayout;
    protected TextInputLayout varietyNameLayout;
    protected AppCompatEditText sowingDateInput;
    protected Spinner cropSpinner;
    protected Spinner areaTypeSpinner;
    protected Spinner varietySpinner;
    protected AppCompatEditText varietyNameInput;
    protected LinearLayout areaTypeVarietyLayout;
    protected LinearLayout showDetailsLayout;
    protected AppCompatEditText showCropInput;
    protected AppCompatEditText showAreaTypeInput;
    protected AppCompatEditText showVarietyInput;
    protected AppCompatEditText siteNameInput;
    protected Button saveButton;
    protected Button deleteButton;
    /**
     * Created in the constructor, so it is never null; subclasses copy spinner selections and form
     * values into it before saving.
     */
    protected Crop crop;

    protected AddCropPresenter presenter;
    /**
     * Set in onAttach only when the host implements ItemActionListener and cleared in onDetach, so
     * it can be null and callers check it before use.
     */
    protected ItemActionListener listener;

    public AbstractAddCropFragment() {
        crop = new Crop();
    }

    /**
     * Needs the inflated view; it runs at the end of onViewCreated, so subclasses that call
     * super.onViewCreated first find every field bound.
     */
    private void bindViews(View view) {
        sowingDateInput = view.findViewById(R.id.crop_sowing_date);
        sowingDateInput.setOnClickListener(this);

        cropSpinner = view.findViewById(R.id.crops_spinner);
        cropSpinner.setOnItemSelectedListener(this);
        varietySpinner = view.findViewById(R.id.variety_spinner);
        varietySpinner.setOnItemSelectedListener(this);
        areaTypeSpinner = view.findViewById(R.id.select_area_type_spinner);
        areaTypeSpinner.setOnItemSelectedListener(this);
        areaTypeVarietyLayout = view.findViewById(R.id.area_type_variety_layout);


        deleteButton = view.findViewById(R.id.crop_delete);
        deleteButton.setOnClickListener(this);

        saveButton = view.findViewById(R.id.save_crop);
        saveButton.setOnClickListener(this);

        showDetailsLayout = view.findViewById(R.id.show_details);
        showCropInput = view.findViewById(R.id.show_crop);
        showAreaTypeInput = view.findViewById(R.id.show_area_type);
        showVarietyInput = view.findViewById(R.id.show_variety);
        siteNameInput = view.findViewById(R.id.site_name);


        sowingDateLayout = view.findViewById(R.id.tilSowingData);
        varietyNameLayout = view.findViewById(R.id.variety_name_layout);
        varietyNameInput = view.findViewById(R.id.variety_name);

        // The cast requires make_scrollable to sit inside a LinearLayout; its height is then fixed
        // instead of wrapping its content.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.
                findViewById(R.id.make_scrollable).
                getLayoutParams();
        // the scrollable area takes 30 percent of the screen height
        params.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 30);
        view.findViewById(R.id.make_scrollable).setLayoutParams(params);
    }

    @Override
    public void initViews() {
        presenter = new AddCropPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        // Depends on presenter having been created by initViews; called earlier it would throw
        // NullPointerException.
        presenter.onSuccess();
    }

    /**
     * Returns false at the first failed check after one snackbar, so the user sees one message at
     * a time. A null selection means the spinner has no items yet, so the matching list is
     * requested again and the user is asked to wait. A selection whose text equals the prompt
     * string counts as nothing chosen.
     */
    protected boolean isFormValid() {
        if (cropSpinner.getSelectedItem() == null) {
            presenter.fetchCrops(getUserData().getPhoneNo());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }

        if (cropSpinner.getSelectedItem().toString().equals(getString(R.string.select_crop))) {
            showSnackbar(getString(R.string.please_select_crop));
            return false;
        }

        if (areaTypeSpinner.getSelectedItem() == null) {
            presenter.fetchAreaTypes(getUserData().getPhoneNo());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }

        if (areaTypeSpinner.getSelectedItem().toString().equals(getString(R.string.select_area_type))) {
            showSnackbar(getString(R.string.please_select_area_type));
            return false;
        }

        // The variety request uses whatever cropId crop holds at this point.
        if (varietySpinner.getSelectedItem() == null) {
            presenter.fetchVarieties(getUserData().getPhoneNo(),
                    String.valueOf(crop.getCropId()));
            showSnackbar(getString(R.string.please_wait));
            return false;
        }

        if (varietySpinner.getSelectedItem().toString().equals(getString(R.string.select_variety))) {
            showSnackbar(getString(R.string.please_select_variety));
            return false;
        }

        // Only the Others choice needs a typed name. For example, picking Others and leaving the
        // name field empty stops here with please_enter_variety_name.
        if (varietySpinner.getSelectedItem().toString().equals(getString(R.string.others))) {
            if (TextUtils.isEmpty(varietyNameInput.getText().toString())) {
                showSnackbar(getString(R.string.please_enter_variety_name));
                return false;
            }
        }

        if (TextUtils.isEmpty(sowingDateInput.getText().toString())) {
            showSnackbar(getString(R.string.please_select_sowing_date));
            return false;
        }

        if (TextUtils.isEmpty(siteNameInput.getText().toString())) {
            showSnackbar(getString(R.string.site_name_cannot_be_blank));
            return false;
        }
        return true;
    }

    /**
     * Every spinner takes its dropdown offset and width from cropSpinner, so all dropdowns match
     * it; before cropSpinner is laid out, both values are 0.
     */
    protected void setupSpinner(Spinner spinner, ArrayList spinnerList) {
        spinner.setDropDownVerticalOffset(cropSpinner.getHeight());
        spinner.setDropDownWidth(cropSpinner.getWidth());
        spinner.setAdapter(
                new GenericSpinnerAdapter(
                        getActivity(), R.layout.common_spinner_item, spinnerList));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without ItemActionListener is not treated as fatal: the fragment shows a snackbar
        // and carries on with listener null.
        if (context instanceof ItemActionListener) {
            listener = (ItemActionListener) context;
        } else {
            showSnackbar(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both subclasses inflate this one layout and change what is visible afterwards.
        return inflater.inflate(R.layout.fragment_add_crop, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that no callback reaches an activity the fragment has left.
        listener = null;
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.add_new_crop));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        // The back arrow calls loadData, which each subclass defines to pop itself.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        bindViews(view);
    }
}
