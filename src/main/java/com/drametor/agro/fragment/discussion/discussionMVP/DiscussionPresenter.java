/*
 * Requests the delegate can start: load all posts, one post or a post's comments, add a comment,
 * save a post, and like one. The delegate's onSuccess calls the inherited onComplete.
 */
package com.drametor.agro.fragment.discussion.discussionMVP;

import com.drametor.agro.base.CompleteCallback;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.PostRequest;
import com.drametor.agro.model.UserRequest;

public interface DiscussionPresenter extends CompleteCallback {

    void loadDiscussions(String userNo);

    void loadPost(String userNo, String postId);

    void addComment(Comment comment);

    void loadComments(String userNo, String postId);

    void saveItem(PostRequest post);

    void likePost(UserRequest userRequest);
}
