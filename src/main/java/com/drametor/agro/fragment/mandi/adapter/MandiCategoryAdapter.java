/*
 * Binds a list of SimpleCategory items to RecyclerView rows, each showing the item's toString text
 * and an image that Glide fetches from a URL built from the category name. Each row's progress bar
 * is shown when binding starts and hidden by the Glide listener once the load succeeds or fails. A
 * tap maps the holder's current adapter position back into the list and passes that SimpleCategory
 * to the listener given at construction. setCategories replaces the whole list and rebinds every
 * row.
 */
package com.drametor.agro.fragment.mandi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.drametor.agro.model.SimpleCategory;

import java.util.ArrayList;

public class MandiCategoryAdapter extends RecyclerView.Adapter<MandiCategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * The list is stored by reference, so edits made to it elsewhere only appear after a notify
     * call such as the one in setCategories.
     */
    private ArrayList<SimpleCategory> categories;
    private CategoryClickListener listener;

    public MandiCategoryAdapter(Context context, ArrayList<SimpleCategory> categories, CategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, int position) {
        // The title comes from toString, but the image URL at the load below uses getCategoryName,
        // so the two can differ.
        holder.titleView.setText(categories.get(position).toString());
        // The image is decoded at 200 by 200 pixels with high priority, and no_image_available is
        // shown until it arrives.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);
        // A recycled row may still have its bar hidden from an earlier load, so it is shown again
        // on every bind; the listener below hides it.
        holder.progressBar.setVisibility(View.VISIBLE);
        RequestManager glide = Glide.with(holder.imageView.getContext());
        // The options are set as defaults on the request manager rather than on the builder, so
        // the load created on the next line picks them up.
        glide.applyDefaultRequestOptions(options);
        // The category name fills the format string, then every space in the whole resulting URL
        // becomes an underscore, so a name such as "Green Vegetables" is requested as
        // "Green_Vegetables".
        RequestBuilder<Drawable> builder = glide.load(String.format(context.getString(R.string.mandi_category_image_url_format), categories.get(position).getCategoryName()).replaceAll(" ","_"));
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        builder.into(holder.imageView);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mandi_category_item, parent, false);
        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public ProgressBar progressBar;

        public CategoryViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            imageView = v.findViewById(R.id.title_image);
            progressBar = v.findViewById(R.id.child_progress_bar);
            // The click listener is set once per holder, so the item is read at tap time instead
            // of being captured at bind time.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is NO_POSITION while the holder is being removed or after a full
                    // data change before layout; such taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onCategoryClick(categories.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategories(ArrayList<SimpleCategory> categories) {
        this.categories = categories;
        // Every visible row is rebound, which also restarts each row's image load.
        notifyDataSetChanged();
    }

    public interface CategoryClickListener {
        void onCategoryClick(SimpleCategory cat);
    }
}
