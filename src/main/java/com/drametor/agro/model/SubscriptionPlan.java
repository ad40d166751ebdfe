/*
 * Maps a subscription plan, its type text and integer price, from JSON and carries it through a
 * Parcel.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPlan implements Parcelable {

    @Expose
    @SerializedName("planType")
    private String planType;
    @Expose
    @SerializedName("price")
    private Integer price;

    public SubscriptionPlan() {
    }

    public String getPlanType() {
        return planType;
    }


    /**
     * String.valueOf on the boxed price gives "199" for 199, and the four-letter text "null" when
     * no price was set.
     */
    public String getPriceText() {
        return String.valueOf(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Price is written before plan type, unlike the field order, and the constructor reads it
        // first too; writeValue keeps a null price null.
        dest.writeValue(this.price);
        dest.writeString(this.planType);
    }

    protected SubscriptionPlan(Parcel in) {
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
        this.planType = in.readString();
    }

    public static final Parcelable.Creator<SubscriptionPlan> CREATOR = new Parcelable.Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel source) {
            return new SubscriptionPlan(source);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
