/*
 * Station contact with coordinates, contact type, station id and phone number, filled through
 * setters and mapped to JSON by Gson. Unlike ShopData, stationId here is a primitive int, so an
 * unset id is written as 0, as are unset coordinates.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class StationContact {


    @SerializedName("lon")
    private double lon;

    @SerializedName("lat")
    private double lat;

    @SerializedName("contType")
    private String contType;

    @SerializedName("stationId")
    private int stationId;

    @SerializedName("phoneNo")
    private String phoneNo;

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setContType(String contType) {
        this.contType = contType;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
    
}
