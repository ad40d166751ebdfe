/*
 * Maps a state or district entry, an id and its display text, from JSON; toString returns the
 * text, and the one-argument constructor leaves the id null.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class StateDistrict {

    @SerializedName("id")
    private Integer id;
    @SerializedName("stateDistrict")
    private String stateDistrict;

    public Integer getId() {
        return id;
    }

    public StateDistrict() {
    }

    @Override
    public String toString() {
        return stateDistrict;
    }

    public StateDistrict(String stateDistrict) {
        this.stateDistrict = stateDistrict;
    }
}
