/*
 * Holds one comment on a post as mapped from JSON, plus an avatar colour kept only in the object;
 * callers fill it through setters and read back the text, date and user name.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("commentId")
    private Integer commentId;
    @SerializedName("commentDate")
    private Long commentDate;
    @SerializedName("commentText")
    private String commentText;
    @SerializedName("userName")
    private String userName;
    @SerializedName("commentBy")
    private String commentBy;
    @SerializedName("postId")
    private Integer postId;

    /**
     * Holds the avatar colour; it starts as null until setAvatarColor is called and is read back
     * by getAvatarColor.
     */
    private Integer selectedId = null;

    public Integer getAvatarColor() {
        return selectedId;
    }

    public void setCommentDate(Long commentDate) {
        this.commentDate = commentDate;
    }

    public void setAvatarColor(Integer avatarColor) {
        this.selectedId = avatarColor;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCommentBy(String commentBy) {
        this.commentBy = commentBy;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentText() {
        return commentText;
    }

    public Long getCommentDate() {
        return commentDate;
    }

    public String getUserName() {
        return userName;
    }
}
