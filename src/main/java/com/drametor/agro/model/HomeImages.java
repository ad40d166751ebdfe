/*
 * Carries a response with three lists of image attachments, grouped as global, state and district,
 * plus one advert text, built on the shared ApiResponse fields. Gson fills the lists from the JSON
 * keys, the getters hand them out as they are, and the Parcel pair handles the superclass part
 * first and then the lists and text in one fixed order.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.drametor.agro.base.ApiResponse;

import java.util.ArrayList;

public class HomeImages extends ApiResponse {

    @SerializedName("globalimageNames")
    private ArrayList<Attachment> globalImageNames;
    @SerializedName("districtimageNames")
    private ArrayList<Attachment> districtImageNames;
    @SerializedName("stateimageNames")
    private ArrayList<Attachment> stateImageNames;
    @SerializedName("adText")
    private String adText;

    public String getAdText() {
        return adText;
    }

    public ArrayList<Attachment> getDistrictImageNames() {
        return districtImageNames;
    }

    public ArrayList<Attachment> getGlobalImageNames() {
        return globalImageNames;
    }

    public ArrayList<Attachment> getStateImageNames() {
        return stateImageNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first because the Parcel constructor calls super(in) before
        // reading the lists; the order state, district, global, then text must match there too.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.stateImageNames);
        dest.writeTypedList(this.districtImageNames);
        dest.writeTypedList(this.globalImageNames);
        dest.writeString(this.adText);
    }

    public HomeImages() {
    }

    protected HomeImages(Parcel in) {
        super(in);
        // Each list is rebuilt with Attachment.CREATOR; a list written as null comes back as null
        // rather than empty.
        this.stateImageNames = in.createTypedArrayList(Attachment.CREATOR);
        this.districtImageNames = in.createTypedArrayList(Attachment.CREATOR);
        this.globalImageNames = in.createTypedArrayList(Attachment.CREATOR);
        this.adText = in.readString();
    }

    public static final Parcelable.Creator<HomeImages> CREATOR = new Parcelable.Creator<HomeImages>() {
        @Override
        public HomeImages createFromParcel(Parcel source) {
            return new HomeImages(source);
        }

        @Override
        public HomeImages[] newArray(int size) {
            return new HomeImages[size];
        }
    };
}
