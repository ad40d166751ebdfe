/*
 * Binds each QueryAnswer to a card showing the asker's name, birth date, birth time, place and
 * query, plus either the answer or a pending placeholder. The card and answer text take one color
 * when an answer exists and another when it is pending. The share button and attachment line
 * appear only for an answered item that has a file URL. Sharing rebuilds its text from what the
 * holder's TextViews show at click time, so it always shares the item last bound to that holder.
 * setItems replaces the whole list.
 */
package com.drametor.agro.fragment.astrology.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.model.QueryAnswer;

import java.util.ArrayList;

public class AstrologyQueryResultAdapter extends RecyclerView.Adapter<AstrologyQueryResultAdapter.AstrologyResultViewHolder> {

    /**
     * Held by reference; the list given to the constructor or to setItems is read directly on
     * every bind and count.
     */
    private ArrayList<QueryAnswer> items;

    public class AstrologyResultViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView nameText;
        private TextView dobText;
        private TextView placeText;
        private TextView timeText;
        private TextView queryText;
        private TextView answerText;
        private TextView attachmentText;
        private ImageView shareButton;

        public AstrologyResultViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.astology);
            nameText = view.findViewById(R.id.name);
            dobText = view.findViewById(R.id.dob);
            placeText = view.findViewById(R.id.place);
            timeText = view.findViewById(R.id.time);
            queryText = view.findViewById(R.id.query);
            answerText = view.findViewById(R.id.answer);
            attachmentText = view.findViewById(R.id.fileUrl);
            shareButton = view.findViewById(R.id.share);

            // Set once per holder, not on every bind; reading the TextViews at click time keeps
            // the shared text right after the holder is recycled for another item.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Lines are name, birth date, place, time and query, a blank line, then answer
                    // and attachment URL, another blank line, then the forwarded_message string.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            nameText.getText().toString() + "\n" +
                            dobText.getText().toString() + "\n" +
                            placeText.getText().toString() + "\n" +
                            timeText.getText().toString() + "\n" +
                            queryText.getText().toString() + "\n\n" +
                            answerText.getText().toString() + "\n" +
                            attachmentText.getText().toString() + "\n\n" +
                            view.getContext().getString(R.string.forwarded_message));
                    // A text/plain ACTION_SEND intent lets the system offer any app that accepts
                    // shared text.
                    sendIntent.setType("text/plain");
                    view.getContext().startActivity(sendIntent);
                }
            });
        }
    }

    public AstrologyQueryResultAdapter(ArrayList<QueryAnswer> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(AstrologyQueryResultAdapter.AstrologyResultViewHolder holder, int position) {
        QueryAnswer item = items.get(position);

        holder.nameText.setText(String.format(
                holder.nameText.getContext().getString(R.string.name_format), item.getName()
        ));
        holder.dobText.setText(String.format(
                holder.dobText.getContext().getString(R.string.dob_format), item.getDateOfBirth()
        ));
        holder.timeText.setText(String.format(
                holder.timeText.getContext().getString(R.string.tob_format), item.getTimeOfBirth()
        ));
        // The place format takes two arguments, city then state, unlike the one-argument formats
        // around it.
        holder.placeText.setText(String.format(
                holder.placeText.getContext().getString(R.string.pob_format), item.getCity(), item.getState()
        ));
        holder.queryText.setText(String.format(
                holder.queryText.getContext().getString(R.string.query_format), item.getQuery()
        ));

        // TextUtils.isEmpty treats null and an empty string alike, so either kind of answer shows
        // the card as pending.
        if (!TextUtils.isEmpty(item.getAnswer())) {
            int responseColor = ContextCompat.getColor(holder.cardView.getContext(), R.color.caribbeanGreen);
            holder.cardView.setCardBackgroundColor(responseColor);
            holder.answerText.setTextColor(responseColor);
            holder.answerText.setText(String.format(
                    holder.answerText.getContext().getString(R.string.answer_format), item.getAnswer()
            ));

            // Every branch sets both the visibility and the text of the share button and the
            // attachment line, because holders are recycled; leaving one out would keep the
            // previous item's URL or button on screen.
            if (!TextUtils.isEmpty(item.getFileUrl())) {
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.attachmentText.setVisibility(View.VISIBLE);
                holder.attachmentText.setText(item.getFileUrl());
            } else {
                holder.shareButton.setVisibility(View.GONE);
                holder.attachmentText.setVisibility(View.GONE);
                holder.attachmentText.setText("");
            }
        } else {
            int responseColor = ContextCompat.getColor(holder.cardView.getContext(), R.color.selectiveYellow);
            holder.cardView.setCardBackgroundColor(responseColor);
            holder.answerText.setTextColor(responseColor);
            holder.answerText.setText(holder.answerText.getContext().getString(R.string.your_answer_will_be_displayed_within_3_5_days));
            holder.shareButton.setVisibility(View.GONE);
            holder.attachmentText.setVisibility(View.GONE);
            holder.attachmentText.setText("");
        }
    }

    @Override
    public AstrologyQueryResultAdapter.AstrologyResultViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new AstrologyResultViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.astro_query_result_child, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<QueryAnswer> queryAnswers) {
        this.items = queryAnswers;
        // notifyDataSetChanged rebinds every visible row, since no diff between the old and new
        // lists is computed.
        notifyDataSetChanged();
    }
}
