package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Realm-stored feed entry. Public getters and setters route through the one-letter methods below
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
    private long timestamp;
    private int rank;

    public FeedItem() {
    }

    /**
     * l() reads cropId, while l(String) writes tags.
     */
    public String getCropId() {
        return l();
    }

    public int getRank() {
        return v();
    }

    public String getJobId() {
        return J();
    }

    public String getMessage() {
        return f();
    }

    public String getNewsId() {
        return I();
    }

    public String getPostId() {
        return p();
    }

    public String getTags() {
        return o();
    }

    public long getTimestamp() {
        return y();
    }

    public long getNotificationId() {
        return y();
    }

    public String getTitle() {
        return x();
    }

    public String getVarietyId() {
        return e();
    }

    public void updateTimestamp(long timestampToUpdate) {
        // Same as setTimestamp.
        setTimestamp(timestampToUpdate);
    }

    public void d(int rank) {
        this.rank = rank;

    }

    public void setRank(int rank) {
        d(rank);
    }

    public String x() {
        return title;
    }

    public void setJobId(String jobId) {
        c(jobId);
    }

    public void setMessage(String message) {
        a(message);
    }

    public void setNewsId(String newsId) {
        d(newsId);
    }

    public void setPostId(String postId) {
        j(postId);
    }

    public void setTags(String tags) {
        l(tags);
    }

    public void setTitle(String title) {
        h(title);
    }

    public String f() {
        return message;
    }

    /**
     * f(String) writes cropId, while f() reads message.
     */
    public void f(String cropId) {
        this.cropId = cropId;
    }

    /**
     * Unlike the other setters, this writes the field directly instead of going through an
     * interface method.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void c(String jobId) {
        this.jobId = jobId;
    }

    public void h(String title) {
        this.title = title;
    }

    public void a(String message) {
        this.message = message;
    }

    /**
     * photoId has no public getter or setter and is reachable only through m(String) and n().
     */
    public void m(String photoId) {
        this.photoId = photoId;
    }

    public String n() {
        return photoId;
    }

    public String J() {
        return jobId;
    }

    public String p() {
        return postId;
    }

    public void j(String postId) {
        this.postId = postId;
    }

    public void d(String newsId) {
        this.newsId = newsId;
    }

    public String I() {
        return newsId;
    }

    public String l() {
        return cropId;
    }


    public String o() {
        return tags;
    }


    public void l(String tags) {
        this.tags = tags;
    }


    public long y() {
        return timestamp;
    }

    public String e() {
        return varietyId;
    }

    public int v() {
        return rank;
    }

    /**
     * Sole writer of varietyId. There is no public setter.
     */
    public void k(String varietyId) {
        this.varietyId = varietyId;
    }

}
