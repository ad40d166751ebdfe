/*
 * Renders a list of Category2 entries as tappable rows, each with its name and a Glide-loaded
 * image that is center-cropped and sized to 200 by 200. A tap sends the tapped entry's identifiers
 * to the fragment's openItemActivity. The adapter holds the caller's list by reference. Binding,
 * counting and the click handler all index into that one list, so a change to the list must be
 * followed by a notify call before the next tap or layout.
 */
package com.drametor.agro.fragment.buyerSeller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.fragment.buyerSeller.BuyerSellerFragment;
import com.drametor.agro.model.Category2;

import java.util.ArrayList;

/**
 * Binds the items of one category into crop_item rows for BuyerSellerFragment. Tapping a row opens
 * the sellers' offers for that item.
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {

    /**
     * The list shared by binding, counting and the row click handler; getItemCount returns its
     * size, so the list must be non-null before the first layout.
     */
    private ArrayList<Category2> items;
    private BuyerSellerFragment listener;

    public CropAdapter(Context context, ArrayList<Category2> items, BuyerSellerFragment listener) {
        this.items = items;
        this.listener = listener;
    }

    public class CropViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public ProgressBar progressBar;

        public CropViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            imageView = view.findViewById(R.id.title_image);
            progressBar = view.findViewById(R.id.child_progress_bar);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position in the adapter, not the
                    // position it was bound at, so the tap looks up the entry shown now.
                    Category2 item = items.get(getAdapterPosition());
                    // Passes four values in this order: the actual category id, the category id,
                    // the sub-category id and the display name; openItemActivity's parameters must
                    // follow the same order.
                    listener.openItemActivity(item.getCategoryIdActual(), item.getCategoryId(), item.getSubCatId(), item.getCategoryName());
                }
            });
        }
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CropViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CropViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getCategoryName());
        // Glide ties the request to the image view, so when a recycled holder is bound to another
        // row, the earlier row's request is replaced instead of landing late on the wrong row.
        Glide.with(holder.imageView.getContext())
                .load(items.get(position).getCategoryImage())
                .apply(new RequestOptions().centerCrop().override(200, 200).placeholder(R.drawable.no_image_available))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The progress bar is hidden on failure as well as success. Returning
                        // false in both callbacks lets Glide go on to set the placeholder or the
                        // loaded drawable itself.
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
