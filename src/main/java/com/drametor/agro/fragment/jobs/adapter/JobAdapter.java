/*
 * Shows a list of Notice items in a RecyclerView, one job_view_item card per notice.
 * onCreateViewHolder inflates a card, and the holder finds its views, sizes the image and wires
 * the share button once. onBindViewHolder then fills in the texts and the image for each position,
 * and can run many times on the same holder as it is recycled. Binding and sharing both index into
 * the same jobs list the adapter was built with.
 */
package com.drametor.agro.fragment.jobs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.drametor.agro.R;
import com.drametor.agro.model.Notice;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {
    /**
     * Holds the list passed to the constructor itself, so a caller that changes it must notify the
     * adapter before the RecyclerView shows the change.
     */
    private ArrayList<Notice> jobs;

    public JobAdapter(Context context, ArrayList<Notice> jobs) {
        this.jobs = jobs;
    }

    /**
     * Inner rather than static so the share click handler can read the adapter's jobs list at
     * click time.
     */
    public class JobViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView jobImage,shareButton;
        private TextView organisationText;
        private TextView postText;
        private TextView lastDateText;
        private TextView linkText;
        private ProgressBar progressBar;

        public JobViewHolder(View itemView) {
            super(itemView);

            //======Bind views===============
            bindViews(itemView);

            //====adjust image height 40% of screen height======
            ViewGroup.LayoutParams layoutParams = jobImage.getLayoutParams();
            // Runs once per holder, not once per bind, so each recycled card keeps the image
            // height computed here by WeatherUtils from the screen height and 40.
            layoutParams.height= WeatherUtils.percentOf(WeatherUtils.getScreenHeight(itemView.getContext()),40);
            jobImage.setLayoutParams(layoutParams);

            //====set on lick listener on share==
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the item is being removed or the data has
                    // changed before the next layout; using it would call jobs.get(-1) and throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Notice job = jobs.get(getAdapterPosition());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The shared text is the title, the post, the link and the forwarded_message
                    // string, separated by one and then two line breaks.
                    intent.putExtra(Intent.EXTRA_TEXT,
                            job.getTitle()+"\n"+
                            job.getPost()+"\n\n"+
                            job.getLink()+"\n\n"+
                            shareButton.getContext().getString(R.string.forwarded_message));
                    intent.setType("text/plain");
                    // Starts the send intent from the button's own context, typed text/plain,
                    // without wrapping it in a chooser.
                    shareButton.getContext().startActivity(intent);
                }
            });

        }

        private void bindViews(View view)
        {
            jobImage=view.findViewById(R.id.job_image);
            organisationText=view.findViewById(R.id.job_organisation);
            postText=view.findViewById(R.id.job_post);
            lastDateText=view.findViewById(R.id.job_last_date);
            linkText=view.findViewById(R.id.job_link);
            progressBar=view.findViewById(R.id.image_progress);
            shareButton=view.findViewById(R.id.share);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull JobViewHolder holder, int position) {
        // Every text view is set on each bind, with an empty string when there is no last date, so
        // nothing from the notice this recycled holder showed before is left behind. The last date
        // is converted from yyyy-MM-dd to dd MMMM, yyyy before it goes into its format string.
        Notice job = jobs.get(position);

        //organisation name
        holder.organisationText.setText(String.format(holder.organisationText.getContext().getString(R.string.job_organisation_format), job.getTitle()));
        //post name
        holder.postText.setText(String.format(holder.postText.getContext().getString(R.string.job_post_format), job.getPost()));

        //last date
        if(job.getLastDate()!=null)
            holder.lastDateText.setText(String.format(holder.lastDateText.getContext().getString(R.string.last_date_to_apply_format), WeatherUtils.convertDateFormat(job.getLastDate(),"yyyy-MM-dd","dd MMMM, yyyy")));
        else
            holder.lastDateText.setText("");

        //job Link
        holder.linkText.setText(String.format(holder.linkText.getContext().getString(R.string.job_link_format), job.getLink()));

        //Set job image, if available
        if(TextUtils.isEmpty(job.getImageName())) {
            // With no image name, the spinner is hidden and the fallback drawable replaces
            // whatever image a previous bind left in this view.
            holder.progressBar.setVisibility(View.GONE);
            holder.jobImage.setImageDrawable(ContextCompat.getDrawable(holder.jobImage.getContext(), R.drawable.no_image_available));
        }else{
            holder.progressBar.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .override(200, 200)
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(Target.SIZE_ORIGINAL)
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.no_image_available)
                    .priority(Priority.HIGH);

            //make glide request to load images of the item
            RequestManager requestManager = Glide.with(holder.jobImage.getContext());
            requestManager.applyDefaultRequestOptions(requestOptions);
            // The image URL is the image name placed into the job_image_url_format string.
            RequestBuilder<Drawable> requestBuilder = requestManager.load(String.format(holder.jobImage.getContext().getString(R.string.job_image_url_format), job.getImageName()));
            // Both callbacks only hide the spinner and return false, so Glide still puts the
            // loaded image, or its own failure handling, on jobImage.
            requestBuilder.listener(new RequestListener<Drawable>() {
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
            // into() also cancels any earlier request still pending on this recycled ImageView, so
            // a slow old image cannot land on the new card.
            requestBuilder.into(holder.jobImage);
        }
    }

    @NonNull
    @Override
    public JobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; parent is passed so
        // the layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_view_item,parent,false);
        return new JobViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }
}
