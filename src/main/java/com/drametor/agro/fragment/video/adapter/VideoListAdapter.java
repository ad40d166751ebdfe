/*
 * RecyclerView adapter that shows each video as a title and a YouTube thumbnail and reports item
 * taps to a listener. On bind it sets the title and starts thumbnail initialization. When
 * initialization succeeds, the callback gives the loader the item's toString() value as the video,
 * then releases the loader once the thumbnail has loaded. Holders are inflated from one layout,
 * and a tap looks up its item in the same list the adapter binds from.
 */
package com.drametor.agro.fragment.video.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.drametor.agro.R;
import com.drametor.agro.model.VideoItem;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {


    private static final String TAG = "a";
    /**
     * The list is kept as given, not copied, and both binding and the click handler read from it.
     * Changes made to it appear only after the adapter is notified.
     */
    private ArrayList<VideoItem> videos;
    private OnVideoClickListener listener;

    public VideoListAdapter(ArrayList<VideoItem> videos, OnVideoClickListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {

        // Position i indexes straight into the list; getItemCount keeps it below videos.size().
        VideoItem videoItem = videos.get(i);
        videoViewHolder.titleView.setText(videoItem.getTitle());

        // Initialization is asynchronous, so the thumbnail is requested only in the success
        // callback. videoItem is captured for use there.
        videoViewHolder.thumbnail.initialize("YOUR_YOUTUBE_API_KEY",
                new YouTubeThumbnailView.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {

                        youTubeThumbnailLoader.setVideo(videoItem.toString());

                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {

                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // The loader is released once the thumbnail has loaded. On a
                                // thumbnail error only a log line is written.
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                Log.e(TAG, "Youtube Thumbnail Error");
                            }
                        });


                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        Log.e(TAG, "Youtube Initialization Failure");
                    }
                });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View videoView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_child_layout, viewGroup, false);
        return new VideoViewHolder(videoView);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is never called for it.
        return videos != null ? videos.size() : 0;
    }


    /**
     * A non-static inner class, so the click handler can read the adapter's list and listener.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public YouTubeThumbnailView thumbnail;
        public TextView titleView;

        public VideoViewHolder(final View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.video_thumbnail_image_view);
            titleView = itemView.findViewById(R.id.video_title_label);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // getAdapterPosition gives the holder's position at the moment of the
                        // click, not the position it was bound at.
                        listener.onVideoClick(videos.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Callback for item taps; it receives the VideoItem at the tapped position.
     */
    public interface OnVideoClickListener {
        void onVideoClick(VideoItem videoItem);
    }
}
