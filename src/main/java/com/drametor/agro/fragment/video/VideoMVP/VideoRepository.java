/*
 * Repository contract that starts a video load and finishes it through CompleteCallback's
 * onComplete.
 */
package com.drametor.agro.fragment.video.VideoMVP;

import com.drametor.agro.base.CompleteCallback;

public interface VideoRepository  extends CompleteCallback {
    void loadVideos();
}
