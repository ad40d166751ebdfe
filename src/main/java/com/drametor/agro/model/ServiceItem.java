/*
 * Service description from JSON with a free flag, duration, price and a list of subscription
 * plans. It is passed between components as a Parcelable whose write order and read order must
 * match.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceItem implements Parcelable {

    @Expose
    @SerializedName("serviceAPI")
    private String serviceAPI;

    @Expose
    @SerializedName("serviceDesc")
    private String serviceDesc;

    /**
     * Held as an int; isFree() treats only 1 as free, so 0, 2 or -1 all read as not free.
     */
    @Expose
    @SerializedName("isFree")
    private int isFree;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("serviceCost")
    private ArrayList<SubscriptionPlan> serviceCost;

    @Expose
    @SerializedName("price")
    private Integer price;

    public ServiceItem(){

    }

    public int getDuration() {
        return duration;
    }

    /**
     * String.valueOf on a null Integer returns the text "null" instead of throwing.
     */
    public String getPrice() {
        return String.valueOf(price);
    }

    public String getServiceAPI() {
        return serviceAPI;
    }

    public ArrayList<SubscriptionPlan> getServiceCost() {
        return serviceCost;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public boolean isFree() {
        return isFree == 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.serviceAPI);
        // The plan list is written second, right after serviceAPI, and read back with
        // SubscriptionPlan.CREATOR. A null list is written as null and reads back as null.
        dest.writeTypedList(this.serviceCost);
        dest.writeString(this.serviceDesc);
        dest.writeInt(this.isFree);
        dest.writeInt(this.duration);
        // writeValue keeps a null price null across the parcel.
        dest.writeValue(this.price);
    }

    protected ServiceItem(Parcel in) {
        this.serviceAPI = in.readString();
        this.serviceCost = in.createTypedArrayList(SubscriptionPlan.CREATOR);
        this.serviceDesc = in.readString();
        this.isFree = in.readInt();
        this.duration = in.readInt();
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceItem> CREATOR = new Parcelable.Creator<ServiceItem>() {

        @Override
        public ServiceItem createFromParcel(Parcel source) {
            return new ServiceItem(source);
        }

        @Override
        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };
}
