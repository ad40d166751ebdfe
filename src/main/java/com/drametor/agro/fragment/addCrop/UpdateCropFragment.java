/*
 * Edits the sowing date of a crop already saved, and deletes the crop after the user confirms. The
 * crop comes either as a "crop" parcel read in onCreate or, when none is passed, from
 * CropController.searchCrops with the cropId and varietyId arguments, whose result arrives in
 * showSavedCrops. onViewCreated reuses the base form but hides the crop spinner and shows
 * read-only crop, area type and variety fields through populateFields. Saving sends updatedCrop
 * through cropPresenter only when the date differs from storedCrop's, and update and delete
 * results notify the listener and pop the fragment. The spinner list callbacks and showMessage are
 * left empty.
 */
package com.drametor.agro.fragment.addCrop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.drametor.agro.R;
import com.drametor.agro.commonMVP.cropMVP.CropCallback;
import com.drametor.agro.commonMVP.cropMVP.CropController;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.UserCrop;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class UpdateCropFragment extends AbstractAddCropFragment implements CropCallback {

    public static final String TAG = UpdateCropFragment.class.getName();
    /**
     * Used only to search for the crop when no parcel was passed.
     */
    String cropId, varietyId;
    /**
     * Second presenter, used for search, update and delete; it is created in initViews and
     * released in releaseViews together with the base presenter.
     */
    private CropController cropPresenter;
    /**
     * storedCrop is the crop as saved, and updatedCrop is a clone that takes the edits, so
     * storedCrop keeps the old date for comparison.
     */
    Crop storedCrop, updatedCrop;

    public UpdateCropFragment() {
        // Required empty public constructor
    }

    /**
     * Yes deletes using storedCrop's crop, variety and site IDs, and the result arrives in
     * onCropDeleted. No, or back, only dismisses the dialog.
     */
    private void showDeleteConfirmation(Context mContext) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new
                ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle(mContext.getString(R.string.do_you_wnat_delete_crop));

        alertDialogBuilder.setCancelable(true).setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cropPresenter.deleteCrop(getUserData().getPhoneNo(), storedCrop.getCropId(),
                        storedCrop.getVarietyId(), storedCrop.getSiteId());
            }
        }).setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // The base presenter is created first, so both presenters exist before any view callback.
        super.initViews();
        cropPresenter = new CropController(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        super.releaseViews();
        cropPresenter.onSuccess();
    }

    @Override
    public void onClick(View view) {
        String date;
        switch (view.getId()) {
            case R.id.save_crop:
                // The typed date is converted to the stored year-month-day form before the
                // comparison, so an unchanged date gets a prompt instead of being sent.
                if (sowingDateInput.getText().length() > 0) {
                    date = WeatherUtils.convertDateFormat
                            (sowingDateInput.getText().toString(),
                                    "dd-MM-yyyy", "yyyy-MM-dd");

                    if (!storedCrop.getSowingDate().equals(date)) {
                        // Only date and phone are set; every other field keeps storedCrop's values
                        // from the clone.
                        updatedCrop.setSowingDate(date);
                        updatedCrop.setPhoneNo(getUserData().getPhoneNo());
                        cropPresenter.updateCrop(updatedCrop);
                    } else {
                        showSnackbar(getString(R.string.please_change_the_sowing_date));
                    }
                } else {
                    showSnackbar(getString(R.string.please_select_sowing_date));
                }
                break;
            case R.id.crop_sowing_date:
                showLimitedDatePicker(sowingDateInput);
                break;
            case R.id.crop_delete:
                showDeleteConfirmation(getActivity());
                break;
        }
    }


    /**
     * Arguments are read here, before onViewCreated chooses between showing a passed crop and
     * searching for one. If cloning fails, updatedCrop falls back to an empty Crop.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("crop")) {
                storedCrop = getArguments().getParcelable("crop");
                try {
                    updatedCrop = (Crop) storedCrop.clone();
                } catch (CloneNotSupportedException e) {
                    updatedCrop = new Crop();
                    e.printStackTrace();
                }
            }
            if (getArguments().containsKey("crop_position")) {
                getArguments().getInt("crop_position", -1);
            }
            if (getArguments().containsKey("cropId")) {
                cropId = getArguments().getString("cropId");
            }
            if (getArguments().containsKey("varietyId")) {
                varietyId = getArguments().getString("varietyId");
            }
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showCropTypes(ArrayList<UserCrop> arrayList) {

    }

    /**
     * Takes the first result as the crop to edit and clones it again, replacing any earlier pair;
     * the list has to hold at least one crop.
     */
    @Override
    public void showSavedCrops(ArrayList<Crop> arrayList) {
        storedCrop = arrayList.get(0);
        try {
            updatedCrop = (Crop) storedCrop.clone();
        } catch (CloneNotSupportedException e) {
            updatedCrop = new Crop();
        }
        populateFields(storedCrop);
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        // With no crop loaded there is nothing to edit, so a failure before any crop arrives
        // closes the screen; later failures only show the message.
        if (storedCrop == null)
            loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call sets the toolbar and binds the views, so the title set there is replaced
        // here.
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle(getString(R.string.update_crop_information));
        cropSpinner.setVisibility(View.GONE);
        view.findViewById(R.id.sowing_date_warning).setVisibility(View.VISIBLE);
        sowingDateLayout.setHint(getString(R.string.actual_sowing_date));
        showDetailsLayout.setVisibility(View.VISIBLE);
        // storedCrop is set already when a parcel was passed; otherwise the search result
        // arrives in showSavedCrops.
        if (storedCrop != null) {
            populateFields(storedCrop);
        } else {
            cropPresenter.searchCrops(cropId, varietyId,
                    getUserData().getPhoneNo());
        }
    }

    /**
     * Update and delete end the same way: show the message, tell the host if it listens, and pop.
     */
    @Override
    public void onCropUpdated(String message) {
        showSnackbar(message);
        if (listener != null)
            listener.onDismiss();
        loadData();
    }

    @Override
    public void onCropDeleted(String message) {
        showSnackbar(message);
        if (listener != null)
            listener.onDismiss();
        loadData();
    }

    @Override
    public void showEmptyState() {

    }

    /**
     * Fills the read-only summary from a crop; the delete button and the update label appear only
     * once a crop is known. The stored year-month-day date is shown as day-month-year, and the
     * site name is disabled because only the date can change.
     */
    void populateFields(Crop crop) {
        deleteButton.setVisibility(View.VISIBLE);
        showCropInput.setText(crop.toString());
        showAreaTypeInput.setText(crop.getAreaTypeName());
        showVarietyInput.setText(crop.getVariety());
        saveButton.setText(getString(R.string.update_crop));
        sowingDateInput.setText(WeatherUtils.convertDateFormat
                (crop.getSowingDate(),
                        "yyyy-MM-dd", "dd-MM-yyyy"));
        siteNameInput.setText(crop.getSiteName());
        siteNameInput.setEnabled(false);
    }

    @Override
    public void showVarieties(ArrayList<CropVariety> arrayList) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showAreaTypes(ArrayList<Category> arrayList) {

    }

    @Override
    public void showCrops(ArrayList<Crop> arrayList) {

    }

    /**
     * Spinner selections are ignored here; this screen never copies them into a crop.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
