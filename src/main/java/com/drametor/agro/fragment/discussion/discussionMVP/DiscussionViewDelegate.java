/*
 * Connects the discussion screen to the presenter. The delegate implements DiscussionView and
 * builds a DiscussionPresenterImpl with itself as that view. It forwards each load, like, comment
 * and save request to the presenter and passes every result and failure back to the
 * DiscussionListView unchanged. A request goes from the delegate to the presenter and then to the
 * network, and its outcome comes back through the delegate to the list view.
 */
package com.drametor.agro.fragment.discussion.discussionMVP;

import android.content.Context;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.PostRequest;
import com.drametor.agro.model.UserRequest;

import java.util.ArrayList;

public class DiscussionViewDelegate implements DiscussionView {

    private DiscussionListView view;
    private DiscussionPresenter presenter;

    public DiscussionViewDelegate(Context context, DiscussionListView view) {
        this.view = view;
        // Built in the constructor with this delegate as its view, so requests can be made as soon
        // as the delegate exists, and all results come back here.
        this.presenter = new DiscussionPresenterImpl(context, this);
    }

    @Override
    public void showDiscussions(ArrayList<Post> posts) {
        // Posts are passed to showPosts, the list view's method for them.
        view.showPosts(posts);
    }

    @Override
    public void onPostLiked(ApiResponse response) {
        view.onPostLiked(response);
    }

    @Override
    public void onCommentPosted(ApiResponse response) {
        view.onCommentPosted(response);
    }

    @Override
    public void loadComments(String userNo, String postId) {
        presenter.loadComments(userNo, postId);
    }

    @Override
    public void showComments(ArrayList<Comment> comments) {
        view.showComments(comments);
    }

    @Override
    public void onFailure(String message) {
        view.onFailure(message);
    }

    @Override
    public void onItemSaved(String value) {
        view.onItemSaved(value);
    }

    @Override
    public void loadDiscussions(String userNo) {
        presenter.loadDiscussions(userNo);
    }

    @Override
    public void likePost(UserRequest userRequest) {
        presenter.likePost(userRequest);
    }

    @Override
    public void addComment(Comment comment) {
        presenter.addComment(comment);
    }

    @Override
    public void saveItem(PostRequest post) {
        presenter.saveItem(post);
    }


    @Override
    public void loadPost(String userNo, String postId) {
        presenter.loadPost(userNo, postId);
    }

    @Override
    public void onSuccess() {

        // Ends the current work. The presenter hides its dialog and cancels pending requests,
        // whose results then never reach the list view.
        presenter.onComplete();
    }
}
