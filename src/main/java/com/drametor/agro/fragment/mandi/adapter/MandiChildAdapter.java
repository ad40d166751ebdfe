/*
 * Shows MandiRateItem rows, each with the item's rate text and its updated time. Only the rates
 * list from the constructor is kept. There is no setter, so to show new data a caller must change
 * that same list and then make a notify call, or create a new adapter.
 */
package com.drametor.agro.fragment.mandi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.fragment.mandi.MandiRateItem;
import com.drametor.agro.fragment.mandi.NewMandiFragment;

import java.util.ArrayList;

public class MandiChildAdapter extends RecyclerView.Adapter<MandiChildAdapter.ChildViewHolder> {

    private ArrayList<MandiRateItem> items;

    /**
     * Only the rates list is stored; the context and fragment arguments are not kept.
     */
    public MandiChildAdapter(Context context, ArrayList<MandiRateItem> rates, NewMandiFragment mFragment) {
        this.items = rates;
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        // Both texts come straight from the item's getters, with no formatting here.
        holder.dataText.setText(items.get(position).getRateText());
        holder.dateText.setText(items.get(position).getUpdatedTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
            }
        });
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_mandi_child, parent, false);
        return new ChildViewHolder(v);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView dataText;
        public TextView dateText;

        public ChildViewHolder(View v) {
            super(v);
            dataText = v.findViewById(R.id.tv_madiData);
            dateText = v.findViewById(R.id.tv_update_date);
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so changes to that list count once
        // the RecyclerView is notified.
        return items.size();
    }
}
