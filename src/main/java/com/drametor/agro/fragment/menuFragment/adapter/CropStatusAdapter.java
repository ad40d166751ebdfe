/*
 * Shows a user's crop varieties, one row each, with the crop name, the other variety name and a
 * colored status label. The constructor keeps the list it is given and reads it directly, so the
 * row count and contents follow that same list object. onCreateViewHolder inflates a row, and the
 * holder keeps its two text views for onBindViewHolder to fill.
 */
package com.drametor.agro.fragment.menuFragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.model.UserCrop;

import java.util.ArrayList;

public class CropStatusAdapter extends RecyclerView.Adapter<CropStatusAdapter.CropStatusViewHolder> {

    private ArrayList<UserCrop> cropVarieties;

    public class CropStatusViewHolder extends RecyclerView.ViewHolder {

        private TextView varietyName;
        private TextView statusText;
        private View rowView;

        public CropStatusViewHolder(View view) {
            super(view);
            rowView = view;
            varietyName = view.findViewById(R.id.crop_variety_name);
            statusText = view.findViewById(R.id.crop_variety_status);

        }
    }

    public CropStatusAdapter(ArrayList<UserCrop> cropVarieties) {
        this.cropVarieties = cropVarieties;
    }

    @Override
    public void onBindViewHolder(CropStatusViewHolder holder, int position) {
        // Both names are filled into the crop_status_format string resource, so their order and
        // punctuation come from that resource.
        holder.varietyName.setText(String.format(holder.rowView.getContext().getString(R.string.crop_status_format), cropVarieties.get(position).getCropName(), cropVarieties.get(position).getOtherVarietyName()));
        // The raw status number is written first, so a value outside the cases below still shows
        // as that number, and it gets no background color here.
        holder.statusText.setText(cropVarieties.get(position).getStatus().toString());
        // Status -1 maps to rejected on red, 0 to pending on the accent color and 1 to approved on
        // green, and each case replaces the numeric text.
        switch (cropVarieties.get(position).getStatus()) {
            case -1:
                holder.statusText.setBackgroundColor(ContextCompat.getColor(holder.rowView.getContext(), R.color.red_light));
                holder.statusText.setText(holder.rowView.getContext().getString(R.string.rejected));
                break;
            case 0:
                holder.statusText.setBackgroundColor(ContextCompat.getColor(holder.rowView.getContext(), R.color.colorAccent));
                holder.statusText.setText(holder.rowView.getContext().getString(R.string.pending));
                break;
            case 1:
                holder.statusText.setBackgroundColor(ContextCompat.getColor(holder.rowView.getContext(), R.color.green));
                holder.statusText.setText(holder.rowView.getContext().getString(R.string.approved));
                break;
        }
    }

    @Override
    public CropStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_status_list_item, parent, false);
        return new CropStatusViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return cropVarieties.size();
    }
}
