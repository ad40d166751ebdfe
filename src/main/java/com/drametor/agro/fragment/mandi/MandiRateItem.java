/*
 * Holds one mandi rate row, with Gson mapping the fields to the JSON keys id, rateText,
 * updatedTime and crop. NewMandiFragment fills it through the setters. Only the rate text and
 * update time have getters.
 */
package com.drametor.agro.fragment.mandi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MandiRateItem {
    @Expose
    @SerializedName("id")
    private Integer mandiId;

    @Expose
    @SerializedName("rateText")
    private String rateText;

    @Expose
    @SerializedName("updatedTime")
    private String updatedTime;

    @Expose
    @SerializedName("crop")
    private String crop;

    public void setMandiId(Integer mandiId) {
        this.mandiId = mandiId;
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getRateText() {
        return rateText;
    }
}
