/*
 * Extends ApiResponse with one image name and keeps it Parcelable. Both directions handle the
 * parent's part first, through super.writeToParcel and super(in), and then handle imageName.
 * Changing that order on only one side would make imageName read from the wrong place in the
 * Parcel.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.drametor.agro.base.ApiResponse;

public class PhotoItem extends ApiResponse
{
    @SerializedName("imageName")
    private String imageName;

    public PhotoItem() {
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageName);
    }

    protected PhotoItem(android.os.Parcel in) {
        super(in);
        this.imageName = in.readString();
    }

    /**
     * Builds each item through the protected Parcel constructor, so the parent's fields are read
     * before imageName.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(android.os.Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
