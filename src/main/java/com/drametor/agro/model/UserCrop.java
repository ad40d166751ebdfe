/*
 * Gson model of one crop record for a phone number, with an irrigation id, sowing and last-updated
 * times, an other-variety name, crop id, status and crop name. Every field is public and carries
 * @Expose.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCrop
{
    @Expose
    @SerializedName("phoneNo")
    public String phoneNo;

    @Expose
    @SerializedName("irrigationId")
    public Integer irrigationId;

    /**
     * Typed as Object, so Gson keeps the raw JSON value, a String, a Double or a map, without any
     * date parsing; lastUpdatedTime works the same way.
     */
    @Expose
    @SerializedName("sowingDate")
    public Object sowingDate;
    @Expose
    @SerializedName("lastUpdatedTime")
    public Object lastUpdatedTime;

    @Expose
    @SerializedName("otherVarietyName")
    public String otherVarietyName;

    @Expose
    @SerializedName("cropId")
    public Integer cropId;

    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("cropName")
    public String cropName;

    public String getCropName() {
        return cropName;
    }

    public String getOtherVarietyName() {
        return otherVarietyName;
    }

    public Integer getStatus() {
        return status;
    }
}
