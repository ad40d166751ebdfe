/*
 * Screen for writing a discussion post with a description and an optional photo taken with the
 * camera or picked from the gallery, then sending it. On submit it checks the input and builds a
 * PostRequest from the stored user data. With a photo, it uploads the photo first, and
 * onUploadSuccess adds the returned name and saves the post. Without one, it saves straight away
 * with an empty image name. photoFile is the state all these paths share: the camera, the gallery
 * result and a cancelled capture each set or restore it. Permission requests come back through
 * onRequestPermissionsResult, which then opens the camera or gallery.
 */
package com.drametor.agro.fragment.discussion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonMVP.upload.UploadListener;
import com.drametor.agro.commonMVP.upload.UploadPresenterWrapper;
import com.drametor.agro.commonMVP.upload.UploadView;
import com.drametor.agro.dialog.ChooserDialogFragment;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionListView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionViewDelegate;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.PostRequest;
import com.drametor.agro.utility.WeatherUtils;

import java.io.File;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerBuilder;

import static android.app.Activity.RESULT_OK;

public class AddUserPostFragment extends BaseFragment implements View.OnClickListener, UploadListener, DiscussionListView {
    public static final String TAG = AddUserPostFragment.class.getName();
    /**
     * The photo that will be attached, or null to post text only; a non-null value decides between
     * the upload path and the direct save in onClick.
     */
    private File photoFile;
    // The photo chosen before the camera was opened; it stays chosen if the camera is cancelled.
    private File keptPhoto;
    /**
     * Passed to the picker so the last choice appears preselected; each picker result replaces the
     * list.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ImageView photoView;
    private AppCompatEditText descriptionInput;
    /**
     * Built in onClick and kept here because onUploadSuccess finishes and saves it once the upload
     * reports back.
     */
    private PostRequest postRequest;
    private UploadView uploadPresenter;
    private DiscussionView discussionPresenter;

    /**
     * Remembers the current photo, creates a fresh target file and starts the capture under
     * request code 1002. If createImageFile returns null, no camera is started.
     */
    private void openCamera() {
        keptPhoto = photoFile;
        photoFile = WeatherUtils.createImageFile(getActivity());

        // Continue only if the File was successfully created
        if (photoFile != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Request portrait orientation
            takePictureIntent.putExtra("android.intent.extra.screenOrientation",
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // ... and pass URI to specify file
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(getActivity(),
                            "com.drametor.agro.provider",
                            photoFile)
                            : Uri.fromFile(photoFile));

            // Lets the camera app use the URI it is given.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, 1002);

        }
    }

    /**
     * Opens the picker with at most one photo, the previous selection marked, and its own camera
     * button off; the result comes back in onActivityResult.
     */
    private void openGallery() {
        FilePickerBuilder photoPicker = FilePickerBuilder.getInstance();
        photoPicker.setMaxCount(1);
        photoPicker.setSelectedFiles(selectedPhotos);
        photoPicker.setActivityTheme(R.style.AppTheme);
        photoPicker.enableCameraSupport(false);
        photoPicker.pickPhoto(this);
    }

    private void setupViews(View view) {
        photoView = view.findViewById(R.id.photo_view);
        Button button = view.findViewById(R.id.open_camera);
        button.setOnClickListener(this);

        descriptionInput = view.findViewById(R.id.post_description);

        // A caller may pre-fill the description through the "description" argument; otherwise the
        // field starts empty.
        if(getArguments() != null && getArguments().containsKey("description"))
        {
            descriptionInput.setText(getArguments().getString("description"));
        }

        Button addPostBtn = view.findViewById(R.id.add_post);
        addPostBtn.setOnClickListener(this);

        // Sets the scrollable area's height to 30 percent of the screen height, as computed by
        // WeatherUtils.percentOf.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.make_scrollable).getLayoutParams();
        params.height = WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 30);
        view.findViewById(R.id.make_scrollable).setLayoutParams(params);
    }

    /**
     * Leaves the screen; the toolbar's back button calls this.
     */
    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        uploadPresenter = new UploadPresenterWrapper(getActivity(), this);
        discussionPresenter = new DiscussionViewDelegate(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        uploadPresenter.onSuccess();
        discussionPresenter.onSuccess();
    }

    /**
     * Second step of a post with a photo: the name the upload returns becomes the post's image
     * name before the save.
     */
    @Override
    public void onUploadSuccess(String fileName) {
        postRequest.setImageName(fileName);
        discussionPresenter.saveItem(postRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 233: // Photo picker result
                if (resultCode == RESULT_OK && data != null) {
                    // The max count is 1, so the first returned path is the photo; a fresh list
                    // replaces the old selection.
                    selectedPhotos = new ArrayList<>();
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    photoFile = new File(selectedPhotos.get(0));
                    photoView.setImageURI(Uri.fromFile(photoFile));
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    if (photoFile != null && photoFile.exists()) {
                        // The preview shows the path that compressImage returns, while photoFile
                        // stays the captured file that onClick checks and uploads.
                        photoView.setImageURI(Uri.parse(WeatherUtils.compressImage(photoFile)));
                    } else {
                        showToast(getString(R.string.something_went_wrong));
                    }
                } else {
                    // A cancelled or failed capture restores the photo chosen before the camera
                    // was opened.
                    photoFile = keptPhoto;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_post:
                // An empty description stops the submit with a message; the photo is optional.
                if(TextUtils.isEmpty(descriptionInput.getText().toString()))
                {
                    showSnackbar(getString(R.string.please_enter_post_description));
                    return;
                }
                // A photo was chosen but its file is gone, so nothing is sent.
                if (photoFile != null && !photoFile.exists()) {
                    showSnackbar(getString(R.string.file_not_found));
                    return;
                }
                // When checkNetwork returns false, no request is built or sent here.
                if(checkNetwork()) {
                    postRequest = new PostRequest();
                    postRequest.setPostBy(getUserData().getUserNo());
                    postRequest.setPostText(descriptionInput.getText().toString());
                    postRequest.setLat((float) getUserData().getLatitude());
                    postRequest.setLon((float) getUserData().getLongitude());

                    if(photoFile != null) {
                        // The upload name joins the user number, this timestamp and the photo's
                        // own extension, using the format string resource.
                        String timeStamp = WeatherUtils.formatCurrentDate("yyyy_MM_dd_hh_mm_ss");
                        String fileName = String.format(getString(R.string.user_post_file_name_format),
                                getUserData().getUserNo(), timeStamp, WeatherUtils.getFileExtension(photoFile.getName()));
                        // Only the upload starts here; the post is saved later in onUploadSuccess.
                        uploadPresenter.uploadAudio(photoFile, fileName);
                    } else{
                        // Text-only post: an empty image name, saved at once.
                        postRequest.setImageName("");
                        discussionPresenter.saveItem(postRequest);
                    }
                }
                break;
            // Shows a chooser. Camera needs CAMERA and WRITE_EXTERNAL_STORAGE; gallery needs
            // READ_EXTERNAL_STORAGE. If a permission is missing it is requested, under 1001 or
            // 1003, and the dialog is closed either way.
            case R.id.open_camera:
                ChooserDialogFragment dialogFragment = new ChooserDialogFragment();
                dialogFragment.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.camera_layout:
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    openCamera();
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                                }
                                dialogFragment.dismissDialog();
                                break;
                            case R.id.gallery_layout:
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1003);
                                } else {
                                    openGallery();
                                }
                                dialogFragment.dismissDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialogFragment.show(getFragmentManager(), ChooserDialogFragment.TAG);
                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_user_post, container, false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reopens the camera only when both requested permissions are granted, and the gallery
        // when its one permission is granted; a denial does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001: // Camera Permission
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            case 1003: // Gallery Permission
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is a field inherited from BaseFragment.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.add_post));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        setupViews(view);
    }

    /**
     * The callbacks below come from DiscussionListView; this screen only saves posts, so the list,
     * like and comment results are ignored.
     */
    @Override
    public void showPosts(ArrayList<Post> posts) {

    }

    /**
     * A saved post shows the server message and closes the screen.
     */
    @Override
    public void onItemSaved(String message) {
        showSnackbar(message);
        popFragment(TAG);
    }

    @Override
    public void onPostLiked(ApiResponse apiResponse) {

    }

    @Override
    public void onCommentPosted(ApiResponse apiResponse) {

    }

    @Override
    public void showComments(ArrayList<Comment> comments) {

    }
}
