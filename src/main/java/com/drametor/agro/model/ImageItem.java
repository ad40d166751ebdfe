/*
 * Describes one image with its id, name, language id and URL, filled either from JSON or through
 * the setters, and carried through a Parcel. toString gives the image name, and the public Parcel
 * constructor lets code outside the package rebuild an item directly as well as through CREATOR.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageItem implements Parcelable{

    @Expose
    @SerializedName("id")
    private String imageId;
    @Expose
    @SerializedName("imageName")
    private String imageName;

    @Expose
    @SerializedName("languageId")
    private String languageId;

    @Expose
    @SerializedName("url")
    private String url;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getImageName() {
        return imageName;
    }

    public ImageItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns the image name, or null if neither JSON nor setImageName supplied one.
        return imageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the URL, the id and the language id, and the public Parcel
        // constructor reads them in the same order.
        dest.writeString(this.imageName);
        dest.writeString(this.url);
        dest.writeString(this.imageId);
        dest.writeString(this.languageId);
    }

    /**
     * Reads four strings in the order writeToParcel wrote them; because all four are strings, a
     * reordering on only one side would swap values without any error.
     */
    public ImageItem(Parcel in) {
        this.imageName = in.readString();
        this.url = in.readString();
        this.imageId = in.readString();
        this.languageId = in.readString();
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
