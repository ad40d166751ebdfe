/*
 * Binds a list of CropName items to crop_item rows, each with the crop's toString text and a Glide
 * image whose URL is built from the crop's English name. Each row's progress bar is shown at bind
 * time and hidden by the request listener on success or failure. Taps resolve the holder's current
 * adapter position to a CropName and pass it to the CropClickListener given at construction. The
 * list is kept by reference and has no replace method here.
 */
package com.drametor.agro.fragment.mandi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.drametor.agro.model.CropName;

import java.util.ArrayList;

public class MandiCropAdapter extends RecyclerView.Adapter<MandiCropAdapter.CropViewHolder> {

    private Context context;
    private ArrayList<CropName> crops;
    private CropClickListener listener;

    public MandiCropAdapter(Context context, ArrayList<CropName> crops, CropClickListener listener) {
        this.context = context;
        this.crops = crops;
        this.listener = listener;
        // A debug line tagged "zzz" is logged each time an adapter is created.
        Log.d("zzz", "MandiCropAdapter");
    }

    @Override
    public void onBindViewHolder(@NonNull final CropViewHolder holder, int position) {
        // The item is looked up once and reused for the title and the URL.
        CropName crop = crops.get(position);
        // The title uses toString while the URL uses getEnglishName, so the displayed text and the
        // image key may differ.
        holder.titleView.setText(crop.toString());
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);
        // The bar is reset to visible on every bind because recycled rows may carry a hidden bar
        // from a finished load.
        holder.progressBar.setVisibility(View.VISIBLE);
        RequestManager glide = Glide.with(holder.imageView.getContext());
        // The options are applied as the manager's defaults, so the load built next uses the 200
        // by 200 decode size, the placeholder and high priority.
        glide.applyDefaultRequestOptions(options);
        // The English name fills mandi_crop_image_url_format, then all spaces in the full URL
        // become underscores; for example, "Sweet Corn" is requested as "Sweet_Corn".
        RequestBuilder<Drawable> builder = glide.load(String.format(context.getString(R.string.mandi_crop_image_url_format), crop.getEnglishName()).replaceAll(" ","_"));

        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false keeps Glide's default failure handling for the image view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into the image view.
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        builder.into(holder.imageView);

    }

    @NonNull
    @Override
    public CropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching, since RecyclerView adds it to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_item, parent, false);
        return new CropViewHolder(v);
    }

    public class CropViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public ProgressBar progressBar;

        public CropViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            imageView = v.findViewById(R.id.title_image);
            progressBar = v.findViewById(R.id.child_progress_bar);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a holder with no current position, as during removal or a pending
                    // full refresh, are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The position is read at click time so the crop matches the row's current
                    // place in the list.
                    listener.onCropClick(crops.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }

    public interface CropClickListener {
        void onCropClick(CropName crop);
    }
}
