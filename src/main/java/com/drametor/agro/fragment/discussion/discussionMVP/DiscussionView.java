package com.drametor.agro.fragment.discussion.discussionMVP;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.ResultCallback;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.PostRequest;
import com.drametor.agro.model.UserRequest;

import java.util.ArrayList;

/**
 * Sits between presenter and screen: show and on methods carry results up, and the other methods
 * pass requests down to the presenter.
 */
public interface DiscussionView extends ResultCallback {

    /**
     * The presenter only calls this with a non-null list, and for a single post only with a
     * non-empty one.
     */
    void showDiscussions(ArrayList<Post> posts);

    void onPostLiked(ApiResponse response);

    void onCommentPosted(ApiResponse response);

    void loadComments(String userNo, String postId);

    void showComments(ArrayList<Comment> comments);

    void onItemSaved(String message);

    void loadDiscussions(String userNo);

    void loadPost(String userNo, String postId);

    void likePost(UserRequest userRequest);

    void addComment(Comment comment);

    void saveItem(PostRequest post);
}
