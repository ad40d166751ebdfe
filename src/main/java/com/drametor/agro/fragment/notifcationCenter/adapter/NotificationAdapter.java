/*
 * Binds FeedItem notifications to rows showing an icon, a title and a message, and removes a row
 * when it is tapped. A tap first calls the listener with the item and its position, then removes
 * that item from the list given to the constructor and notifies the RecyclerView. The list is
 * held, not copied, so the caller's list shrinks with each tap.
 */
package com.drametor.agro.fragment.notifcationCenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drametor.agro.R;
import com.drametor.agro.model.FeedItem;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private ArrayList<FeedItem> notifications;
    private OnNotificationClickListener listener;

    public interface OnNotificationClickListener {
        void onNotificationCleared(FeedItem notification, int position);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon, clear;
        private TextView title, message;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.notification_icon);
            title = itemView.findViewById(R.id.notification_title);
            message = itemView.findViewById(R.id.notification_message);
            clear = itemView.findViewById(R.id.notification_clear);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing and the row stays.
                    if (listener != null) {
                        try {
                            // The listener runs before removal, so it receives the item while it
                            // is still in the list.
                            listener.onNotificationCleared(notifications.get(getAdapterPosition()), getAdapterPosition());
                            notifications.remove(getAdapterPosition());
                            // The position is read again before the RecyclerView is told of the
                            // removal, so it still names the row just removed.
                            NotificationAdapter.this.notifyItemRemoved(getAdapterPosition());
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            // When the exception is caught, a short toast shows the generic error
                            // text.
                            Toast.makeText(v.getContext(), v.getContext().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
    }

    public NotificationAdapter(ArrayList<FeedItem> notifications, OnNotificationClickListener listener) {
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        FeedItem notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.message.setText(notification.getMessage());
        // The rank is turned into an Integer, so Glide treats it as an Android resource id rather
        // than a path or URL.
        Glide.with(holder.icon.getContext()).load(Integer.valueOf(notification.getRank())).into(holder.icon);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notication_child_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return notifications != null ? notifications.size() : 0;
    }
}
