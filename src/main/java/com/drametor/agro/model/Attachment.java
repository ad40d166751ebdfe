/*
 * Holds the links for one attached item (an image URL, a general URL and a PDF URL) as mapped from
 * JSON by Gson, and lets it travel in an Android Parcel. writeToParcel and the Parcel constructor
 * must walk the three strings in one shared order, and CREATOR is how Parcel code rebuilds
 * instances.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment implements Parcelable{

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("pdfUrl")
    private String pdfUrl;

    public Attachment() {
    }

    @Override
    public String toString() {
        // Returns only the image URL, so text built from an Attachment shows that link, or null
        // when it was never set.
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image URL is written before the PDF URL and the URL, and the Parcel constructor
        // reads them in that order.
        dest.writeString(this.imageUrl);
        dest.writeString(this.pdfUrl);
        dest.writeString(this.url);
    }

    protected Attachment(Parcel in) {
        this.imageUrl = in.readString();
        this.pdfUrl = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
