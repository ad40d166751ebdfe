/*
 * Binds each Article to an expandable row with a heading, a description and an arrow checkbox.
 * Each article's selected flag holds that row's open or closed state. onBindViewHolder reads the
 * flag to set the checkbox and to show or hide the text layout without animation. A tap on a row
 * animates the change, flips the checkbox and writes the new flag back into the shared list.
 * Because recycled rows are rebound from that flag, a row that was expanded is still expanded
 * after it scrolls away and back.
 */
package com.drametor.agro.fragment.cropDetailedInfromation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.model.Article;
import com.drametor.agro.utility.ViewAnimator;

import java.util.ArrayList;

public class CropDetailAdapter extends RecyclerView.Adapter<CropDetailAdapter.CropDetailViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so the selected flags set by row taps are also
     * seen by the fragment that owns it.
     */
    ArrayList<Article> items;

    public CropDetailAdapter(Context context, ArrayList<Article> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(CropDetailViewHolder holder, int position) {
        Article cropDetail = items.get(position);
        holder.titleView.setText(cropDetail.getHeading());
        holder.descriptionView.setText(cropDetail.getDesc());
        // Setting the checkbox during binding has no side effects, because its change listener is
        // empty.
        holder.arrowCheckBox.setChecked(cropDetail.isSelected());
        // Visibility is set directly on every bind, so a recycled holder drops the state of its
        // previous item and shows the state of its new one.
        if (cropDetail.isSelected()) {
            holder.textLayout.setVisibility(View.VISIBLE);
        } else {
            holder.textLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public CropDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_detailed_information_item, parent, false);
        return new CropDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per article, so the count follows the list size.
        return items.size();
    }

    public class CropDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descriptionView;
        private CheckBox arrowCheckBox;
        private LinearLayout textLayout;
        public CropDetailViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header);
            descriptionView = itemView.findViewById(R.id.text);
            arrowCheckBox = itemView.findViewById(R.id.arrow);
            textLayout = itemView.findViewById(R.id.text_layout);
            arrowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Expanding and collapsing is driven by the item click listener
                }
            });
            // The whole row is the tap target, so a tap anywhere on it toggles the text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is NO_POSITION while the holder is not bound to a current item;
                    // indexing items with it would fail, so such taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The checkbox doubles as the open state: checked means expanded, so a tap
                    // collapses the row, and otherwise it expands it.
                    if(arrowCheckBox.isChecked()){
                        ViewAnimator.collapseView(textLayout);
                        arrowCheckBox.setChecked(false);
                        // Writing the flag back keeps onBindViewHolder in step, so the row rebinds
                        // in the same state after it is recycled.
                        items.get(getAdapterPosition()).setSelected(false);
                    }else{
                        ViewAnimator.expandView(textLayout);
                        arrowCheckBox.setChecked(true);
                        items.get(getAdapterPosition()).setSelected(true);
                    }
                }
            });
        }
    }
}
