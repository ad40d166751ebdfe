/*
 * Carries a product listing, with item, seller name, phone, location, price, subscription price,
 * packaging, quantity, image name and description, plus two integer flags, as JSON read or written
 * by Gson. It is not a Parcelable, and some fields such as packaging and isValid can only be set,
 * not read, through the methods here.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductItem {

    @Expose
    @SerializedName("item")
    private String item;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phoneNo")
    private String phoneNo;
    /**
     * Prices and quantity are plain strings, so any sum or comparison needs parsing by the caller,
     * and a missing value stays null.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("priceSubscription")
    private String priceSubscription;
    @Expose
    @SerializedName("packaging")
    private String packaging;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("imageName")
    private String imageName;
    @Expose
    @SerializedName("description")
    private String description;

    /**
     * isPayment and isValid are boxed Integers; a JSON object without them leaves null, not 0, so
     * unboxing the result of getIsPayment needs a null check first.
     */
    @Expose
    @SerializedName("isPayment")
    private Integer isPayment;

    @Expose
    @SerializedName("isValid")
    private Integer isValid;

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getIsPayment() {
        return isPayment;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getPrice() {
        return price;
    }



    public String getPriceSubscription() {
        return priceSubscription;
    }

    public void setPriceSubscription(String priceSubscription) {
        this.priceSubscription = priceSubscription;
    }

    public void setIsPayment(Integer isPayment) {
        this.isPayment = isPayment;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }
}
