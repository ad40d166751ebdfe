/*
 * Shows Category2 entries as cards with a name and an image, and lets the user tap a card to open
 * a sell form for that entry. Each card's image is loaded with Glide, and the card's progress bar
 * is hidden once the load ends, whether it succeeds or fails. A tap passes the entry's name and
 * its three ids to SellerFragment.openSellForm. The adapter keeps the list it is given rather than
 * a copy, so the caller's list is the data source for every bind.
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
import com.drametor.agro.fragment.buyerSeller.SellerFragment;
import com.drametor.agro.model.Category2;

import java.util.ArrayList;

public class BuyerCropAdapter extends RecyclerView.Adapter<BuyerCropAdapter.BuyerCropViewHolder> {

    /**
     * Backs both getItemCount and every bind, so position always indexes into this same list.
     */
    private ArrayList<Category2> items;
    /**
     * Receives the tap on any card and opens the sell form.
     */
    SellerFragment listener;

    public BuyerCropAdapter(Context context, ArrayList<Category2> items, SellerFragment listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Looks up the title, image and progress bar once per inflated row, so later binds reuse them
     * without searching the view tree.
     */
    public class BuyerCropViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public ProgressBar progressBar;

        public BuyerCropViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            imageView = view.findViewById(R.id.title_image);
            progressBar = view.findViewById(R.id.child_progress_bar);
        }
    }

    @Override
    public BuyerCropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the parent's layout params to the
        // row, while RecyclerView still attaches the row itself.
        return new BuyerCropViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BuyerCropViewHolder holder, final int position) {

        holder.titleView.setText(items.get(position).getCategoryName());
        // Each image is cropped to fill and capped at 200x200 pixels, and no_image_available shows
        // while the load runs.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);

        Log.d("zzz","onBindViewHolder: "+items.get(position).getCategoryName());

        RequestManager requestManager = Glide.with(holder.imageView.getContext());
        requestManager.applyDefaultRequestOptions(requestOptions);
        RequestBuilder<Drawable> requestBuilder = requestManager.load(items.get(position).getCategoryImage());
        // Both callbacks return false, so Glide still puts the result or the failure state into
        // the image view itself.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Without this line a failed load would leave the spinner showing on the card.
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
        // The whole row is the click target, not just the image.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the name, categoryId, categoryIdActual and subCatId of the entry at this
                // bound position.
                listener.openSellForm(items.get(position).getCategoryName(), items.get(position).getCategoryId(),items.get(position).getCategoryIdActual(), items.get(position).getSubCatId());
            }
        });



    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
