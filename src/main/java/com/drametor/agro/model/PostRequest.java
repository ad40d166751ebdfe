/*
 * Request body for creating a post, filled through setters and written to JSON under the keys
 * imageName, lat, lon, postText and postBy.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class PostRequest  {

    @SerializedName("imageName")
    String imageName;

    /**
     * A float keeps about seven significant digits, so coordinates lose precision beyond roughly
     * that.
     */
    @SerializedName("lat")
    float lat;

    @SerializedName("lon")
    float lon;

    @SerializedName("postText")
    String postText;

    @SerializedName("postBy")
    String postBy;

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }
}
