/*
 * Maps a shop contact, its name, address and contact text, from JSON, carries it through a Parcel
 * and builds a one-line label in toString.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShopContact implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("contact")
    private String contact;

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getName() {
        return name;
    }


    @Override
    public String toString() {
        // TextUtils.isEmpty treats null and "" alike. With name "Depot" and contact "12345" the
        // label is "Depot 12345"; with only contact "12345" it is "12345"; with neither it is the
        // word Empty. The address never appears in the label.
        if (TextUtils.isEmpty(this.name) && TextUtils.isEmpty(this.contact)) {
            return "Empty";
        } else if (TextUtils.isEmpty(this.name)) {
            return this.contact;
        } else if (TextUtils.isEmpty(this.contact)) {
            return this.name;
        } else {
            return this.name + " " + this.contact;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, address, contact must match the Parcel constructor.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.contact);
    }

    public ShopContact() {
    }

    protected ShopContact(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.contact = in.readString();
    }

    public static final Parcelable.Creator<ShopContact> CREATOR = new Parcelable.Creator<ShopContact>() {
        @Override
        public ShopContact createFromParcel(Parcel source) {
            return new ShopContact(source);
        }

        @Override
        public ShopContact[] newArray(int size) {
            return new ShopContact[size];
        }
    };
}
