/*
 * Runs a form for registering a shop. The form takes a name, an address, a description, at least
 * one category checkbox, a state → district → tehsil → village location chain and one photo. The
 * three presenters are created in the no-argument initViews and get this fragment as their view,
 * so every list, upload and submit result comes back through the callback methods below. Choosing
 * a location level clears and disables the levels beneath it and requests the next list. A chosen
 * photo is uploaded at once, and the returned image name is stored on shopDetails. Pressing add
 * runs validateInput, then fills shopDetails and sends it through the shop presenter, whose
 * success leads to showResult.
 */
package com.drametor.agro.fragment.shops;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonAdapter.GenericSpinnerAdapter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenter;
import com.drametor.agro.commonMVP.registerMVP.RegisterPresenterImpl;
import com.drametor.agro.commonMVP.registerMVP.RegisterView;
import com.drametor.agro.commonMVP.upload.UploadListener;
import com.drametor.agro.commonMVP.upload.UploadPresenterWrapper;
import com.drametor.agro.commonMVP.upload.UploadView;
import com.drametor.agro.dialog.ChooserDialogFragment;
import com.drametor.agro.fragment.shops.shopMVP.ShopPresenter;
import com.drametor.agro.fragment.shops.shopMVP.ShopPresenterImpl;
import com.drametor.agro.fragment.shops.shopMVP.ShopView;
import com.drametor.agro.model.District;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.ShopContact;
import com.drametor.agro.model.ShopData;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.Village;
import com.drametor.agro.utility.ViewAnimator;
import com.drametor.agro.utility.WeatherUtils;

import java.io.File;
import java.util.ArrayList;

public class AddShopFragment extends BaseFragment implements
        View.OnClickListener, UploadListener, RegisterView,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, ShopView, View.OnTouchListener {

    /**
     * Class name passed to popFragment when this screen is left, either by the back arrow or after
     * a successful submit.
     */
    public static final String TAG = AddShopFragment.class.getName();

    /**
     * Request object built up over the screen's life: the village spinner sets the station id,
     * onUploadSuccess sets the image name, and the add button fills the text fields just before
     * sending.
     */
    private ShopData shopDetails = new ShopData();
    private AppCompatEditText shopNameInput, shopAddressInput, shopDescriptionInput;
    private ImageView photoView;
    /**
     * Paths from the last gallery pick, handed back to the picker through setSelectedFiles so it
     * shows the current choice; replaced on every successful pick.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private Button selectImageButton, addShopButton;
    private UploadView uploadPresenter;
    /**
     * Labels of the currently checked category boxes, kept in sync by onCheckedChanged without
     * duplicates and sent as the shop type.
     */
    private ArrayList<String> selectedCategories = new ArrayList<>();
    private CheckBox seedCheckBox, fertilizerCheckBox, pesticidesCheckBox, machineryCheckBox;
    private Spinner stateSpinner,districtSpinner,tehsilSpinner,villageSpinner;
    private RegisterPresenter registerPresenter;
    private ShopPresenter shopPresenter;
    /**
     * Photo last chosen from the gallery or being written by the camera; null until one is picked,
     * and kept across recreation through the saved instance state.
     */
    private File photoFile;

    // A spinner without a selection means its list is not loaded yet: request it again and ask the user to wait
    private boolean validateInput(){

        // Checks run top to bottom and stop at the first failure, so each press shows one message;
        // a false return never touches shopDetails.
        if(TextUtils.isEmpty(shopNameInput.getText().toString())){
            showSnackbar(getString(R.string.please_enter_your_shop_name));
            return false;
        }else if (TextUtils.isEmpty(shopAddressInput.getText().toString())){
            showSnackbar(getString(R.string.please_enter_your_shop_address));
            return false;
        }else if(TextUtils.isEmpty(shopDescriptionInput.getText().toString())){
            showSnackbar(getString(R.string.please_enter_your_shop_description));
            return false;
        }else if (!seedCheckBox.isChecked() && !fertilizerCheckBox.isChecked() && !pesticidesCheckBox.isChecked() && !machineryCheckBox.isChecked()){
            showSnackbar(getString(R.string.please_enter_your_shop_category));
            return false;
        }else if(stateSpinner.getSelectedItem() == null){
            registerPresenter.loadStates();
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if((stateSpinner.getSelectedItem().toString()).equals(getString(R.string.select_state))){
            showSnackbar(getString(R.string.please_select_your_state));
            return false;
        }else if(districtSpinner.getSelectedItem() == null){
            // This cast relies on onStatesLoaded filling the state spinner only with
            // StateDistrict items, including the placeholder.
            registerPresenter.loadDistricts(((StateDistrict)stateSpinner.getSelectedItem()).getId());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if (districtSpinner.getSelectedItem().toString().equals(getString(R.string.select_district))){
            showSnackbar(getString(R.string.please_select_your_district));
            return false;
        }else if(tehsilSpinner.getSelectedItem() == null){
            // Tehsils and villages are requested by the display names of the chosen levels, while
            // districts are requested by the state's id.
            registerPresenter.loadTehsils(stateSpinner.getSelectedItem().toString(),districtSpinner.getSelectedItem().toString());
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if(tehsilSpinner.getSelectedItem().toString().equals(getString(R.string.select_tehsil))){
            showSnackbar(getString(R.string.please_select_your_tehsil));
            return false;
        }else if(villageSpinner.getSelectedItem() == null){
            registerPresenter.loadVillages(stateSpinner.getSelectedItem().toString(),districtSpinner.getSelectedItem().toString(),tehsilSpinner.getSelectedItem().toString());
            showSnackbar(getString(R.string.please_wait));
            return false;
        } else if(villageSpinner.getSelectedItem().toString().equals(getString(R.string.select_village))){
            showSnackbar(getString(R.string.please_select_your_village));
            return false;
        } else if(photoFile != null && photoFile.exists() && shopDetails.getImageName() == null){
            // The upload name combines the user's phone number, the current time to the second and
            // the photo's own extension, so a .jpg keeps its jpg extension and two uploads in
            // different seconds get different names.
            final String fileName = String.format(getString(R.string.file_name_format),
                    getUserData().getPhoneNumber(),
                    WeatherUtils.formatCurrentDate("yyyy_MM_dd_HH_mm_ss"),
                    WeatherUtils.getFileExtension(photoFile.getName()));
            uploadPresenter.uploadFile(photoFile, fileName);
            showSnackbar(getString(R.string.please_wait));
            return false;
        }else if(shopDetails.getImageName() == null){
            showSnackbar(getString(R.string.please_select_image));
            return false;
        }
        return true;
    }

    /**
     * Creates the target file before launching, so the camera has a place to write; if creation
     * returns null, no camera is opened.
     */
    private void launchCamera(){
        photoFile = WeatherUtils.createImageFile(getActivity());
        if(photoFile != null) {
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(getActivity(),
                            "com.drametor.agro.provider",
                            photoFile) : Uri.fromFile(photoFile));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 1002 is matched in onActivityResult, which reads the picture from
            // photoFile rather than from the returned Intent.
            startActivityForResult(cameraIntent, 1002);
        }
    }

    /**
     * Gallery picker limited to one photo, with its own camera option turned off since the chooser
     * dialog offers the camera separately; the result returns under
     * FilePickerConst.REQUEST_CODE_PHOTO.
     */
    private void openGalleryPicker(){
        droidninja.filepicker.FilePickerBuilder pickerBuilder = droidninja.filepicker.FilePickerBuilder.getInstance();
        pickerBuilder.setMaxCount(1);
        pickerBuilder.setSelectedFiles(selectedPhotos);
        pickerBuilder.setActivityTheme(R.style.AppTheme);
        pickerBuilder.enableCameraSupport(false);
        pickerBuilder.pickPhoto(this);
    }

    private void initViews(View view){
        shopNameInput = view.findViewById(R.id.shop_name);
        shopAddressInput = view.findViewById(R.id.shop_address);
        shopDescriptionInput = view.findViewById(R.id.shop_description);
        shopDescriptionInput.setOnTouchListener(this);
        seedCheckBox = view.findViewById(R.id.rbtn_seed);
        fertilizerCheckBox = view.findViewById(R.id.rbtn_fertilizer);
        pesticidesCheckBox = view.findViewById(R.id.rbtn_pesticides);
        machineryCheckBox = view.findViewById(R.id.rbtn_machinery);
        seedCheckBox.setOnCheckedChangeListener(this);
        fertilizerCheckBox.setOnCheckedChangeListener(this);
        pesticidesCheckBox.setOnCheckedChangeListener(this);
        machineryCheckBox.setOnCheckedChangeListener(this);
        stateSpinner = view.findViewById(R.id.state_spinner);
        districtSpinner = view.findViewById(R.id.district_spinner);
        tehsilSpinner = view.findViewById(R.id.tehsil_spinner);
        villageSpinner = view.findViewById(R.id.villages_spinner);
        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);
        tehsilSpinner.setOnItemSelectedListener(this);
        villageSpinner.setOnItemSelectedListener(this);
        photoView = view.findViewById(R.id.photo_view);
        selectImageButton = view.findViewById(R.id.select_image);
        selectImageButton.setOnClickListener(this);
        addShopButton = view.findViewById(R.id.add_shop);
        addShopButton.setOnClickListener(this);
        // Size the scrollable section relative to the screen height
        LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams)view.findViewById(R.id.make_scrollable).getLayoutParams();
        newLayoutParams.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()),30);
        (view.findViewById(R.id.make_scrollable)).setLayoutParams(newLayoutParams);
        // registerPresenter is created in the no-argument initViews(), so that must have run
        // before this point. The state list arrives in onStatesLoaded.
        registerPresenter.loadStates();
    }

    @Override
    public void loadData() {
        // Only leaves the screen; the toolbar's back arrow calls it.
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        // Each presenter is given this fragment as its view, so results arrive in onUploadSuccess,
        // on...Loaded, showResult and onFailure.
        uploadPresenter = new UploadPresenterWrapper(getActivity(), this);
        registerPresenter = new RegisterPresenterImpl(getActivity(), this);
        shopPresenter = new ShopPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        uploadPresenter.onSuccess();
        registerPresenter.onSuccess();
        shopPresenter.onSuccess();
    }

    /**
     * Animates to visible only from GONE; an INVISIBLE view is left as is.
     */
    public void showIfHidden(View view){
        if(view.getVisibility() == View.GONE){
            ViewAnimator.setVisibilityAnimated(view, View.VISIBLE);
        }
    }

    @Override
    public void onUploadSuccess(final String imageName) {
        // This is the only place the image name is set; a new photo clears it. validateInput
        // blocks submission until it is non-null.
        shopDetails.setImageName(imageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two sources of photos end the same way: set photoFile, clear the old image name, preview
        // the image and upload it under a new name.
        switch (requestCode){
            case droidninja.filepicker.FilePickerConst.REQUEST_CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A new list replaces the previous one, so earlier paths are not passed back
                    // to the picker next time.
                    selectedPhotos = new ArrayList<>();
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    if(selectedPhotos.size() > 0) {
                        photoFile = new File(selectedPhotos.get(0));
                        // Clearing the name first makes validateInput refuse submission until this
                        // photo's upload succeeds, instead of sending the previous image's name.
                        shopDetails.setImageName(null);
                        photoView.setImageURI(Uri.fromFile(photoFile));
                        final String fileName = String.format(getString(R.string.file_name_format),
                                getUserData().getPhoneNumber(),
                                WeatherUtils.formatCurrentDate("yyyy_MM_dd_HH_mm_ss"),
                                WeatherUtils.getFileExtension(photoFile.getName()));
                        uploadPresenter.uploadFile(photoFile, fileName);
                    }else{
                        showSnackbar(getString(R.string.something_went_wrong));
                    }

                }
                break;
            case 1002:
                // The returned data is not read: the camera wrote to photoFile through
                // EXTRA_OUTPUT, and onCreate restores photoFile if the fragment was rebuilt
                // meanwhile.
                if(resultCode == Activity.RESULT_OK){
                    if(photoFile.exists()) {
                        shopDetails.setImageName(null);
                        // The preview uses the string returned by compressImage, while the upload
                        // below is given photoFile.
                        photoView.setImageURI(Uri.parse(WeatherUtils.compressImage(photoFile)));
                        final String fileName = String.format(getString(R.string.file_name_format),
                                getUserData().getPhoneNumber(),
                                WeatherUtils.formatCurrentDate("yyyy_MM_dd_HH_mm_ss"),
                                WeatherUtils.getFileExtension(photoFile.getName()));
                        uploadPresenter.uploadFile(photoFile, fileName);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox's visible text is the category value, so the shop types sent are the
        // displayed labels.
        if(isChecked){
            if(!selectedCategories.contains(buttonView.getText().toString())){
                selectedCategories.add(buttonView.getText().toString());
            }
        }else{
            if(selectedCategories.contains(buttonView.getText().toString())){
                selectedCategories.remove(buttonView.getText().toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Shows a camera/gallery chooser. Missing permissions are requested with code 1001 for
            // camera plus storage or 1003 for gallery, and onRequestPermissionsResult resumes on a
            // grant. The dialog is dismissed in both cases.
            case R.id.select_image:
                final ChooserDialogFragment chooserDialogFragment = new ChooserDialogFragment();
                chooserDialogFragment.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.camera_layout:
                                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1001);
                                }else{
                                    launchCamera();
                                }
                                chooserDialogFragment.dismiss();
                                break;
                            case R.id.gallery_layout:
                                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED){
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1003);
                                }else{
                                    openGalleryPicker();
                                }
                                chooserDialogFragment.dismiss();
                                break;
                        }
                    }
                });
                chooserDialogFragment.show(getFragmentManager(), ChooserDialogFragment.TAG);
                break;
            case R.id.add_shop:
                if(validateInput()){
                    // Owner name and phone come from the logged-in user's data, not from the form.
                    shopDetails.setName(getUserData().getFullName());
                    shopDetails.setPhoneNo(getUserData().getPhoneNumber());
                    shopDetails.setShopName(shopNameInput.getText().toString());
                    shopDetails.setAddress(shopAddressInput.getText().toString());
                    shopDetails.setDescription(shopDescriptionInput.getText().toString());
                    shopDetails.setPhoneNo(getUserData().getPhoneNumber());
                    // Passes the live selectedCategories list, not a copy.
                    shopDetails.setShopType(selectedCategories);
                    // The outcome arrives in showResult on success or onFailure on error.
                    shopPresenter.sendRequest(shopDetails);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_shop, container, false);
    }

    @Override
    public void onFailure(String errorMessage) {
        showSnackbar(errorMessage);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A placeholder selection does nothing. A real selection clears and disables every spinner
        // below it, hides the ones two or more levels down, and requests the next level's list.
        // Because a newly loaded adapter starts at the placeholder, the chain stops until the user
        // picks again.
        switch (parent.getId()){
            case R.id.district_spinner:
                if(!(parent.getAdapter().getItem(position).toString()).equals(getString(R.string.select_district))){
                    clearSpinner(tehsilSpinner);
                    clearSpinner(villageSpinner);
                    ViewAnimator.setVisibilityAnimated(villageSpinner,View.GONE);
                    registerPresenter.loadTehsils(stateSpinner.getSelectedItem().toString(),parent.getAdapter().getItem(position).toString());
                }
                break;
            case R.id.state_spinner:
                if(!(parent.getAdapter().getItem(position).toString()).equals(getString(R.string.select_state))){
                    clearSpinner(districtSpinner);
                    clearSpinner(tehsilSpinner);
                    clearSpinner(villageSpinner);
                    ViewAnimator.setVisibilityAnimated(tehsilSpinner,View.GONE);
                    ViewAnimator.setVisibilityAnimated(villageSpinner,View.GONE);
                    // States are StateDistrict items and districts are looked up by the state's
                    // id.
                    registerPresenter.loadDistricts(((StateDistrict)parent.getAdapter().getItem(position)).getId());
                }
                break;
            case R.id.tehsil_spinner:
                if(!(parent.getAdapter().getItem(position).toString()).equals(getString(R.string.select_tehsil))) {
                    clearSpinner(villageSpinner);
                    registerPresenter.loadVillages(stateSpinner.getSelectedItem().toString(),districtSpinner.getSelectedItem().toString(),parent.getAdapter().getItem(position).toString());
                }
                break;
            case R.id.villages_spinner:
                if(!(parent.getAdapter().getItem(position).toString()).equals(getString(R.string.select_village))){
                    // The village id becomes the shop's station id; it is the only location value
                    // stored on shopDetails.
                    shopDetails.setStationId(((Village)(parent.getAdapter().getItem(position))).getVillageId());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes match those requested in onClick; a denial does nothing, and the user must press
        // the chooser again.
        switch (requestCode){
            case 1001:
                // The camera path needs both the camera and the storage grant.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    launchCamera();
                }
                break;
            case 1003:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openGalleryPicker();
                }
                break;
        }
    }

    // Keeps the scrolling container from stealing touches while the description field is being scrolled
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        // ACTION_MASK strips the pointer-index bits, so any finger lift hands touch interception
        // back to the scrolling parent; returning false lets the text field still handle the event
        // itself.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
            view.getParent().getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is a field inherited from BaseFragment.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.add_shop));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // Binds the form and triggers the first state list request, which needs registerPresenter
        // to exist already.
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera's target file, so a result delivered after the screen was rebuilt
        // can still find the photo.
        if (savedInstanceState != null) photoFile = (File) savedInstanceState.getSerializable("photoFile");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the camera writes to photoFile, which must outlive a rebuild of the screen while it runs
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public void onTehsilsLoaded(ArrayList<String> tehsilList) {
        // The prompt goes at index 0 so a new list starts on it. The spinner is re-enabled because
        // clearSpinner disabled it, and shown again because a state change hid it.
        tehsilList.add(0,getString(R.string.select_tehsil));
        setSpinnerAdapter(tehsilSpinner, tehsilList);
        if(!tehsilSpinner.isEnabled()){
            tehsilSpinner.setEnabled(true);
        }
        showIfHidden(tehsilSpinner);
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districtArrayList) {
        // Same pattern as tehsils: the placeholder District carries only the prompt text, then the
        // spinner is re-enabled and revealed.
        districtArrayList.add(0, new District(getString(R.string.select_district)));
        setSpinnerAdapter(districtSpinner, districtArrayList);
        if(!districtSpinner.isEnabled()){
            districtSpinner.setEnabled(true);
        }
        showIfHidden(districtSpinner);
    }

    @Override
    public void onVillagesLoaded(ArrayList<Village> villageArrayList) {
        // Placeholder Village has only the prompt text; onItemSelected never reads its village id
        // because the prompt is filtered out first.
        villageArrayList.add(0,new Village(getString(R.string.select_village)));
        setSpinnerAdapter(villageSpinner, villageArrayList);
        if(!villageSpinner.isEnabled()){
            villageSpinner.setEnabled(true);
        }
        showIfHidden(villageSpinner);
    }

    /**
     * Required by RegisterView; this screen never requests languages.
     */
    @Override
    public void onLanguagesLoaded(ArrayList<Language> languages) {

    }

    @Override
    public void onStatesLoaded(ArrayList<StateDistrict> states) {
        // The placeholder StateDistrict makes every entry of this spinner a StateDistrict, which
        // the id lookups rely on; the state spinner is never disabled or hidden.
        states.add(0,new StateDistrict(getString(R.string.select_state)));
        setSpinnerAdapter(stateSpinner, states);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setSpinnerAdapter(Spinner spinnerView, Object list){
        // Every spinner takes its dropdown offset and width from the state spinner, so all four
        // lists open the same way below their field.
        spinnerView.setDropDownVerticalOffset(stateSpinner.getHeight());
        spinnerView.setDropDownWidth(stateSpinner.getWidth());
        // list must be an ArrayList, or this cast throws ClassCastException.
        spinnerView.setAdapter(new GenericSpinnerAdapter(getActivity(), R.layout.common_spinner_item, (ArrayList)list));
    }

    @Override
    public void onRegisterSuccess(UserProfile userProfile) {

    }

    @Override
    public void showShops(ArrayList<ShopContact> shopArrayList) {

    }

    @Override
    public void showResult(String message) {
        showSnackbar(message);
        popFragment(TAG);
    }

    /**
     * With a null adapter getSelectedItem returns null, which validateInput treats as a list not
     * yet loaded and re-requests; disabling stops the user opening an empty spinner.
     */
    public void clearSpinner(Spinner spinnerView){
        if(spinnerView.getAdapter() != null) {
            spinnerView.setAdapter(null);
        }
        spinnerView.setEnabled(false);
    }
}
