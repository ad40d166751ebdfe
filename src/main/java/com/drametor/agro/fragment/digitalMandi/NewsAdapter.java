/*
 * Binds the fragment's news list to rows that show headline and date. Tapping a row passes that
 * item's paragraph, type and image name to the fragment's showNewsDialog. The list is held by
 * reference, so items the fragment adds to it appear after notifyDataSetChanged.
 */
package com.drametor.agro.fragment.digitalMandi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    DigitalMandiFragment listener;
    private ArrayList<NewsItem> newsList;

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView headlineText, dateText;

        public NewsViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tvdate);
            headlineText = view.findViewById(R.id.tvHeadline);

        }
    }

    /**
     * The context is not stored. Rows are inflated from the parent's context in
     * onCreateViewHolder.
     */
    public NewsAdapter(Context context, ArrayList<NewsItem> items, DigitalMandiFragment listener) {
        this.newsList = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        holder.headlineText.setText(newsList.get(position).getHeadLine());
        holder.dateText.setText(newsList.get(position).getNewsDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Uses the position captured at bind time, which stays correct while the list does
                // not change between binds.
                listener.showNewsDialog(newsList.get(position).getParagraph(), newsList.get(position).getNewsType(), newsList.get(position).getImageName());
            }
        });
    }

    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.commodity_news_layout, parent, false);

            return new NewsViewHolder(itemView);

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
