/*
 * Shop details that Gson maps to JSON keys, set field by field through setters; imageName is the
 * only field with a getter.
 */
package com.drametor.agro.model;

import java.util.ArrayList;

public class ShopData {

    @com.google.gson.annotations.SerializedName("name")
    private String name;

    @com.google.gson.annotations.SerializedName("shopName")
    private String shopName;

    /**
     * Boxed, so an unset station id stays null, and Gson's default settings leave null fields out
     * of the JSON.
     */
    @com.google.gson.annotations.SerializedName("stationId")
    private Integer stationId;

    @com.google.gson.annotations.SerializedName("description")
    private String description;

    @com.google.gson.annotations.SerializedName("address")
    private String address;

    @com.google.gson.annotations.SerializedName("phoneNo")
    private String phoneNo;

    @com.google.gson.annotations.SerializedName("imageName")
    private String imageName;

    @com.google.gson.annotations.SerializedName("shopType")
    private ArrayList<String> shopType;

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * The list reference is kept as passed, so later changes to it show up in this object.
     */
    public void setShopType(ArrayList<String> shopType) {
        this.shopType = shopType;
    }
}
