/*
 * Binds a list of Crop records to RecyclerView rows and sends row actions to a CropActionListener.
 * onCreateViewHolder inflates each row, CropViewHolder attaches its click handlers once, and
 * onBindViewHolder fills in the text, starts a Glide image load and shows or hides the send-photo
 * button for each crop. Clicks on the row, the edit button and the send-photo button go straight
 * to the listener, while delete first goes through a confirmation dialog. The list is kept by
 * reference, so removeItem changes the caller's own list and then tells the RecyclerView which row
 * was removed.
 */
package com.drametor.agro.fragment.cropAdvisory.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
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
import com.drametor.agro.model.Crop;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {

    /**
     * Backing list used for both the item count and position lookups; removeItem changes it in
     * place.
     */
    private ArrayList<Crop> cropList;
    /**
     * Receives every row action; the holder and the dialog call it without a null check, so it has
     * to be set.
     */
    private CropActionListener listener;

    public CropAdapter(ArrayList<Crop> cropList, CropActionListener listener) {
        this.cropList = cropList;
        this.listener = listener;
    }

    /**
     * Inner (non-static) so its click handlers can reach cropList and the listener of the
     * enclosing adapter.
     */
    public class CropViewHolder extends RecyclerView.ViewHolder {

        private TextView cropNameText;
        private TextView sowingDateText;
        private ImageView cropImage;
        private ProgressBar progressBar;
        private Button editButton;
        private Button deleteButton;
        private Button sendPhotoButton;

        public CropViewHolder(View view) {
            super(view);
            cropNameText = view.findViewById(R.id.crop_name);
            sowingDateText = view.findViewById(R.id.sowing_date);
            cropImage = view.findViewById(R.id.crop_image);
            progressBar = view.findViewById(R.id.child_progress_bar);
            editButton = view.findViewById(R.id.crop_edit);
            deleteButton = view.findViewById(R.id.crop_delete);
            sendPhotoButton = view.findViewById(R.id.send_photo);

            // Handlers are attached once per holder and read getAdapterPosition at click time, so
            // a recycled holder reports the crop it shows now, not the one it was created for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    listener.onCropClicked(cropList.get(position));
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    listener.onEditCrop(cropList.get(position), position);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete does not call the listener directly; the position is captured here
                    // and used only if the user confirms.
                    showDeleteDialog(v.getContext(), getAdapterPosition());
                }
            });

            sendPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSendPhoto(cropList.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Removes the row at position from the backing list and tells RecyclerView that only that row
     * went away, so the later rows move up by one; the delete dialog never calls this itself.
     */
    public void removeItem(int position){
        cropList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final CropViewHolder holder, final int position) {
        Crop crop = cropList.get(position);
        // The format resource receives three values in order: crop.toString(), the variety and the
        // site name.
        holder.cropNameText.setText(String.format(holder.cropNameText.getContext().getString(R.string.crop_name_format_new),
            crop.toString(),crop.getVariety(),crop.getSiteName()));
        // Sowing dates arrive as year-month-day and are shown with the full month name, converted
        // by WeatherUtils.
        holder.sowingDateText.setText(WeatherUtils.convertDateFormat(crop.getSowingDate(),
            "yyyy-MM-dd", "dd MMMM, yyyy"));

        RequestOptions requestOptions = new RequestOptions();
        // Images are requested at 200x200 without animation, and the no-image drawable is shown
        // until the load settles.
        requestOptions = requestOptions.centerCrop().
                override(200, 200).dontAnimate().dontTransform().placeholder(R.drawable.no_image_available);
        requestOptions.priority(Priority.HIGH);

        RequestManager glide = Glide.with(holder.cropImage.getContext());
        // These options become defaults of the request manager for this context, so they also
        // shape the load started below.
        glide.applyDefaultRequestOptions(requestOptions);

        // image file names use underscores instead of spaces
        RequestBuilder<Drawable> imageRequest = glide.load(String.format(holder.cropImage.getContext().getString(R.string.crop_image_url_format), crop.getCropName()).
            replaceAll(" ", "_"));
        // Both callbacks only hide the row's spinner; returning false lets Glide go on to put the
        // result, or its failure handling, on the ImageView as usual.
        imageRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        // Loading into the ImageView replaces any earlier Glide request for that view, which
        // matters when holders are recycled.
        imageRequest.into(holder.cropImage);

        // Both branches set the visibility because a recycled holder keeps whatever state the
        // previous crop left behind.
        if(crop.isSendPhoto()){
            holder.sendPhotoButton.setVisibility(View.VISIBLE);
        }else{
            holder.sendPhotoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = inflater.inflate(R.layout.new_crop_item, parent, false);
        return new CropViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cropList.size();
    }

    /**
     * Asks for confirmation in a themed dialog. Only Yes reaches the listener, passing the crop
     * looked up at that moment and the position captured at click. The adapter does not remove the
     * row here, and back press, an outside touch or No all close the dialog without any callback.
     */
    private void showDeleteDialog(final Context context, final int position){

        AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle(context.getString(R.string.do_you_wnat_delete_crop));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDeleteCrop(cropList.get(position), position);
            }
        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        //create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        //show alert dialog
        alertDialog.show();
    }

    /**
     * Callbacks the host implements; delete and edit also receive the adapter position so the host
     * can update that row, for example through removeItem.
     */
    public interface CropActionListener{

        void onDeleteCrop(Crop crop, int position);
        void onEditCrop(Crop crop, int position);
        void onCropClicked(Crop crop);
        void onSendPhoto(Crop crop);
    }
}
