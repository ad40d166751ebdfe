/*
 * Shows one remote image full-screen in a zoomable view, reading its URL and a caching switch from
 * the fragment arguments in onCreate. Glide loads the image once the view exists, while a progress
 * bar stays up until the load either succeeds or fails. Leaving the screen goes through loadData,
 * which pops this fragment by its TAG.
 */
package com.drametor.agro.fragment.photoViewFragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.zoomView.ZoomageView;

public class PhotoViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The fully qualified class name, used as the key when this fragment is popped off the back
     * stack.
     */
    public static final String TAG = PhotoViewFragment.class.getName();

    private ZoomageView imageView;
    /**
     * Stays empty when the "image_url" argument is absent, and Glide is then asked to load an
     * empty model.
     */
    private String imageUrl = "";
    /**
     * Defaults to true, so the disk cache is used unless the "cache" argument is present and
     * false.
     */
    private boolean cacheEnabled = true;

    /**
     * Navigation back is routed here and removes this fragment rather than loading anything.
     */
    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("image_url")) {
            imageUrl = getArguments().getString("image_url");
        }
        if (getArguments() != null && getArguments().containsKey("cache")) {
            //this is used if you want to enable caching for the Image.
            cacheEnabled = getArguments().getBoolean("cache", true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_photo_view, container, false);
    }


    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.layout_background);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);

        // SIZE_ORIGINAL decodes the bitmap at the source's own pixel size instead of scaling it to
        // the view's bounds, and ARGB_8888 keeps full colour depth for zoomed viewing.
        RequestOptions requestOption = new RequestOptions()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .override(Target.SIZE_ORIGINAL)
                .priority(Priority.HIGH);

        // uses a different disk cache strategy when caching is turned off
        if (!cacheEnabled) {
            requestOption.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // The options are applied as defaults on the manager before load(), so the request built
        // next picks them up.
        RequestManager requestManager = Glide.with(view.getContext());
        requestManager.applyDefaultRequestOptions(requestOption);
        RequestBuilder<Drawable> requestBuilder = requestManager.load(imageUrl);

        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false in both callbacks lets Glide go on to update the target as
                // usual; the listener only hides the spinner.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        // Starts the asynchronous load; the progress bar stays visible until one of the listener
        // callbacks runs.
        requestBuilder.into(imageView);
    }

}
