/*
 * Lets the user photograph a crop for an insurance claim and send it with a message, either to the
 * server or, when that is not possible, to local storage. onCreate reads the crop from the
 * arguments. initViews(view) then builds a disabled SavedQuery draft and asks the insurance
 * presenter for a camera overlay. The camera result fills the draft with location, crop ids and
 * the image path, and when online it starts an upload whose success enables the draft. The send
 * button submits an enabled draft online and saves any other valid draft locally; results come
 * back through the InsuranceView and UploadListener callbacks.
 */
package com.drametor.agro.fragment.insurance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.activity.camera.CameraActivity;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.upload.UploadListener;
import com.drametor.agro.commonMVP.upload.UploadPresenterWrapper;
import com.drametor.agro.commonMVP.upload.UploadView;
import com.drametor.agro.fragment.insurance.insuranceMVP.InsurancePresenter;
import com.drametor.agro.fragment.insurance.insuranceMVP.InsurancePresenterImpl;
import com.drametor.agro.fragment.insurance.insuranceMVP.InsuranceView;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.SavedQuery;
import com.drametor.agro.utility.RealmRepository;

import java.io.File;

import io.realm.Realm;

public class InsuranceFragment extends BaseFragment implements View.OnClickListener,
        UploadListener, InsuranceView {

    public static final String TAG = InsuranceFragment.class.getName();
    /**
     * An empty value means no overlay has arrived, so the camera starts without one.
     * onOverlayFetched sets it.
     */
    private String overlayPath = "";

    /**
     * Created in the no-argument initViews; its onUploadSuccess callback is what enables the
     * draft.
     */
    private UploadView uploadPresenter;
    private InsurancePresenter insurancePresenter;

    private ImageView photoView;
    private Button openCameraButton, sendButton;
    private EditText messageEdit;
    /**
     * The draft being built. It starts disabled, only onUploadSuccess sets it to enabled, and the
     * send button submits online only when it is enabled.
     */
    private SavedQuery insurance;
    /**
     * Stays null unless the arguments carry a "crop" parcelable; initViews(view), the camera
     * intent and the camera result all read it.
     */
    private Crop crop = null;
    private RealmRepository localStore;
    private Realm realm;

    private void openCamera() {
        // Request code 1006 must match the check in onActivityResult, or the photo is never put
        // into the draft.
        Intent mediaPreview = new Intent(getActivity(), CameraActivity.class);
        if (!TextUtils.isEmpty(overlayPath)){
            mediaPreview.putExtra("isoverlay", true);
            mediaPreview.putExtra("overlay", overlayPath);
        }
        mediaPreview.putExtra("crop", crop);
        startActivityForResult(mediaPreview, 1006);
    }

    private void initViews(View view) {
        photoView = view.findViewById(R.id.photo_view);
        openCameraButton = view.findViewById(R.id.open_camera);
        openCameraButton.setOnClickListener(this);
        messageEdit = view.findViewById(R.id.insurance_message);
        sendButton = view.findViewById(R.id.send_insurance_details);
        sendButton.setOnClickListener(this);

        // A fresh draft is made each time the view is created, so any unsent draft this fragment
        // held before is replaced.
        insurance = new SavedQuery();
        insurance.setPhoneNo(getUserData().getPhoneNo());
        insurance.setEnabled(false);

        // The crop gets the user's phone number before being sent to fetchOverlay.
        // insurancePresenter must already exist here, so the no-argument initViews has to run
        // before onViewCreated.
        crop.setPhoneNo(getUserData().getPhoneNo());
        // Requests the overlay image for this crop. Its URL comes back through onOverlayFetched.
        insurancePresenter.fetchOverlay(crop);
    }

    @Override
    public void loadData() {
        // Closes this screen; used by the toolbar back button and after a local save.
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        uploadPresenter = new UploadPresenterWrapper(getActivity(), this);
        insurancePresenter = new InsurancePresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        // For the insurance presenter this reaches the interactor's onComplete, which dismisses
        // its progress dialog and disposes its requests.
        uploadPresenter.onSuccess();
        insurancePresenter.onSuccess();
    }

    @Override
    public void onSubmitted(String message) {
        showSnackbar(message);
        // Reached only when the server answered "saved"; that response text is the message shown
        // before the screen closes.
        popFragment(TAG);
    }

    @Override
    public void onOverlayFetched(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    @Override
    public void onUploadSuccess(String fileName) {
        // Replaces the local image path with the uploaded file name and enables the draft, which
        // lets the send button submit it online.
        insurance.setFileName(fileName);
        insurance.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the camera request started in openCamera fills the
        // draft.
        if ((requestCode == 1006) && resultCode == Activity
                .RESULT_OK) {
            // The camera returns the image path and its location as string extras; data is
            // dereferenced here, so it must be non-null on RESULT_OK.
            String imagePath = data.getStringExtra("image");
            photoView.setImageURI(Uri.parse(imagePath));

            File image = new File(imagePath);

            insurance.setLat(data.getStringExtra("latitide"));
            insurance.setLon(data.getStringExtra("longnitude"));
            // The crop, variety and site ids are stored in the draft's rangeStart, rangeEnd and
            // total fields.
            insurance.setRangeStart(crop.getCropId());
            insurance.setRangeEnd(crop.getVarietyId());
            insurance.setTotal(crop.getSiteId());
            // The local path fills fileName for now, so the send button's image check passes even
            // before any upload finishes.
            insurance.setFileName(imagePath);
            insurance.setComment(imagePath);
            // Disabled again so each new photo must finish its own upload before it can be
            // submitted online.
            insurance.setEnabled(false);

            // Offline, no upload starts and the draft stays disabled, so sending it will save it
            // locally.
            if (isNetworkAvailable()) {
                uploadPresenter.uploadAudioDetailed(image, image.getName(), getUserData().getPhoneNo(),
                        crop.getCropId(), crop.getVarietyId(), crop.getSiteId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_camera:
                int cameraResult = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA);
                int storageResult = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int fineResult = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseResult = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                // All four permissions must already be granted to open the camera directly;
                // otherwise all four are requested together under code 1001.
                if (cameraResult == PackageManager.PERMISSION_GRANTED && storageResult ==
                        PackageManager.PERMISSION_GRANTED && fineResult == PackageManager
                        .PERMISSION_GRANTED && coarseResult == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                            .ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            1001);
                }
                break;
            case R.id.send_insurance_details:
                // This check passes once a photo has been taken, because fileName then holds its
                // path, or when the draft has a note.
                if (TextUtils.isEmpty(insurance.getFileName()) && TextUtils.isEmpty(insurance
                        .getNote())) {
                    showSnackbar(getString(R.string.please_select_image));
                } else if (TextUtils.isEmpty(messageEdit.getText().toString())) {
                    showSnackbar(getString(R.string.please_enter_message));
                } else {
                    insurance.setQuery(messageEdit.getText().toString());
                    // Example: a photo taken offline has a path but enabled is false, so it goes
                    // to localStore and the screen closes. After onUploadSuccess, with network
                    // available, it is submitted instead and the screen closes in onSubmitted.
                    if (isNetworkAvailable() && insurance.isEnabled()) {
                        insurancePresenter.submitInsurance(insurance);
                    } else {
                        showSnackbar(getString(R.string.locally_saved));
                        localStore.saveQuery(insurance);
                        loadData();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm taken from the repository here is the one closed in onDestroyView.
        localStore = RealmRepository.getInstance(this);
        realm = localStore.getRealm();

        if (getArguments() != null && getArguments().containsKey("crop")) {
            crop = getArguments().getParcelable("crop");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_insurance, container,
                false);
    }

    @Override
    public void onDestroyView() {
        realm.close();
        super.onDestroyView();
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are read in request order: camera, storage, fine location, coarse location.
        // The camera opens only when every one of them is granted.
        if (requestCode == 1001 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
                PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager
                .PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.send_photo));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        initViews(view);
    }
}
