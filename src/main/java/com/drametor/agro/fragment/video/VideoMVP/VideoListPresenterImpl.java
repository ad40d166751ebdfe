/*
 * Connects a video list view to a repository that it creates itself. It passes itself to the
 * repository as the callback, so a loaded list goes on to the view's showVideos and a failure
 * message goes to the view's onFailure. onSuccess tells the repository to finish, and the view is
 * not called for it.
 */
package com.drametor.agro.fragment.video.VideoMVP;

import android.content.Context;

import com.drametor.agro.model.VideoItem;

import java.util.ArrayList;

public class VideoListPresenterImpl implements VideoListPresenter {

    private VideoRepository repository;
    private VideoListView view;

    public VideoListPresenterImpl(Context context, VideoListView view) {
        this.view = view;
        // The repository keeps this presenter as its callback, so it has to exist before
        // requestVideos is called.
        repository = new VideoRepositoryImpl(context, this);
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoItem> items) {
        view.showVideos(items);
    }

    @Override
    public void requestVideos() {
        repository.loadVideos();
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void onSuccess() {
            repository.onComplete();
    }
}
