/*
 * Carries a referral code and a count on top of the shared ApiResponse fields, read from JSON and
 * passed through a Parcel.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drametor.agro.base.ApiResponse;

public class ReferralInfo extends ApiResponse {

    @Expose
    @SerializedName("referralCode")
    private String referralCode;
    /**
     * count arrives and stays as text; callers that need a number must parse it, and it is null
     * when the key is absent.
     */
    @Expose
    @SerializedName("count")
    private String count;

    public String getCount() {
        return count;
    }

    public String getReferralCode() {
        return referralCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the superclass part first matches the constructor, which calls super(in) before
        // reading the code and then the count.
        super.writeToParcel(dest, flags);
        dest.writeString(this.referralCode);
        dest.writeString(this.count);
    }

    public ReferralInfo() {
    }

    protected ReferralInfo(Parcel in) {
        super(in);
        this.referralCode = in.readString();
        this.count = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReferralInfo> CREATOR = new Parcelable.Creator<ReferralInfo>() {
        @Override
        public ReferralInfo createFromParcel(Parcel source) {
            return new ReferralInfo(source);
        }

        @Override
        public ReferralInfo[] newArray(int size) {
            return new ReferralInfo[size];
        }
    };
}
