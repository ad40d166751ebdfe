/*
 * Shows Category2 entries as image cards for the BuyerSellerFragment. Each card loads its image
 * with Glide and hides its progress bar when the load ends, whether it succeeds or fails. Tapping
 * a card's image asks the fragment to load the items under that entry's category id. The binding
 * steps match the buyer adapter, but the click target and the callback differ.
 */
package com.drametor.agro.fragment.buyerSeller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.fragment.buyerSeller.BuyerSellerFragment;
import com.drametor.agro.model.Category2;

import java.util.ArrayList;

public class SellerCropAdapter extends RecyclerView.Adapter<SellerCropAdapter.SellerCropViewHolder> {

    /**
     * This is the list passed in, not a copy, and every position read in binding and clicks comes
     * from it.
     */
    private ArrayList<Category2> items;
    /**
     * Receives image taps so it can load the next level of items.
     */
    BuyerSellerFragment listener;

    public SellerCropAdapter(Context context, ArrayList<Category2> items, BuyerSellerFragment listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Caches the title, image and progress bar of one crop_item row.
     */
    public class SellerCropViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public ProgressBar progressBar;

        public SellerCropViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            imageView = view.findViewById(R.id.title_image);
            progressBar = view.findViewById(R.id.child_progress_bar);
        }
    }

    @Override
    public SellerCropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, since RecyclerView adds it
        // itself.
        return new SellerCropViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SellerCropViewHolder holder, final int position) {

        holder.titleView.setText(items.get(position).getCategoryName());

        Log.d("zzz","onBindViewHolder: "+items.get(position).getCategoryName());
        // The request is cropped to fill a 200x200 target, shows no_image_available until it ends,
        // and runs at high priority.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);
        RequestManager requestManager = Glide.with(holder.imageView.getContext());
        requestManager.applyDefaultRequestOptions(requestOptions);
        RequestBuilder<Drawable> requestBuilder = requestManager.load(items.get(position).getCategoryImage());
        // The listener only clears the progress bar; returning false leaves Glide to set the image
        // or failure state.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Hides the spinner on failure too, so a broken image does not leave it spinning.
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(holder.imageView);
        // Only the image is clickable here, unlike the buyer adapter, where the whole row is.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry's category id together with the fixed value 2.
                listener.loadItems(items.get(position).getCategoryId(), 2);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
