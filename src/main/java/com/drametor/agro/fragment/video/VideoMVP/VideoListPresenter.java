/*
 * Presenter contract for the video list that takes a loaded list, starts a load, and inherits the
 * result callbacks of ResultCallback.
 */
package com.drametor.agro.fragment.video.VideoMVP;

import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.VideoItem;

import java.util.ArrayList;

public interface VideoListPresenter extends ResultCallback {
    void onVideosLoaded(ArrayList<VideoItem> items);
    void requestVideos();
}
