/*
 * Binds a list of shops to rows showing name, number and address, and supports two modes driven by
 * the row listeners. Outside selection mode, a tap reports the shop to the listener. A long press
 * turns selection mode on and notifies the listener; after that, taps toggle a shop in or out of
 * the selection and report whether all shops are selected and how many. setSelectionMode and
 * selectAll let the owner reset or fill the selection, and each redraws every row.
 */
package com.drametor.agro.fragment.shops.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.model.ShopContact;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {

    private ArrayList<ShopContact> shops;
    /**
     * Membership is checked with contains, add and remove, so matching a shop goes by
     * ShopContact's equals.
     */
    private ArrayList<ShopContact> selectedShops;
    private ShopSelectionListener listener;
    private boolean isSelectionMode = false;

    public ShopAdapter(Context context, ArrayList<ShopContact> shops,ShopSelectionListener listener) {
        this.shops = shops;
        this.selectedShops = new ArrayList<>();
        this.listener = listener;
    }

    public ArrayList<ShopContact> getSelectedShops() {
        // Returns the adapter's own list rather than a copy.
        return selectedShops;
    }

    public void selectAll() {
        // Copies the whole shop list, so the selection no longer shares storage with it. For
        // example, with 5 shops the selection then holds 5, and the sizes match as
        // onSelectionChanged expects for select-all.
        selectedShops = new ArrayList<>(shops);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ShopContact shop = shops.get(position);
        holder.nameView.setText(shop.getName());
        holder.numberView.setText(shop.getContact());
        holder.addressView.setText(shop.getAddress());

        if (isSelectionMode) {
            // Selected rows are cyan and all others white; the white branch also resets recycled
            // rows that were cyan for another shop.
            holder.layout.setBackgroundColor(selectedShops.contains(shop) ? Color.CYAN : Color.WHITE);
        } else {
            holder.layout.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.shop_list_item, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void setSelectionMode(boolean selectionMode) {
        // Clearing first means that both entering and leaving selection mode start with nothing
        // selected.
        selectedShops.clear();
        isSelectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numberView;
        private TextView addressView;
        private RelativeLayout layout;

        public ShopViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.shop_name);
            numberView = itemView.findViewById(R.id.shop_number);
            addressView = itemView.findViewById(R.id.shop_address);
            layout = itemView.findViewById(R.id.shop_layout);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectionMode) {
                        if (selectedShops.contains(shops.get(getAdapterPosition())))
                            selectedShops.remove(shops.get(getAdapterPosition()));
                        else
                            selectedShops.add(shops.get(getAdapterPosition()));
                        notifyItemChanged(getAdapterPosition());
                        // The first argument is true only when the selection size equals the list
                        // size. For example, with 3 shops, selecting the third after the other two
                        // gives onSelectionChanged(true, 3), and tapping it again gives (false,
                        // 2).
                        listener.onSelectionChanged(selectedShops.size() == shops.size(), selectedShops.size());
                    } else {
                        listener.onShopClicked(shops.get(getAdapterPosition()));
                    }
                }
            });

            // A long press switches the list into selection mode
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the flag is set here, with no redraw. Returning false leaves the long
                    // press unconsumed.
                    isSelectionMode = true;
                    Log.e(ShopViewHolder.class.getName(),String.valueOf(v.getId()));
                    listener.onSelectionStarted();
                    return false;
                }
            });

        }


    }

    /**
     * Implemented by whatever owns the list; onSelectionChanged receives whether every shop is
     * selected and the selection size.
     */
    public interface ShopSelectionListener {
        void onShopClicked(ShopContact shop);

        void onSelectionChanged(boolean selectedAll, int count);

        void onSelectionStarted();
    }
}
