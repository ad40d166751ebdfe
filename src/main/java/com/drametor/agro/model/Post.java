/*
 * Represents one post as delivered in JSON, with its text, image name, author details, counts and
 * like state, plus an avatar colour kept only in the object. Callers update likes and comments
 * through setters, and several getters are second names for the same fields. writeToParcel and the
 * protected Parcel constructor must handle all ten fields in the same order so a post keeps its
 * counts, like state and colour across a Parcel.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Post implements Parcelable {

    @SerializedName("id")
    private String postId;
    @SerializedName("description")
    private String description;

    /**
     * createdDate is a boxed Long, null when the JSON has no value, and getCreatedDate and
     * getPostDate both return it.
     */
    @SerializedName("createdDate")
    private Long createdDate;

    @SerializedName("imageName")
    private String imageName;

    @SerializedName("phoneNo")
    private String phoneNo;

    /**
     * The counts are boxed Integers that can be null, and unboxing a null one throws
     * NullPointerException.
     */
    @SerializedName("commentsCount")
    private Integer commentsCount;

    @SerializedName("likesCount")
    private Integer likesCount;

    @SerializedName("userName")
    private String userName;

    /**
     * liked is a Boolean that may be null; getLiked and isLiked both return this same object.
     */
    @SerializedName("liked")
    private Boolean liked;

    /**
     * Starts null and changes only through setAvatarColor or the Parcel constructor.
     */
    private Integer extraCount = null;

    public Post() {
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public String getPostId() {
        return postId;
    }

    public String getImageName() {
        return imageName;
    }

    public Boolean getLiked() {
        return liked;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getUserName() {
        return userName;
    }

    public Boolean isLiked() {
        return liked;
    }

    /**
     * The avatar colour is kept in extraCount.
     */
    public Integer getAvatarColor() {
        return extraCount;
    }

    public String getImage() {
        return imageName;
    }

    public Long getPostDate() {
        return createdDate;
    }

    /**
     * A post has no title; the poster's phone number stands in its place, as in the feed's share.
     */
    public String getTitle() {
        return phoneNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postId);
        dest.writeString(this.description);
        // Boxed fields go through writeValue and readValue with a class loader so nulls survive,
        // while strings use writeString; the protected constructor mirrors this sequence of ten
        // values.
        dest.writeValue(this.createdDate);
        dest.writeString(this.imageName);
        dest.writeString(this.phoneNo);
        dest.writeValue(this.commentsCount);
        dest.writeValue(this.likesCount);
        dest.writeString(this.userName);
        dest.writeValue(this.liked);
        // The avatar colour is the last value; reading stops after it, so a new field must be
        // appended on both sides in step.
        dest.writeValue(this.extraCount);
    }

    public void setAvatarColor(Integer avatarColor) {
        this.extraCount = avatarColor;
    }

    protected Post(Parcel in) {
        this.postId = in.readString();
        this.description = in.readString();
        this.createdDate = (Long) in.readValue(Long.class.getClassLoader());
        this.imageName = in.readString();
        this.phoneNo = in.readString();
        this.commentsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.likesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userName = in.readString();
        this.liked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.extraCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
