/*
 * Shows discussion posts as discussion_item rows and forwards taps to an
 * OnDiscussionActionListener. Each holder wires its like, comment and share taps once and looks up
 * the post at the tap's current adapter position. onBindViewHolder fills in the avatar, name,
 * date, text, like and comment counts, and the like check box. When the post names an image, it
 * also starts a Glide load with a progress bar. The post list belongs to the caller and is shared
 * by binding, click handling, toggleLike, setDiscussions and updateDiscussion, each of which
 * changes it in place and notifies the RecyclerView.
 */
package com.drametor.agro.fragment.discussion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.drametor.agro.component.AvatarDrawable;
import com.drametor.agro.component.AvatarColors;
import com.drametor.agro.model.Post;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;

public class DiscussionAdapter extends RecyclerView.Adapter<DiscussionAdapter.DiscussionViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so every change below also changes the list the caller passed
     * in.
     */
    private ArrayList<Post> discussions;
    private OnDiscussionActionListener listener;

    /**
     * Implemented by the screen that hosts the list. The three action methods receive the tapped
     * post and its adapter position, and showMessage shows the text that toggleLike picks.
     */
    public interface OnDiscussionActionListener {
        void onLike(Post post, int position);

        void onShare(Post post, int position);

        void onComment(Post post, int position);

        void showMessage(String message);
    }

    /**
     * Flips the liked flag of the post at position, moves its count by one in the matching
     * direction, then rebinds only that row. For example, a liked post with 1 like becomes unliked
     * with 0, and the rebind shows the no_like text instead of a count.
     */
    public void toggleLike(int position) {
        Post post = discussions.get(position);
        if (post.getLiked()) {
            post.setLiked(false);
            post.setLikesCount(post.getLikesCount() - 1);
            listener.showMessage(context.getString(R.string.unliked));
        } else {
            post.setLiked(true);
            post.setLikesCount(post.getLikesCount() + 1);
            listener.showMessage(context.getString(R.string.liked));
        }
        notifyItemChanged(position);
    }


    public DiscussionAdapter(Context context, ArrayList<Post> discussions,
                             OnDiscussionActionListener listener) {
        this.context = context;
        this.discussions = discussions;
        this.listener = listener;
    }

    @Override
    public DiscussionAdapter.DiscussionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discussion_item, parent, false);
        return new DiscussionAdapter.DiscussionViewHolder(v);
    }

    public class DiscussionViewHolder extends RecyclerView.ViewHolder {

        private ImageView userImage;
        private TextView userName;
        private TextView date;
        private ImageView image;
        private TextView description;
        private TextView likeCount;
        private TextView commentCount;
        private ProgressBar progressBar;
        private LinearLayout likeLayout;
        private ImageView shareButton;
        private CheckBox likeCheckBox;

        public DiscussionViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.child_progress_bar);
            final CardView view = itemView.findViewById(R.id.main_blog_post);
            userImage = itemView.findViewById(R.id.blog_user_image);
            userName = itemView.findViewById(R.id.blog_user_name);
            date = itemView.findViewById(R.id.blog_date);
            image = itemView.findViewById(R.id.blog_image);
            description = itemView.findViewById(R.id.blog_desc);
            likeLayout = itemView.findViewById(R.id.like_layout);
            likeCheckBox = itemView.findViewById(R.id.blog_like_btn);
            likeCount = itemView.findViewById(R.id.blog_like_count);
            LinearLayout commentLayout = itemView.findViewById(R.id.comment_layout);
            ImageView commentIcon = itemView.findViewById(R.id.blog_comment_icon);
            commentCount = itemView.findViewById(R.id.blog_comment_count);
            shareButton = itemView.findViewById(R.id.share);


            // The click listeners are attached once, when the holder is created, not on every
            // bind. A tap on a row that has no adapter position (list being redrawn) is ignored.
            likeLayout.setOnClickListener(v -> {
                // The position is read at tap time rather than captured at bind, so it follows the
                // row after insertions or removals above it.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onLike(discussions.get(getAdapterPosition()), getAdapterPosition());
            });

            commentLayout.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onComment(discussions.get(getAdapterPosition()), getAdapterPosition());
            });

            shareButton.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onShare(discussions.get(getAdapterPosition()), getAdapterPosition());
            });

        }
    }

    @Override
    public void onBindViewHolder(DiscussionViewHolder holder, int position) {
        final Post post = discussions.get(position);

        // The avatar color is picked once and then kept on the post
        if (post.getAvatarColor() == null) {
            post.setAvatarColor(AvatarColors.randomColor());
        }

        AvatarDrawable.Builder builder = AvatarDrawable.builder().configure();
        builder.width((int) WeatherUtils.dpToPx(context.getResources(), 32));
        builder.height((int) WeatherUtils.dpToPx(context.getResources(), 32));
        AvatarDrawable avatar = builder.done().build(String.valueOf(post.getUserName().charAt(0)),
                post.getAvatarColor(), 10);
        holder.userImage.setImageDrawable(avatar);

        holder.userName.setText(post.getUserName());
        holder.date.setText(WeatherUtils.formatTimestamp(post.getCreatedDate(), "dd MMMM,yyyy hh:mm aaa"));
        holder.description.setText(post.getDescription());

        // With 3 likes, like_comment_format is filled with "3" and the plural form of likes that
        // the locale's plural rules choose for 3. A negative count matches neither branch and
        // leaves the text unchanged.
        if (post.getLikesCount() > 0) {
            holder.likeCount.setText(String.format(context.getString(R.string.like_comment_format),
                    String.valueOf(post.getLikesCount()),
                    context.getResources().getQuantityString(R.plurals.likes, post.getLikesCount())));
        } else if (post.getLikesCount() == 0) {
            holder.likeCount.setText(context.getResources().getString(R.string.no_like));
        }

        if (post.getCommentsCount() > 0) {
            holder.commentCount.setText(String.format(context.getString(R.string.like_comment_format),
                    String.valueOf(post.getCommentsCount()),
                    context.getResources().getQuantityString(R.plurals.comments, post.getCommentsCount())));
        } else if (post.getCommentsCount() == 0) {
            holder.commentCount.setText(context.getResources().getString(R.string.no_comment));
        }

        // Set on every bind because holders are recycled. Without it, a row could keep the checked
        // state of the post it showed before.
        holder.likeCheckBox.setChecked(post.getLiked());

        // A post with no image name hides both the image and the spinner, so text-only posts take
        // up no image space.
        if (TextUtils.isEmpty(post.getImageName())) {
            holder.image.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {

            holder.image.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            // Crops to fill, decodes at 200 by 200 pixels, skips the fade-in, and shows
            // no_image_available until the picture arrives.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .override(200, 200)
                    .dontAnimate()
                    .placeholder(R.drawable.no_image_available)
                    .priority(Priority.HIGH);

            RequestManager requestManager = Glide.with(holder.image.getContext());
            // This sets the default options on the request manager itself, so they also apply to
            // later loads started through it, not only to this one.
            requestManager.applyDefaultRequestOptions(requestOptions);

            // The image location is the discussion_image_format string filled in with the post's
            // image name.
            RequestBuilder<Drawable> requestBuilder = requestManager.load(String.format(context.getString(R.string.discussion_image_format),
                    post.getImageName()));

            // Both outcomes hide the spinner. Returning false lets Glide go on to put the result,
            // or apply its failure handling, in the target as usual.
            requestBuilder.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {

                    holder.progressBar.setVisibility(View.GONE);

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {

                    holder.progressBar.setVisibility(View.GONE);

                    return false;
                }


            });

            // Loading into the ImageView replaces any earlier request on that view, so a recycled
            // row does not later receive the previous post's image.
            requestBuilder.into(holder.image);
        }

        holder.shareButton.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return discussions.size();
    }

    /**
     * Copying before clear keeps the new contents when the caller passes the adapter's own list.
     * The whole list is then redrawn.
     */
    public void setDiscussions(ArrayList<Post> discussions) {
        ArrayList<Post> posts = new ArrayList<>(discussions);
        this.discussions.clear();
        this.discussions.addAll(posts);
        notifyDataSetChanged();
    }

    /**
     * Replaces the post at position, which must lie between 0 and size - 1 or ArrayList.set
     * throws, then rebinds only that row.
     */
    public void updateDiscussion(Post post, int position) {
        discussions.set(position, post);
        notifyItemChanged(position);
    }

}
