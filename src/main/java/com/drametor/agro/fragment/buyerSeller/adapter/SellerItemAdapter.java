/*
 * Binds ProductItem posts into seller_item rows, filling six text fields and a Glide image. Each
 * row then switches between showing the phone number and showing a contact button, by the post's
 * payment flag. Taps go back to BuyerItemActivity: the image calls loadShopImage, and the contact
 * button chooses between registration and subscription payment. That choice reads the activity's
 * static buyerRegistrationStatus at tap time, not at bind time, so a registration finished while
 * the list is open takes effect on the next tap without rebinding.
 */
package com.drametor.agro.fragment.buyerSeller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drametor.agro.R;
import com.drametor.agro.activity.BuyerItemActivity;
import com.drametor.agro.model.ProductItem;

import java.util.ArrayList;

/**
 * Binds the sellers' posts in BuyerItemActivity. A seller's phone number shows only on posts the
 * buyer has paid for (isPayment 1); otherwise the contact button asks an unregistered buyer to
 * register, and a registered one to pay the post's subscription price.
 */
public class SellerItemAdapter extends RecyclerView.Adapter<SellerItemAdapter.SellerItemViewHolder> {

    private ArrayList<ProductItem> items;
    private BuyerItemActivity activity;

    public SellerItemAdapter(Context context, ArrayList<ProductItem> items, BuyerItemActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    public class SellerItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView itemText, sellerText, quantityText, priceText, locationText, descriptionText, phoneText;
        public Button contactButton;

        public SellerItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.title_image);
            itemText = view.findViewById(R.id.title);
            sellerText = view.findViewById(R.id.seller_item_seller);
            quantityText = view.findViewById(R.id.seller_item_quantity);
            priceText = view.findViewById(R.id.seller_item_price);
            locationText = view.findViewById(R.id.seller_item_location);
            descriptionText = view.findViewById(R.id.seller_item_description);
            phoneText = view.findViewById(R.id.seller_item_phone);
            contactButton = view.findViewById(R.id.seller_item_contact);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image name passed here is the same value Glide loads as the row's
                    // picture in onBindViewHolder.
                    activity.loadShopImage(items.get(getAdapterPosition()).getImageName());
                }
            });
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing "1".equals with the constant first keeps a null status from
                    // throwing; null, or any value other than "1", counts as unregistered and
                    // opens the registration form.
                    if (!"1".equals(BuyerItemActivity.buyerRegistrationStatus)) {
                        activity.showRegistrationForm();
                    } else {
                        // The price comes from the post tapped, so each post can carry its own
                        // subscription price.
                        activity.startSubscriptionPayment(items.get(getAdapterPosition()).getPriceSubscription());
                    }
                }
            });
        }
    }

    @Override
    public SellerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SellerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.seller_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SellerItemViewHolder holder, int position) {
        ProductItem item = items.get(position);
        holder.itemText.setText(item.getItem());
        holder.sellerText.setText(item.getName());
        holder.quantityText.setText(item.getQuantity());
        holder.priceText.setText(item.getPrice());
        holder.locationText.setText(item.getLocation());
        holder.descriptionText.setText(item.getDescription());
        Glide.with(holder.imageView.getContext()).load(item.getImageName())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.no_image_available))
                .into(holder.imageView);
        // Only an isPayment of exactly 1 counts as paid; 0 or any other value hides the number.
        boolean paid = item.getIsPayment() == 1;
        // The text is cleared as well as hidden because holders are recycled; a holder last bound
        // to a paid post would otherwise keep that post's number in the view.
        holder.phoneText.setText(paid ? item.getPhoneNo() : "");
        holder.phoneText.setVisibility(paid ? View.VISIBLE : View.GONE);
        // The phone text and the button are always set to opposite visibility, so each row shows
        // exactly one of them.
        holder.contactButton.setVisibility(paid ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
