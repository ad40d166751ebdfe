/*
 * Screen listing discussion posts, where the user can like, comment on, share or add a post. The
 * presenter is created in initViews, the posts are requested once the view is set up, and
 * showPosts passes the result to the adapter. A like stores the tapped row in pendingPosition and
 * sends a request; onPostLiked flips that row's like state only when the response is "saved".
 * Comment and add open other screens in the container, and refreshPost replaces one post in the
 * adapter by position.
 */
package com.drametor.agro.fragment.discussion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.MovableFloatingActionButton;
import com.drametor.agro.component.itemDecorator.SpaceItemDecoration;
import com.drametor.agro.fragment.discussion.adapter.DiscussionAdapter;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionListView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionView;
import com.drametor.agro.fragment.discussion.discussionMVP.DiscussionViewDelegate;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.UserRequest;

import java.util.ArrayList;

public class DiscussionFragment extends BaseFragment implements DiscussionListView, View.OnClickListener {
    public static final String TAG = DiscussionFragment.class.getName();
    private DiscussionView discussionPresenter;
    /**
     * Row of the like request that is waiting for a response; -1 means no like has been sent yet.
     * Each like overwrites it, so only the latest row is tracked.
     */
    private int pendingPosition = -1;
    private DiscussionAdapter postAdapter;

    private void setupViews(View view) {
        RecyclerView discussionListView = view.findViewById(R.id.rv_discussion);
        discussionListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        discussionListView.addItemDecoration(new SpaceItemDecoration(20));
        // The adapter starts empty and is filled by showPosts.
        postAdapter = new DiscussionAdapter(getActivity(), new ArrayList<Post>(), new DiscussionAdapter.OnDiscussionActionListener() {
            @Override
            public void showMessage(String message) {
                // Messages from the adapter are shown the same way as presenter errors, as a
                // snackbar.
                onFailure(message);
            }

            @Override
            public void onComment(Post discussion, int position) {
                // The post and its list position are passed under "post" and "post_position".
                Bundle bundle = new Bundle();
                bundle.putParcelable("post", discussion);
                bundle.putInt("post_position", position);
                showFragment(DiscussionPostFragment.TAG, bundle, R.id.container, true);
            }

            @Override
            public void onLike(Post discussion, int position) {
                pendingPosition = position;
                UserRequest userRequest = new UserRequest();
                userRequest.setPostid(discussion.getPostId());
                userRequest.setUserNo(getUserData().getUserNo());
                discussionPresenter.likePost(userRequest);
            }

            @Override
            public void onShare(Post item, int position) {
                if (item != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shared text is the author's name, the phone number, a blank line, the
                    // description, a blank line and the forwarded-message note.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getUserName() + "\n" + item.getPhoneNo() + "\n\n" + item.getDescription() + "\n\n" + getString(R.string.forwarded_message));
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else showMessage(getString(R.string.information_not_available));
            }
        });
        discussionListView.setAdapter(postAdapter);

        MovableFloatingActionButton addPost = view.findViewById(R.id.add_post);
        addPost.setOnClickListener(this);

        // Posting to the view's queue starts the load only after onViewCreated has returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                discussionPresenter.loadDiscussions(getUserData().getUserNo());
            }
        });
    }

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {
        discussionPresenter = new DiscussionViewDelegate(getActivity(), this);
    }

    @Override
    public void releaseViews() {
        discussionPresenter.onSuccess();
    }

    @Override
    public void onPostLiked(ApiResponse apiResponse) {
        // A null response or anything other than "saved" leaves the row unchanged.
        if (apiResponse.getResponse() != null && apiResponse.getResponse().equals("saved")) {
            if (pendingPosition >= 0)
                postAdapter.toggleLike(pendingPosition);

        }
    }

    @Override
    public void onCommentPosted(ApiResponse apiResponse) {

    }

    @Override
    public void onItemSaved(String message) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_post:
                // Opens the add-post screen with no arguments, so its description starts empty.
                showFragment(AddUserPostFragment.TAG, null, R.id.container, true);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discussion, container, false);
    }

    @Override
    public void onFailure(String message) {
        showSnackbar(message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.discussion));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        setupViews(view);
    }

    @Override
    public void showPosts(ArrayList<Post> results) {
        postAdapter.setDiscussions(results);
    }

    @Override
    public void showComments(ArrayList<Comment> comments) {

    }

    /**
     * Replaces the post at the given adapter position, for example with a post whose comments have
     * changed.
     */
    public void refreshPost(Post post, int position) {
        postAdapter.updateDiscussion(post, position);
    }
}
