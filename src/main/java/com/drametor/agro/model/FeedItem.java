/*
 * Feed entry stored in Realm with identifiers, text and tags mapped to JSON, plus a timestamp and
 * rank that carry no Expose annotation, so a Gson instance limited to exposed fields skips them.
 * Each field has its own read and write methods. Not every field has both a public getter and
 * setter: cropId and varietyId have getters but no setters. On a managed Realm object, every write
 * must happen inside a Realm write transaction.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm-stored feed entry. Public getters and setters route through the read and write methods below
 * rather than the fields, so an override of those methods changes what every getter and setter
 * sees.
 */
public class FeedItem extends RealmObject {

    @Expose
    @SerializedName("postId")
    private String postId;
    @Expose
    @SerializedName("newsId")
    private String newsId;
    @Expose
    @SerializedName("jobId")
    private String jobId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("photoId")
    private String photoId;
    @Expose
    @SerializedName("cropId")
    private String cropId;
    @Expose
    @SerializedName("varietyId")
    private String varietyId;
    @Expose
    @SerializedName("tags")
    private String tags;
    /**
     * Serves both as the item's timestamp and, through getNotificationId, as its notification id.
     */
    private long timestamp;
    private int rank;

    public FeedItem() {
    }

    public String getCropId() {
        return readCropId();
    }

    public int getRank() {
        return readRank();
    }

    public String getJobId() {
        return readJobId();
    }

    public String getMessage() {
        return readMessage();
    }

    public String getNewsId() {
        return readNewsId();
    }

    public String getPostId() {
        return readPostId();
    }

    public String getTags() {
        return readTags();
    }

    public long getTimestamp() {
        return readTimestamp();
    }

    /**
     * Returns the timestamp, so updating the timestamp also changes the notification id.
     */
    public long getNotificationId() {
        return readTimestamp();
    }

    public String getTitle() {
        return readTitle();
    }

    public String getVarietyId() {
        return readVarietyId();
    }

    /**
     * Another name for setTimestamp, which writes the field directly.
     */
    public void updateTimestamp(long timestampToUpdate) {
        setTimestamp(timestampToUpdate);
    }

    public void writeRank(int rank) {
        this.rank = rank;

    }

    /**
     * Goes through writeRank, so rank is only ever written in writeRank.
     */
    public void setRank(int rank) {
        writeRank(rank);
    }

    public String readTitle() {
        return title;
    }

    public void setJobId(String jobId) {
        writeJobId(jobId);
    }

    public void setMessage(String message) {
        writeMessage(message);
    }

    public void setNewsId(String newsId) {
        writeNewsId(newsId);
    }

    public void setPostId(String postId) {
        writePostId(postId);
    }

    public void setTags(String tags) {
        writeTags(tags);
    }

    public void setTitle(String title) {
        writeTitle(title);
    }

    public String readMessage() {
        return message;
    }

    public void writeCropId(String cropId) {
        this.cropId = cropId;
    }

    /**
     * Unlike the other setters, this writes the field directly instead of going through an
     * accessor method.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void writeJobId(String jobId) {
        this.jobId = jobId;
    }

    public void writeTitle(String title) {
        this.title = title;
    }

    public void writeMessage(String message) {
        this.message = message;
    }

    /**
     * photoId has no public getter or setter and is reachable only through writePhotoId and readPhotoId.
     */
    public void writePhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String readPhotoId() {
        return photoId;
    }

    public String readJobId() {
        return jobId;
    }

    public String readPostId() {
        return postId;
    }

    public void writePostId(String postId) {
        this.postId = postId;
    }

    public void writeNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String readNewsId() {
        return newsId;
    }

    public String readCropId() {
        return cropId;
    }


    public String readTags() {
        return tags;
    }


    public void writeTags(String tags) {
        this.tags = tags;
    }


    public long readTimestamp() {
        return timestamp;
    }

    public String readVarietyId() {
        return varietyId;
    }

    public int readRank() {
        return rank;
    }

    public void writeVarietyId(String varietyId) {
        this.varietyId = varietyId;
    }

}
