/*
 * Maps a category record, its numeric id and its type text, from JSON and carries it through a
 * Parcel, with toString giving the text to display.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable{

    @SerializedName("id")
    private Integer categoryId;
    @SerializedName("type")
    private String categoryName;

    public Category() {
    }

    public Category(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        // Returns the type text alone, so a category made with the one-argument constructor shows
        // its name while its id stays null.
        return categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id so a null id survives the round trip; the Parcel
        // constructor reads it back first, then the name.
        dest.writeValue(this.categoryId);
        dest.writeString(this.categoryName);
    }

    protected Category(Parcel in) {
        this.categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.categoryName = in.readString();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
