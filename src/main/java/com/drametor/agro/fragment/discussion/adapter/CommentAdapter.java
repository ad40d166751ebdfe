/*
 * Shows a list of comments in a RecyclerView, with one inflated comment_item row per entry. The
 * adapter keeps the caller's list by reference. onBindViewHolder reads an entry by position, draws
 * a lettered avatar in a color stored back on the comment, and fills in the name, formatted date
 * and text. setComments and addComment change that same list and then call notifyDataSetChanged,
 * so every visible row is rebound.
 */
package com.drametor.agro.fragment.discussion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.component.AvatarDrawable;
import com.drametor.agro.component.AvatarColors;
import com.drametor.agro.model.Comment;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * This is the same list object the constructor received, so changes made through setComments
     * or addComment are seen by the caller too.
     */
    private ArrayList<Comment> comments;


    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);

        // The avatar color is picked once and then kept on the comment
        if (comment.getAvatarColor() == null) {
            comment.setAvatarColor(AvatarColors.randomColor());
        }

        AvatarDrawable.Builder builder = AvatarDrawable.builder().configure();
        builder.width((int) WeatherUtils.dpToPx(context.getResources(), 32));
        builder.height((int) WeatherUtils.dpToPx(context.getResources(), 32));
        // The first character of the user name becomes the avatar letter, so the name must be
        // non-null and non-empty. The avatar is 32 dp, converted to pixels, on each side.
        AvatarDrawable avatar = builder.done().build(String.valueOf(comment.getUserName().charAt(0)),
                comment.getAvatarColor(), 10);
        holder.userImage.setImageDrawable(avatar);

        holder.userName.setText(comment.getUserName());
        holder.date.setText(WeatherUtils.formatTimestamp(comment.getCommentDate(), "dd MMMM,yyyy hh:mm aaa"));
        holder.description.setText(comment.getCommentText());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImage;
        private TextView userName;
        private TextView date;
        private TextView description;

        public CommentViewHolder(View itemView) {
            super(itemView);

            CardView view = itemView.findViewById(R.id.main_blog_post);
            userImage = itemView.findViewById(R.id.blog_user_image);
            userName = itemView.findViewById(R.id.blog_user_name);
            date = itemView.findViewById(R.id.blog_date);
            description = itemView.findViewById(R.id.blog_desc);
        }
    }

    public void setComments(ArrayList<Comment> comments) {
        // The argument is copied first because it may be this same list. Clearing it before addAll
        // would otherwise leave the adapter empty.
        ArrayList<Comment> items = new ArrayList<>(comments);
        this.comments.clear();
        this.comments.addAll(items);
        notifyDataSetChanged();
    }

    public void addComment(Comment comment) {
        // Inserting at the current size appends, so with 4 comments the new one goes to index 4,
        // at the end.
        int pos = getItemCount();
        comments.add(pos, comment);
        notifyDataSetChanged();
    }
}
