/*
 * Collects a user's query together with name, phone, place and birth date and time, for sending or
 * reading as JSON; QueryAnswer extends it and reaches the private fields only through these
 * getters.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserQueryRequest {

    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("phoneNo")
    private String phoneNo;
    @Expose
    @SerializedName("district")
    private String district;
    /**
     * Birth date and time are kept as text, so their format is whatever the caller or the JSON
     * supplies; no parsing or checking happens here.
     */
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("tehsil")
    private String tehsil;
    @Expose
    @SerializedName("village")
    private String village;
    @Expose
    @SerializedName("query")
    private String query;
    @Expose
    @SerializedName("timeOfBirth")
    private String timeOfBirth;
    /**
     * phoneNo, tehsil, village and languageId have setters but no getters in this class, so they
     * are filled in and written out by Gson without being read back through it.
     */
    @Expose
    @SerializedName("languageId")
    private String languageId;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTimeOfBirth() {
        return timeOfBirth;
    }

    public void setTimeOfBirth(String timeOfBirth) {
        this.timeOfBirth = timeOfBirth;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getDistrict() {
        return district;

    }

    public String getUserName() {
        return userName;
    }


}
