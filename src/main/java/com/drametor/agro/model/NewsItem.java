/*
 * News or scheme entry mapped from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the parcel constructor walk the fields in one fixed order that
 * differs from the declaration order. A field added to one must therefore go in at the same
 * position in the other, or every later field reads the wrong data.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsItem implements Parcelable {

    /**
     * Boxed so a missing id stays null rather than 0.
     */
    @SerializedName("newsId")
    private Integer newsId;

    @SerializedName("newsHeadLine")
    private String newsHeadLine;

    @SerializedName("news")
    private String news;

    @SerializedName("newsDate")
    private String newsDate;

    @SerializedName("newsType")
    private String newsType;

    @SerializedName("type")
    private String type;

    @SerializedName("imageName")
    private String imageName;

    @SerializedName("imageName1")
    private String imageName1;

    @SerializedName("videoName")
    private String videoName;

    @SerializedName("headLine")
    private String headLine;

    @SerializedName("description")
    private String description;

    @SerializedName("languageId")
    private String languageId;

    @SerializedName("schemeDate")
    private String schemeDate;

    @SerializedName("link")
    private String link;

    @SerializedName("newsUrl")
    private String newsUrl;

    public NewsItem(){
    }

    public String getImageName1() {
        return imageName1;
    }

    public String getNews() {
        return news;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsHeadLine() {
        return newsHeadLine;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getSchemeDate() {
        return schemeDate;
    }

    public String getDescription() {
        return description;
    }

    public String getHeadLine() {
        return headLine;
    }

    public String getImageName() {
        return imageName;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeValue tags the value with its type, so readValue can return either null or an
        // Integer.
        dest.writeValue(this.newsId);
        dest.writeString(this.newsHeadLine);
        dest.writeString(this.news);
        dest.writeString(this.newsDate);
        dest.writeString(this.newsType);
        // imageName1 is written before imageName; the read side follows this parcel order, not the
        // field list.
        dest.writeString(this.imageName1);
        dest.writeString(this.videoName);
        dest.writeString(this.headLine);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeString(this.schemeDate);
        dest.writeString(this.imageName);
        dest.writeString(this.languageId);
        dest.writeString(this.newsUrl);
    }

    protected NewsItem(Parcel in) {

        // Uses the Integer class loader for readValue; the cast yields null when null was written.
        this.newsId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newsHeadLine = in.readString();
        this.news = in.readString();
        this.newsDate = in.readString();
        this.newsType = in.readString();
        this.imageName1 = in.readString();
        this.videoName = in.readString();
        this.headLine = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.schemeDate = in.readString();
        this.imageName = in.readString();
        this.languageId = in.readString();
        // newsUrl is the last value in the parcel on both sides.
        this.newsUrl = in.readString();
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {

        @Override
        public NewsItem createFromParcel(Parcel source) {
            return new NewsItem(source);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
