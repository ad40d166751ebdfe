/*
 * Extends the user query with the answer text and a file URL, and offers getName and getCity as
 * second names for the inherited user name and district.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryAnswer extends UserQueryRequest implements Parcelable {

    @Expose
    @SerializedName("answer")
    private String answer;

    /**
     * filePathUrl comes from the JSON key of the same name and is handed out through getFileUrl.
     */
    @Expose
    @SerializedName("filePathUrl")
    private String filePathUrl;

    public String getAnswer() {
        return answer;
    }

    public String getFileUrl() {
        return filePathUrl;
    }

    /**
     * Goes through the inherited getter because userName is private to UserQueryRequest.
     */
    public String getName() {
        return getUserName();
    }

    public String getCity() {
        return getDistrict();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The answer is written before the file URL, and the protected Parcel constructor reads
        // them back in that order.
        dest.writeString(this.answer);
        dest.writeString(this.filePathUrl);
    }

    public QueryAnswer() {
    }

    protected QueryAnswer(Parcel in) {
        this.answer = in.readString();
        this.filePathUrl = in.readString();
    }

    public static final Parcelable.Creator<QueryAnswer> CREATOR = new Parcelable.Creator<QueryAnswer>() {
        @Override
        public QueryAnswer createFromParcel(Parcel source) {
            return new QueryAnswer(source);
        }

        @Override
        public QueryAnswer[] newArray(int size) {
            return new QueryAnswer[size];
        }
    };
}
