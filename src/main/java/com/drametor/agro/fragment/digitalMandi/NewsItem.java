/*
 * Holds one news entry as filled by the fragment's JSON loop. The headline, type, paragraph, image
 * name and date are plain strings, and the type and date carry display prefixes. The Gson
 * annotations name the same keys as the server array, but the fragment sets each field by hand.
 */
package com.drametor.agro.fragment.digitalMandi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsItem {

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("headLine")
    private String headLine;
    @Expose
    @SerializedName("newsType")
    private String newsType;
    @Expose
    @SerializedName("paragraph")
    private String paragraph;
    @Expose
    @SerializedName("imageName")
    private String imageName;
    @Expose
    @SerializedName("newsDate")
    private String newsDate;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getParagraph() {
        return paragraph;
    }

    public String getHeadLine() {
        return headLine;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }
}
