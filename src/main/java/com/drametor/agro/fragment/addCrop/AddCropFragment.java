/*
 * Adds a new crop by taking the user through lists that depend on each other. onViewCreated
 * requests crops and showCrops fills the crop spinner. Picking a crop stores its IDs in crop,
 * requests its varieties and reveals the area type and variety section; showVarieties fills that
 * spinner and then requests area types. saveCrop runs from the save button or the keyboard Go
 * action on the site name: it validates the form, copies the remaining fields into crop and passes
 * it to presenter.addCrop. showMessage handles the result by notifying the listener and popping
 * the fragment.
 */
package com.drametor.agro.fragment.addCrop;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drametor.agro.R;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;
import com.drametor.agro.utility.ViewAnimator;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class AddCropFragment extends AbstractAddCropFragment {

    public static final String TAG = AddCropFragment.class.getName();

    public AddCropFragment() {
        // Required empty public constructor
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    public void saveCrop() {
        if (!isFormValid())
            return;
        // isFormValid has already required a real variety, so onItemSelected has set the flag;
        // "true" means the typed name is the variety.
        if (crop.getVarietyFlag().equals(String.valueOf(true))) {
            crop.setVariety(varietyNameInput.getText().toString());
        }
        // The picker field shows day-month-year while crop stores year-month-day, and
        // convertDateFormat rewrites one form into the other.
        crop.setSowingDate(WeatherUtils.convertDateFormat
                (sowingDateInput.getText().toString(),
                        "dd-MM-yyyy", "yyyy-MM-dd"));
        crop.setPhoneNo(getUserData().getPhoneNo());
        crop.setSiteName(siteNameInput.getText().toString());
        presenter.addCrop(crop);
    }

    @Override
    public void showCropTypes(ArrayList<UserCrop> arrayList) {

    }

    @Override
    public void showVarieties(ArrayList<CropVariety> arrayList) {
        // Order matters here: Others is appended before the prompt is inserted at index 0, so a
        // fetched list [A, B] becomes [prompt, A, B, Others].
        arrayList.add(new CropVariety(getString(R.string.others)));
        arrayList.add(0, new CropVariety(getString(R.string.select_variety)));
        setupSpinner(varietySpinner, arrayList);

        // Area types are requested only after varieties arrive, so every crop selection also
        // reloads the area type spinner.
        presenter.fetchAreaTypes(getUserData().getPhoneNo());
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
        // Serves as the success path for adding a crop: the host is told only if it implements
        // ItemActionListener, and then this screen closes.
        if (listener != null)
            listener.onDismiss();
        popFragment(TAG);
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void showAreaTypes(ArrayList<Category> arrayList) {
        arrayList.add(0, new Category(getString(R.string.select_area_type)));
        setupSpinner(areaTypeSpinner, arrayList);
    }

    @Override
    public void showCrops(ArrayList<Crop> arrayList) {
        // Prompt entries are recognised by comparing toString with select_crop in onItemSelected
        // and isFormValid, so this entry has to render as that prompt.
        arrayList.add(0, new Crop(getString(R.string.select_crop), getString(R.string.select_crop)));
        setupSpinner(cropSpinner, arrayList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_crop:
                saveCrop();
                break;
            case R.id.crop_sowing_date:
                showLimitedDatePicker(sowingDateInput);
                break;
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Crop selectedItem;
        Category selectedArea;
        CropVariety selectedVariety;

        // Setting an adapter selects index 0, the prompt entry, so each branch skips prompt
        // entries and keeps crop's earlier values.
        switch (adapterView.getId()) {
            case R.id.crops_spinner:
                if (!adapterView.getAdapter().getItem(i).toString().equals(getString(R.string.select_crop))) {
                    selectedItem = (Crop) adapterView.getAdapter().getItem(i);

                    crop.setCropId(selectedItem.getCropId());
                    crop.setCropName(selectedItem.getCropName());
                    crop.setCropHindiName(selectedItem.getCropHindiName());
                    presenter.fetchVarieties(getUserData().getPhoneNo(), String.valueOf(selectedItem.getCropId()));

                    // The visibility check stops the section from animating again when the user
                    // picks a different crop.
                    if (areaTypeVarietyLayout.getVisibility() == View.GONE) {
                        ViewAnimator.setVisibilityAnimated(areaTypeVarietyLayout, View.VISIBLE);
                    }
                }
                break;
            case R.id.select_area_type_spinner:
                if (!adapterView.getAdapter().getItem(i).toString().equals(getString(R.string.select_area_type))) {
                    selectedArea = (Category) adapterView.getAdapter().getItem(i);
                    crop.setAreaTypeId(selectedArea.getCategoryId());
                }
                break;

            case R.id.variety_spinner:
                // Others shows the free-text name field and sets the flag that saveCrop reads. A
                // real variety hides the field, clears any typed name and stores its ID and type.
                if (adapterView.getAdapter().getItem(i).toString().equals(getString(R.string.others))) {
                    ViewAnimator.setVisibilityAnimated(varietyNameLayout, View.VISIBLE);
                    crop.setVarietyFlag(String.valueOf(true));
                } else if (!adapterView.getAdapter().getItem(i).toString().equals(getString(R.string.select_variety))) {
                    ViewAnimator.setVisibilityAnimated(varietyNameLayout, View.GONE);
                    crop.setVarietyFlag(String.valueOf(false));
                    varietyNameInput.getText().clear();

                    selectedVariety = (CropVariety) adapterView.getAdapter().getItem(i);
                    crop.setVarietyId(selectedVariety.getVarietyId());
                    crop.setVarietyType(selectedVariety.getVarietyType());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        siteNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_GO:
                        saveCrop();
                        break;
                }
                // Returning false leaves the IME action unconsumed, so default handling still runs
                // after saveCrop.
                return false;
            }
        });
        // Starts the chain of list requests; it runs after super.onViewCreated so the spinners are
        // already bound.
        presenter.fetchCrops(getUserData().getPhoneNo());
    }
}
