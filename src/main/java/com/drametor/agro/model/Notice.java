/*
 * Gson model of a posted notice, with a title, details, post, level, post and last dates, language
 * id, image name and link, carried between Android components as a Parcel. Details, post date and
 * language id have no getter here, so they travel only through JSON and the Parcel. writeToParcel
 * writes nine values, and the Parcel constructor reads them back in the same order.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Notice implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("details")
    private String details;

    @SerializedName("post")
    private String post;

    @SerializedName("level")
    private String level;

    /**
     * Declared as Object, so Gson stores whatever JSON type arrives, such as a String for text or
     * a Double for a number. It is parcelled with writeValue and readValue, which work only for
     * types a Parcel knows how to write.
     */
    @SerializedName("postDate")
    private Object postDate;

    @SerializedName("lastDate")
    private String lastDate;

    @SerializedName("languageId")
    private String languageId;

    @SerializedName("imageName")
    private String imageName;

    @SerializedName("link")
    private String link;

    public Notice() {
    }

    public String getImageName() {
        return imageName;
    }

    public String getLastDate() {
        return lastDate;
    }

    public String getLevel() {
        return level;
    }

    public String getLink() {
        return link;
    }

    public String getPost() {
        return post;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.details);
        dest.writeString(this.post);
        dest.writeString(this.level);
        dest.writeValue(this.postDate);
        dest.writeString(this.lastDate);
        dest.writeString(this.languageId);
        dest.writeString(this.imageName);
        dest.writeString(this.link);
    }

    /**
     * Mirrors writeToParcel one entry at a time; postDate alone goes through readValue, and the
     * other eight entries use readString.
     */
    protected Notice(android.os.Parcel in) {
        this.title = in.readString();
        this.details = in.readString();
        this.post = in.readString();
        this.level = in.readString();
        this.postDate = in.readValue(Object.class.getClassLoader());
        this.lastDate = in.readString();
        this.languageId = in.readString();
        this.imageName = in.readString();
        this.link = in.readString();
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(android.os.Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
