/*
 * Crop name in Hindi and English with an ncdex number, filled from JSON by Gson and passed between
 * Android components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and the two must stay in step.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CropName implements Parcelable{

    @SerializedName("hindiName")
    private String hindiName;

    @SerializedName("englishName")
    private String englishName;

    /**
     * Stays -1 when the JSON omits ncdex, since Gson builds the object through the no-arg
     * constructor, which runs this initializer.
     */
    @SerializedName("ncdex")
    private int ncdex = -1;

    public CropName(){
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getNcdex(){
        return ncdex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns the Hindi name, possibly null, so anything that shows the object through
        // toString, such as an ArrayAdapter, displays the Hindi name.
        return hindiName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(hindiName);
        dest.writeString(englishName);
        dest.writeInt(ncdex);
    }

    public static final Parcelable.Creator<CropName> CREATOR = new Parcelable.Creator<CropName>() {

        @Override
        public CropName createFromParcel(Parcel source) {
            return new CropName(source);
        }

        @Override
        public CropName[] newArray(int size) {
            return new CropName[size];
        }
    };

    /**
     * Reads hindiName, englishName and then ncdex, matching the write order exactly.
     */
    protected CropName(Parcel in) {
        this.hindiName = in.readString();
        this.englishName = in.readString();
        this.ncdex = in.readInt();
    }
}
