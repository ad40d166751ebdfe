/*
 * Binds a list of NewsItem objects to RecyclerView rows. Each row shows the type and headline,
 * loads the item's image through Glide, and opens NewsActivity with the item's fields when tapped.
 * onCreateViewHolder inflates a row, NewsViewHolder caches its views, and onBindViewHolder fills
 * them for one position. The constructor keeps a reference to the caller's list, so getItemCount
 * and every bind read that list's current contents.
 */
package com.drametor.agro.fragment.newHome.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.drametor.agro.activity.HomeActivity;
import com.drametor.agro.activity.NewsActivity;
import com.drametor.agro.fragment.newHome.NewHomeFragment2;
import com.drametor.agro.fragment.newHome.NewsItem;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Rows index straight into this list, so every bound position must be below its size.
     */
    private ArrayList<NewsItem> newsList;
    /**
     * Used only to start NewsActivity, and a tap opens it only when this is a HomeActivity.
     */
    Context context;

    public NewsAdapter(Context context, ArrayList<NewsItem> newsList , NewHomeFragment2 listener , NewsItemListener newsListener) {
        this.newsList=newsList;
        this.context=context;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {

        holder.typeText.setText(newsList.get(position).getNewsType());
        holder.headerText.setText(newsList.get(position).getNewsHeadLine());
        Log.d("www","data"+newsList.get(position).getImageName1());
        // Options for requests from this manager: a fixed 200x200 size, no animation, the no-image
        // drawable while loading, and high priority.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.no_image_available)
                .priority(Priority.HIGH);

        RequestManager requestManager = Glide.with(holder.newsImage.getContext());
        // Set before load so the builder created on the next line carries these defaults.
        // Glide.with shares one manager per lifecycle owner, so the manager's later requests get
        // them too.
        requestManager.applyDefaultRequestOptions(requestOptions);
        // The URL is a fixed server folder followed by the item's image name, so an image name of
        // a.jpg ends the URL in appnews/a.jpg.
        RequestBuilder<Drawable> requestBuilder = requestManager.load("http://203.0.113.10/forecast/appnews/"+newsList.get(position).getImageName1());


        // Both callbacks hide the row's spinner, so it stops on success and on failure alike.
        // Returning false lets Glide go on to set the image or handle the failure itself.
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

        // Starting a load into this ImageView cancels any earlier request on it, so a recycled row
        // does not receive the previous item's image.
        requestBuilder.into(holder.newsImage);



        // The listener captures the position from this bind and is replaced on every bind, so a
        // recycled view opens the item it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HomeActivity){
                    Intent i = new Intent(context, NewsActivity.class);
                    // The extras are keyed by these string names. The image extra holds the bare
                    // image name, not the full URL built above.
                    i.putExtra("id",newsList.get(position).getNewsId());
                    i.putExtra("header",newsList.get(position).getNewsHeadLine());
                    i.putExtra("content",newsList.get(position).getNews());
                    i.putExtra("type",newsList.get(position).getNewsType());
                    i.putExtra("imgUrl",newsList.get(position).getImageName1());
                    i.putExtra("newsUrl",newsList.get(position).getNewsUrl());
                    i.putExtra("date",newsList.get(position).getNewsDate());
                    context.startActivity(i);
                }
            }
        });

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.merge_news_child, parent, false);

        return new NewsViewHolder(view);

    }


    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public interface NewsItemListener {

    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does no view lookups.
     * The Glide listener hides progressBar when a load ends.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText,typeText;
        public ImageView newsImage;
        public ProgressBar progressBar;
        public NewsViewHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.newsHeader);
            typeText = view.findViewById(R.id.newsTypeText);
            newsImage = view.findViewById(R.id.newsImage);
        progressBar = view.findViewById(R.id.mergeNews_child_progress_bar);
        }

    }
}
