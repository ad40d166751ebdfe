/*
 * Starts the YouTube player's initialization as soon as the fragment is created, with the fragment
 * itself as the listener. On success it loads the video named by the "video_id" argument; on
 * failure it only logs, and the fragment stays in place with no video.
 */
package com.drametor.agro.fragment.video;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * Plays the YouTube video whose id comes in the "video_id" argument. It is a framework fragment,
 * as the YouTube player is, so HomeActivity finds it through getFragmentManager().
 */
public class VideoPlayerFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

    public static final String TAG = VideoPlayerFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization is asynchronous. The video is chosen later, in onInitializationSuccess,
        // which reads the arguments, so they must be set before the fragment is added.
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // loadVideo starts playback as soon as the video loads.
        player.loadVideo(getArguments().getString("video_id"));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log.e(TAG, "Youtube Initialization Failure");
    }
}
