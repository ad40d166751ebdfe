/*
 * Holds a language label and its id as read by Gson, and passes both through an Android Parcel.
 * toString returns the label, so any text built from the object through toString shows language
 * and not languageId.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Language implements Parcelable {

    @SerializedName("language")
    private String language;

    @SerializedName("languageId")
    private String languageId;

    public Language() {
    }

    public String getLanguageId() {
        return languageId;
    }

    @Override
    public String toString() {
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeString(this.languageId);
    }

    /**
     * Reads language and then languageId, the order writeToParcel writes them; swapping the order
     * on either side would swap the two values.
     */
    protected Language(android.os.Parcel in) {
        this.language = in.readString();
        this.languageId = in.readString();
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(android.os.Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
