/*
 * Asks the presenter for the video list once the view exists, and shows the answer in a
 * RecyclerView whose taps add a YouTube player fragment over the container. Uploading runs in
 * three steps. First the button checks that a title is typed and opens a video picker with request
 * code 1007. Then onActivityResult copies the chosen content into a cache file. Finally the copy's
 * path, the title and the user's phone number go to UploadVideoService as a queued job. The
 * presenter is created in initViews and must exist before onViewCreated calls requestVideos.
 */
package com.drametor.agro.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.fragment.video.VideoMVP.VideoListPresenter;
import com.drametor.agro.fragment.video.VideoMVP.VideoListPresenterImpl;
import com.drametor.agro.fragment.video.VideoMVP.VideoListView;
import com.drametor.agro.fragment.video.adapter.VideoListAdapter;
import com.drametor.agro.fragment.video.service.UploadVideoService;
import com.drametor.agro.model.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the videos; a tap plays one in VideoPlayerFragment. The user can also pick a video of
 * their own, which UploadVideoService uploads under the title typed here.
 */
public class VideoFragment extends BaseFragment implements VideoListView {

    public static final String TAG = VideoFragment.class.getName();

    /**
     * Created in initViews and used by requestVideos and releaseViews, so it must be set before
     * the view is created.
     */
    private VideoListPresenter presenter;
    private RecyclerView videoList;
    private EditText titleInput;

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        presenter = new VideoListPresenterImpl(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        presenter.onSuccess();
    }

    @Override
    public void showVideos(ArrayList<VideoItem> items) {
        // Each answer gets a new adapter, which replaces the whole list instead of updating the
        // old rows.
        videoList.setAdapter(new VideoListAdapter(items, new VideoListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoItem videoItem) {
                // The player is a framework fragment; HomeActivity's back press pops it by its TAG.
                Bundle args = new Bundle();
                // The item's video link is passed as the "video_id" argument, which the player
                // hands straight to YouTube's loadVideo.
                args.putString("video_id", videoItem.getVideoLink());
                VideoPlayerFragment player = new VideoPlayerFragment();
                player.setArguments(args);
                // The player is added rather than used as a replacement, so this list stays in
                // R.id.container beneath it and is shown again when the player is popped.
                getActivity().getFragmentManager().beginTransaction().add(R.id.container, player, VideoPlayerFragment.TAG)
                        .addToBackStack(VideoPlayerFragment.TAG).commit();
            }
        }));
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1007 is the request code the upload button gives the picker; a cancelled pick, a null
        // result or another request code does nothing here.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK && data != null) {
            // The service uploads from a file path, so the picked video is copied into the cache.
            File video = new File(getActivity().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
            // Try-with-resources closes both streams even when the copy fails; a failed open, read
            // or write shows file_not_found and returns before any job is queued.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(video)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each chunk of up
                // to 8192 bytes is written as it is read.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                showSnackbar(getString(R.string.file_not_found));
                return;
            }
            Intent work = new Intent();
            work.putExtra("selected_video", video.getAbsolutePath());
            // The title is read here when the result arrives, not when the button was tapped, so
            // an edit made while the picker was open is the title sent.
            work.putExtra("selected_video_title", titleInput.getText().toString());
            work.putExtra("mobile", getUserData().getPhoneNo());
            UploadVideoService.enqueueUpload(getActivity(), work);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.video));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        videoList = view.findViewById(R.id.rv_video);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        titleInput = view.findViewById(R.id.video_title_input);
        Button uploadButton = view.findViewById(R.id.upload_video);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title stops the pick before the picker opens; a title of only spaces
                // passes, since TextUtils.isEmpty checks length only.
                if (TextUtils.isEmpty(titleInput.getText().toString())) {
                    showSnackbar(getString(R.string.please_enter_video_title));
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 1007);
                }
            }
        });
        // Runs on every view creation, so the list is requested again each time the fragment gets
        // a new view, such as on return from the back stack.
        presenter.requestVideos();
    }
}
