/*
 * Gson model of a district, with an id read from the JSON key id and a display string that
 * toString returns.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class District
{
    @SerializedName("id")
    private Integer districtId;

    @SerializedName("stateDistrict")
    private String stateDistrict;

    /**
     * Sets only the display string; districtId stays null.
     */
    public District(String stateDistrict) {
        this.stateDistrict = stateDistrict;
    }

    public String getStateDistrict() {
        return stateDistrict;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public District() {
    }

    @Override
    public String toString() {
        return stateDistrict;
    }
}
