/*
 * Holds one news entry as read from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * and CREATOR lets the platform rebuild instances from a Parcel.
 */
package com.drametor.agro.fragment.newHome;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem implements Parcelable {


    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("newsId")
    private Integer newsId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("newsHeadLine")
    private String newsHeadLine;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("news")
    private String news;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("newsDate")
    private String newsDate;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("newsType")
    private String newsType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("imageName1")
    private String imageName1;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("videoName")
    private String videoName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("newsUrl")
    private String newsUrl;

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public void setNewsHeadLine(String newsHeadLine) {
        this.newsHeadLine = newsHeadLine;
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

    public Integer getNewsId() {
        return newsId;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value into the wrong field.
     */
    protected NewsItem(Parcel in) {
        // A leading flag byte tells a null id from a real one, since writeInt takes a primitive
        // int.
        if (in.readByte() == 0) {
            newsId = null;
        } else {
            newsId = in.readInt();
        }
        newsHeadLine = in.readString();
        news = in.readString();
        newsDate = in.readString();
        newsType = in.readString();
        imageName1 = in.readString();
        videoName = in.readString();
        newsUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For newsId 7 this writes byte 1 and then int 7; for null it writes only byte 0 and no
        // int.
        if (newsId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(newsId);
        }
        dest.writeString(newsHeadLine);
        dest.writeString(news);
        dest.writeString(newsDate);
        dest.writeString(newsType);
        dest.writeString(imageName1);
        dest.writeString(videoName);
        dest.writeString(newsUrl);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable types need this public static field named CREATOR for the platform to rebuild
     * them from a Parcel.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public void setImageName1(String imageName1) {
        this.imageName1 = imageName1;
    }

    public String getImageName1() {
        return imageName1;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }


    /**
     * The no-argument constructor lets objects be built empty and filled through the setters, and
     * lets Gson create instances before setting fields from JSON.
     */
    public NewsItem() {

    }
}
