// Stand-in for the YouTube Android Player API's player fragment: that API plays through the
// YouTube app on the device. Here the player initialises once the fragment has its view, and
// loading a video shows the video id in place of the picture.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;
    private TextView screen;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (screen != null) {
            // Reports success at once on the caller's thread and never fails; the API initialises
            // asynchronously and can fail.
            listener.onInitializationSuccess(this, screen::setText, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        // like the player, the screen takes the touches over it
        screen.setClickable(true);
        if (listener != null) {
            listener.onInitializationSuccess(this, screen::setText, false);
        }
        return screen;
    }
}
