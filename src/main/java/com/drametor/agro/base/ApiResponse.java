/*
 * Holds one server reply that Gson fills from the JSON keys in the annotations: a status code, a
 * message, a response string, an image URL and a hash string. As a Parcelable it can be passed
 * between Android components in an Intent or Bundle, with writeToParcel and the Parcel constructor
 * carrying the five fields in one fixed order.
 */
package com.drametor.agro.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiResponse implements Parcelable {

    @SerializedName("code")
    private int statusCode;

    @SerializedName("massage")
    private String message;

    @SerializedName("res")
    private String response;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Written to and read from parcels like the other fields, but this class has no getter for it.
     */
    @SerializedName("hashCode")
    private String contentHash;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getMessage() {
        return this.message;
    }

    public String getResponse() {
        return this.response;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public static final Parcelable.Creator<ApiResponse> CREATOR = new Parcelable.Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel in) { return new ApiResponse(in); }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of writes here is the wire format: the Parcel constructor below must read the
        // same five fields in exactly this order, or values land in the wrong fields.
        parcel.writeInt(statusCode);
        parcel.writeString(message);
        parcel.writeString(response);
        parcel.writeString(imageUrl);
        parcel.writeString(contentHash);
    }

    /**
     * Used only by CREATOR; adding or reordering a field means changing writeToParcel to match.
     */
    protected ApiResponse(Parcel in) {
        statusCode = in.readInt();
        message = in.readString();
        response = in.readString();
        imageUrl = in.readString();
        contentHash = in.readString();
    }

    /**
     * Leaves every field at its default (0 or null) until Gson or a caller fills it.
     */
    public ApiResponse() {
    }
}
