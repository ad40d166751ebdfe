/*
 * Builds one page per ImageItem from the pager_item layout and loads its image with Glide, showing
 * a progress bar until the load ends either way. A tap shows the image in PhotoViewFragment
 * through the hosting BaseActivity, or opens the item's URL in another app. The adapter keeps the
 * caller's list without copying it, so a change to that list shows only after
 * notifyDataSetChanged(). Each page view is also its own key object, which destroyItem and
 * isViewFromObject rely on.
 */
package com.drametor.agro.commonAdapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseActivity;
import com.drametor.agro.fragment.photoViewFragment.PhotoViewFragment;
import com.drametor.agro.model.ImageItem;

import java.util.ArrayList;

/**
 * Pager over ImageItem entries. Tapping a page opens the in-app photo view or the item's URL.
 */
public class BannerImageAdapter<T> extends PagerAdapter {

    /**
     * The caller's list itself; getCount() reads its size on every call.
     */
    private ArrayList<ImageItem> items;

    public BannerImageAdapter(ArrayList<ImageItem> items) {
        this.items = items;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the root of pager_item is a RelativeLayout. isViewFromObject makes the same
        // cast.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item, container, false);

        // R.id.imageView is looked up inside the page just inflated, not in the activity.
        ImageView imageView = itemView.findViewById(R.id.imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A URL of "NA" or "na" means no link, so the image name is shown in
                // PhotoViewFragment. Any other casing, such as "Na", goes to the ACTION_VIEW
                // branch.
                if(items.get(position).getUrl().equals("NA") || items.get(position).getUrl().equals("na")){
                    // The container's context must be a BaseActivity, or the cast on the next line
                    // throws; the image name travels under "image_url".
                    bundle.putString("image_url",items.get(position).getImageName().toString());
                    ((BaseActivity)container.getContext()).transactFragment(PhotoViewFragment.TAG,bundle,R.id.container,true,false);
                }else {
                    // Any other URL is opened by whichever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl()));
                    // Throws ActivityNotFoundException when no installed app handles the URL.
                    itemView.getContext().startActivity(intent);
                }
            }
        });

        // The bar stays visible until one of the two listener methods hides it.
        final ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);

        // Decodes as ARGB_8888 at Target.SIZE_ORIGINAL, so each page keeps the source resolution
        // at full colour depth, costing more memory per page.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image_available)
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .override(Target.SIZE_ORIGINAL)
                .priority(com.bumptech.glide.Priority.HIGH);

        // Tied to the container's context, so loads follow that context's lifecycle.
        RequestManager requestManager = Glide.with(container.getContext());

        // apply the default options to every load
        requestManager.applyDefaultRequestOptions(options);
        //load image
        RequestBuilder<Drawable> requestBuilder = requestManager.load(items.get(position).getImageName());

        // hide the progress bar once loading finishes
        requestBuilder.listener(new RequestListener<Drawable>() {
            // Both listeners return false, so Glide still puts the image or the error drawable
            // into the view. They only hide the progress bar.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // Starts the load; the listener above runs when it succeeds or fails.
        requestBuilder.into(imageView);

        // The page must be in the container before it is returned, as PagerAdapter expects.
        container.addView(itemView);

        // The page view is returned as its own key, which destroyItem and isViewFromObject expect.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Plain identity comparison, because the key object is the page view itself.
        return view == (RelativeLayout) object;
    }
}
