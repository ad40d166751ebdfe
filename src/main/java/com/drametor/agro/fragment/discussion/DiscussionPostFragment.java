/*
 * Shows one discussion post with its author avatar, date, text, optional image, like and comment
 * counters, a comment list and a comment input. The post comes either parcelled in the arguments
 * or, given only "postId", is fetched by the presenter, which returns it through showPosts.
 * bindPost fills the views and, when the post has comments, asks the presenter to load them into
 * showComments. Like and send clicks build requests for the presenter, and a "saved" reply adjusts
 * the local post's counters. Leaving through loadData passes that changed post and its list
 * position back to the host activity, so the presenter made in initViews must exist before
 * setupViews runs.
 */
package com.drametor.agro.fragment.discussion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.commonInterface.ItemActionListener;
import com.drametor.agro.component.AvatarColors;
import com.drametor.agro.component.AvatarDrawable;
import com.drametor.agro.fragment.discussion.adapter.CommentAdapter;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionListView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionViewDelegate;
import com.drametor.agro.fragment.photoViewFragment.PhotoViewFragment;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.UserRequest;
import com.drametor.agro.utility.WeatherUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DiscussionPostFragment extends BaseFragment implements DiscussionListView, View.OnClickListener {
    public static final String TAG = DiscussionPostFragment.class.getName();
    private DiscussionView presenter;
    private ImageView userImage;

    private TextView userName;
    private TextView date;
    private ImageView postImage;
    private ProgressBar imageProgress;
    private TextView description;
    private LinearLayout likeLayout;
    private CheckBox likeCheckBox;
    private TextView likeCount;
    private TextView commentCount;
    private Button sendButton;
    private RecyclerView commentList;
    private EditText commentInput;

    /**
     * Post being shown; its like and comment counters are changed locally after each saved action
     * and then passed back to the host on exit.
     */
    private Post post;
    /**
     * Kept from the send click until onCommentPosted, so the adapter appends the same object the
     * presenter sent.
     */
    private Comment newComment;
    private String postId;
    /**
     * -1 means no list position was given; loadData then skips notifying the listener.
     */
    private int postPosition = -1;
    private ItemActionListener listener;

    /**
     * Negative counts match neither branch and leave the text unchanged. For example, 3 comments
     * fill like_comment_format with "3" and the plural of R.plurals.comments for quantity 3.
     */
    private void updateCommentCount() {
        if (post.getCommentsCount() > 0) {
            commentCount.setText(String.format(getString(R.string.like_comment_format),
                    String.valueOf(post.getCommentsCount()),
                    getResources().getQuantityString(R.plurals.comments, post.getCommentsCount())));
        } else if (post.getCommentsCount() == 0) {
            commentCount.setText(getResources().getString(R.string.no_comment));
        }
    }

    /**
     * Syncs the checkbox with isLiked, then writes the count text by the same rules as
     * updateCommentCount, using the likes plural and no_like.
     */
    private void updateLikeState() {
        likeCheckBox.setChecked(post.isLiked());
        if (post.getLikesCount() > 0) {
            likeCount.setText(String.format(getString(R.string.like_comment_format),
                    String.valueOf(post.getLikesCount()), getResources().getQuantityString(R.plurals.likes, post.getLikesCount())));
        } else if (post.getLikesCount() == 0) {
            likeCount.setText(getResources().getString(R.string.no_like));
        }
    }

    @Override
    public void loadData() {
        // Hands the possibly updated post back so the host can refresh the row at postPosition; if
        // the fragment exits before any post loaded, post is still null here.
        if (listener != null && postPosition >= 0) {
            listener.onItemSelected(post, postPosition);
        }
        popFragment(DiscussionPostFragment.TAG);
    }

    @Override
    public void initViews() {
        presenter = new DiscussionViewDelegate(getActivity(), this);

    }

    @Override
    public void releaseViews() {
        // Delegates to the presenter's onSuccess when views are released.
        presenter.onSuccess();
    }

    @Override
    public void onPostLiked(ApiResponse apiResponse) {
        // Only a "saved" response counts as success; null or any other response leaves the post
        // untouched. The fragment mirrors a toggle: liked with 5 likes becomes unliked with 4,
        // unliked with 5 becomes liked with 6.
        if (apiResponse.getResponse() != null && apiResponse.getResponse().equals("saved")) {
            if (post.isLiked()) {
                post.setLiked(false);
                post.setLikesCount(post.getLikesCount() - 1);
            } else {
                post.setLiked(true);
                post.setLikesCount(post.getLikesCount() + 1);
            }
            updateLikeState();
        }

    }

    @Override
    public void onCommentPosted(ApiResponse apiResponse) {
        // On "saved", bumps the count, clears the input and appends the pending newComment, so the
        // list grows without a reload.
        if (apiResponse.getResponse() != null && apiResponse.getResponse().equals("saved")) {
            post.setCommentsCount(post.getCommentsCount() + 1);
            updateCommentCount();
            commentInput.getText().clear();
            ((CommentAdapter) commentList.getAdapter()).addComment(newComment);
        }
    }

    /**
     * Replaces the adapter's list; the cast relies on setupViews having installed a
     * CommentAdapter.
     */
    @Override
    public void showComments(ArrayList<Comment> comments) {
        ((CommentAdapter) commentList.getAdapter()).setComments(comments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an ItemActionListener only gets a snackbar; listener stays null and
        // loadData then skips the callback.
        if (context instanceof ItemActionListener) {
            listener = (ItemActionListener) context;
        } else {
            showSnackbar(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onItemSaved(String url) {

    }

    @Override
    public void onClick(View v) {
        // Both ids get this fragment as click listener in setupViews.
        switch (v.getId()) {
            case R.id.like_layout:
                if (post != null) {
                    // The like request carries only the post id and the current user's number;
                    // whether it likes or unlikes is left to the presenter's side.
                    UserRequest userRequest = new UserRequest();
                    userRequest.setPostid(post.getPostId());
                    userRequest.setUserNo(getUserData().getUserNo());
                    presenter.likePost(userRequest);
                } else {
                    onFailure(getString(R.string.information_not_available));
                }
                break;
            case R.id.send_comment:
                // Blank input gives please_enter_comment, while a missing post takes precedence
                // and gives information_not_available.
                if (post != null && !TextUtils.isEmpty(commentInput.getText().toString())) {
                    newComment = new Comment();
                    // The post id is a string here and must be numeric, otherwise parseInt throws
                    // NumberFormatException.
                    newComment.setPostId(Integer.parseInt(post.getPostId()));
                    newComment.setCommentBy(getUserData().getUserNo());
                    newComment.setUserName(getUserData().getUserName());
                    // Stamped with the current time so the locally appended comment shows when it
                    // was sent.
                    newComment.setCommentDate(Calendar.getInstance().getTimeInMillis());
                    newComment.setCommentText(commentInput.getText().toString());
                    presenter.addComment(newComment);
                } else if (post != null) {
                    onFailure(getString(R.string.please_enter_comment));
                } else {
                    onFailure(getString(R.string.information_not_available));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of "post", "post_position" and "postId" is optional; setupViews decides what to do
        // with whichever arrived.
        if (getArguments() != null) {
            if (getArguments().containsKey("post")) {
                post = getArguments().getParcelable("post");
            }
            if (getArguments().containsKey("post_position")) {
                postPosition = getArguments().getInt("post_position", -1);
            }
            if (getArguments().containsKey("postId")) {
                postId = getArguments().getString("postId", null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discussion_post, container, false);
    }

    @Override
    public void onFailure(String msg) {
        showSnackbar(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is the field inherited from BaseFragment.
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.discussion));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through loadData so the host still receives the updated
                // post.
                loadData();
            }
        });
        toolbar.inflateMenu(R.menu.discussion_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_share) {
                    if (post != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Shared text is author, title, then description and the forwarded_message
                        // string, separated by blank lines.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, post.getUserName() + "\n"
                                + post.getTitle() + "\n\n"
                                + post.getDescription() + "\n\n"
                                + getString(R.string.forwarded_message));
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } else {
                        onFailure(getString(R.string.information_not_available));
                    }
                }
                // Returns false for every item, so the click is reported as not consumed.
                return false;
            }
        });
        setupViews(view);
    }

    @Override
    public void showPosts(ArrayList<Post> posts) {
        // Only the first element is used; an empty list throws IndexOutOfBoundsException.
        post = posts.get(0);
        bindPost(post);
    }

    void bindPost(Post post) {
        // The colour is stored on the post, so later rebinds of the same object reuse it instead
        // of picking the next one.
        if (post.getAvatarColor() == null) {
            post.setAvatarColor(AvatarColors.DEFAULT.nextColor());
        }
        AvatarDrawable.Builder builder = AvatarDrawable.builder().config();
        builder.width((int) WeatherUtils.dpToPx(getResources(), 32));
        builder.height((int) WeatherUtils.dpToPx(getResources(), 32));
        // Builds a 32dp square avatar, rounded with radius 10, from the first character of the
        // user name; an empty name makes charAt throw.
        AvatarDrawable drawer = builder.shape().roundRect(String.valueOf(post.getUserName().charAt(0)), post.getAvatarColor(), 10);
        userImage.setImageDrawable(drawer);

        userName.setText(post.getUserName());
        date.setText(WeatherUtils.formatTimestamp(post.getPostDate(), "dd MMMM,yyyy hh:mm aaa"));
        description.setText(post.getDescription());
        updateLikeState();
        updateCommentCount();
        // Posts without an image hide the image view, and neither the load nor the tap handler is
        // set up.
        if (TextUtils.isEmpty(post.getImage())) {
            postImage.setVisibility(View.GONE);
        } else {
            postImage.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().centerCrop()
                    .override(200, 200).dontAnimate().placeholder(R.drawable.no_image_available).priority(Priority.HIGH);
            RequestManager glideRequestManager = Glide.with(postImage.getContext());
            // Sets defaults on the manager so the load built below picks up the crop, size,
            // placeholder and priority.
            glideRequestManager.applyDefaultRequestOptions(requestOptions);
            RequestBuilder<Drawable> drawableRequest = glideRequestManager.load(String.format(getString(R.string.discussion_image_format), post.getImage()));
            drawableRequest.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The spinner is hidden whether loading fails or succeeds; returning false
                    // lets Glide still put the result or error handling on the target.
                    imageProgress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageProgress.setVisibility(View.GONE);
                    return false;
                }
            });
            drawableRequest.into(postImage);
            // Tapping opens PhotoViewFragment in R.id.container, passing the same formatted URL
            // under "image_url".
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("image_url", String.format(getString(R.string.discussion_image_format), post.getImage()));
                    showFragment(PhotoViewFragment.TAG, bundle, R.id.container, true);
                }
            });
        }
        // Comments are requested only when the count is positive, so a post with none keeps an
        // empty adapter.
        if (post.getCommentsCount() > 0) {
            presenter.loadComments(getUserData().getUserNo(), post.getPostId());
        }
    }

    private void setupViews(View rootView) {

        CardView cardView = rootView.findViewById(R.id.main_blog_post);
        userImage = rootView.findViewById(R.id.blog_user_image);
        userName = rootView.findViewById(R.id.blog_user_name);
        date = rootView.findViewById(R.id.blog_date);
        postImage = rootView.findViewById(R.id.blog_image);
        imageProgress = rootView.findViewById(R.id.child_progress_bar);
        description = rootView.findViewById(R.id.blog_desc);
        likeLayout = rootView.findViewById(R.id.like_layout);
        likeLayout.setOnClickListener(this);
        likeCheckBox = rootView.findViewById(R.id.blog_like_btn);
        likeCount = rootView.findViewById(R.id.blog_like_count);
        LinearLayout commentLayout = rootView.findViewById(R.id.comment_layout);
        ImageView commentIcon = rootView.findViewById(R.id.blog_comment_icon);
        commentCount = rootView.findViewById(R.id.blog_comment_count);
        sendButton = rootView.findViewById(R.id.send_comment);
        sendButton.setOnClickListener(this);

        commentList = rootView.findViewById(R.id.rv_comment);
        // Nested scrolling is off so the list scrolls along with its parent instead of on its own.
        commentList.setNestedScrollingEnabled(false);
        commentList.setHasFixedSize(true);
        commentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; showComments and onCommentPosted later cast it back to
        // CommentAdapter.
        CommentAdapter commentAdapter = new CommentAdapter(getActivity(), new ArrayList<Comment>());
        commentList.setAdapter(commentAdapter);
        commentInput = rootView.findViewById(R.id.et_comment);

        // Size the scrollable area relative to the screen height
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.make_scrollable).getLayoutParams();
        // Height is derived from the screen height with WeatherUtils.percentOf using 40, so the
        // scrollable section scales with the device.
        layoutParams.height = (WeatherUtils.percentOf(WeatherUtils.getScreenHeight(getActivity()), 40));
        rootView.findViewById(R.id.make_scrollable).setLayoutParams(layoutParams);
        // Three paths: a parcelled post is bound now, a bare postId is fetched and bound in
        // showPosts, and with neither the user sees a failure and the fragment leaves at once.
        if (post != null) {
            bindPost(post);
        } else {
            if (postId != null) {
                presenter.loadPost(getUserData().getUserNo(), postId);
            } else {
                onFailure(getString(R.string.information_not_available));
                loadData();
            }
        }
    }

}
