/*
 * Read-only Gson model of an advisory for a crop in a city and state. It holds a heading, a list
 * of diseases, texts on pests, forecast, management practice and nutrients, a not-found text, a
 * question, a photo flag and an image URL, and a start and end day. Only getters are defined, so
 * values arrive through deserialization alone. CropRequest copies the start and end day into its
 * request body.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CropAdvisory {

    @SerializedName("cropName")
    private String cropName;

    @SerializedName("cropNameEnglish")
    private String cropNameEnglish;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("heading")
    private String heading;

    /**
     * A JSON array of strings; it stays null, not empty, when the key is absent.
     */
    @SerializedName("disease")
    private ArrayList<String> disease;

    @SerializedName("insectPest")
    private String insectPest;

    @SerializedName("forecastAdvisory")
    private String forecastAdvisory;

    @SerializedName("mgntPracHindi")
    private String mgntPracHindi;

    @SerializedName("nutrient")
    private String nutrient;

    @SerializedName("notFound")
    private String notFound;


    @SerializedName("isPhoto")
    private boolean photo;

    @SerializedName("imageurl")
    private String imageUrl;

    @SerializedName("question")
    private String question;

    /**
     * These are primitive ints, so a missing key leaves 0 rather than null, and CropRequest then
     * sends 0 as its start or end date.
     */
    @SerializedName("startDateDay")
    private int startDateDay;

    @SerializedName("endDateDay")
    private int endDateDay;

    public String getCropName() {
        return cropName;
    }

    public String getCropNameEnglish() {
        return cropNameEnglish;
    }

    public ArrayList<String> getDisease() {
        return disease;
    }

    public int getEndDateDay() {
        return endDateDay;
    }

    public String getForecastAdvisory() {
        return forecastAdvisory;
    }

    public String getHeading() {
        return heading;
    }

    public String getInsectPest() {
        return insectPest;
    }

    public String getMgntPracHindi() {
        return mgntPracHindi;
    }

    public String getNotFound() {
        return notFound;
    }

    public String getNutrient() {
        return nutrient;
    }

    public String getQuestion() {
        return question;
    }

    public int getStartDateDay() {
        return startDateDay;
    }

    public boolean isPhoto() {
        return photo;
    }
}
