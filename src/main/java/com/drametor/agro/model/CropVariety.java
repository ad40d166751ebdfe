/*
 * Maps one crop variety, with its id, name and type, from JSON and carries it through a Parcel.
 * The only public constructor sets just the name, so id and type come from JSON or a Parcel.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CropVariety implements Parcelable {

    @SerializedName("varietyId")
    private Integer varietyId;
    @SerializedName("varietyName")
    private String varietyName;

    @SerializedName("varietyType")
    private String varietyType;

    public CropVariety(String varietyName) {
        this.varietyName = varietyName;
    }

    public Integer getVarietyId() {
        return varietyId;
    }

    public String getVarietyType() {
        return varietyType;
    }

    @Override
    public String toString() {
        // Shows the variety name, which is the only field a variety built with the public
        // constructor has.
        return varietyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, type must match the Parcel constructor; writeValue keeps a null id
        // as null.
        dest.writeValue(this.varietyId);
        dest.writeString(this.varietyName);
        dest.writeString(this.varietyType);
    }

    protected CropVariety(Parcel in) {
        this.varietyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.varietyName = in.readString();
        this.varietyType = in.readString();
    }

    public static final Parcelable.Creator<CropVariety> CREATOR = new Parcelable.Creator<CropVariety>() {
        @Override
        public CropVariety createFromParcel(Parcel source) {
            return new CropVariety(source);
        }

        @Override
        public CropVariety[] newArray(int size) {
            return new CropVariety[size];
        }
    };
}
