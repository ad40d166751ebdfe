/*
 * Callbacks the discussion screen implements to receive loaded posts and comments, the results of
 * liking, commenting and saving, and failure messages through the inherited FailureCallback.
 */
package com.drametor.agro.fragment.discussion.discussionMVP;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.base.FailureCallback;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Post;

import java.util.ArrayList;

public interface DiscussionListView extends FailureCallback {

    void showPosts(ArrayList<Post> posts);

    void onPostLiked(ApiResponse response);

    void onCommentPosted(ApiResponse response);

    void showComments(ArrayList<Comment> comments);

    void onItemSaved(String value);
}
