/*
 * Gson model of a village with an id and a name; toString returns the name.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class Village
{
    @SerializedName("villageId")
    private Integer villageId;
    @SerializedName("village")
    private String village;

    public Village() {
    }

    public Integer getVillageId() {
        return villageId;
    }

    @Override
    public String toString() {
        return village;
    }

    /**
     * Sets only the name; villageId stays null.
     */
    public Village(String village) {
        this.village = village;
    }
}
