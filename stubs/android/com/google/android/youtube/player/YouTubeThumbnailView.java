// Stand-in for the YouTube Android Player API's thumbnail view: that API renders through the
// YouTube app on the device. Here initialising succeeds, and a loaded thumbnail shows its video id
// as the view's content description.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    /**
     * Only this constructor exists; the API's view also has one taking just a Context.
     */
    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        post(() -> listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this)));
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
