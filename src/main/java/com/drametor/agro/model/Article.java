/*
 * Holds a heading and a description read from JSON by Gson, plus a selected flag, and carries all
 * three between Android components as a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order, because a Parcel stores values by position and not by name.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Article implements Parcelable {

    @SerializedName("heading")
    String heading;

    @SerializedName("desc")
    String desc;

    /**
     * Starts false on construction and is written to the Parcel as one byte, 1 for true and 0 for
     * false.
     */
    private boolean selected=false;

    public Article() {
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeading() {
        return heading;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.heading);
        dest.writeString(this.desc);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the values in the order writeToParcel writes them; any nonzero byte restores selected
     * as true.
     */
    protected Article(android.os.Parcel in) {
        this.heading = in.readString();
        this.desc = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(android.os.Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
