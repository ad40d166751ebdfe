/*
 * View contract for the video list that displays a loaded list and receives failure messages
 * through FailureCallback.
 */
package com.drametor.agro.fragment.video.VideoMVP;

import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.VideoItem;

import java.util.ArrayList;

public interface VideoListView extends FailureCallback {
    void showVideos(ArrayList<VideoItem> items);
}
