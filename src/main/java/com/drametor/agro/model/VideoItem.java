/*
 * Gson model of an uploaded video with an id, phone number, title, file name, link, upload date
 * and update time; only title and link have getters.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoItem
{
    @Expose
    @SerializedName("id")
    private Integer videoId;

    @Expose
    @SerializedName("phoneNo")
    private String phoneNo;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("fileName")
    private String fileName;

    @Expose
    @SerializedName("videoLink")
    private String videoLink;

    @Expose
    @SerializedName("uploadDate")
    private String uploadDate;

    @Expose
    @SerializedName("updatedTime")
    private Object updatedTime;

    public String getTitle() {
        return title;
    }

    public String getVideoLink() {
        return videoLink;
    }

    /**
     * Returns videoLink, so anything that shows a video through toString displays its link, or
     * null when the key was missing.
     */
    @Override
    public String toString() {
        return videoLink;
    }
}
