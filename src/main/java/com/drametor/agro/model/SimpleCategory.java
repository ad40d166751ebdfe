/*
 * Gson model of a category: getCategoryName returns categoryName, while toString returns
 * otherName, which is null if that key was absent.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class SimpleCategory {

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("otherName")
    private String otherName;

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String toString() {
        return otherName;
    }
}
