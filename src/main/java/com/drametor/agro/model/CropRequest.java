/*
 * Gson request body that ties a crop, its variety, site and phone number to an advisory's day
 * range, plus a feedback flag.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class CropRequest
{
    @SerializedName("cropId")
    private Integer cropId;

    @SerializedName("varietyId")
    private Integer varietyId;

    @SerializedName("siteId")
    private Integer siteId;

    @SerializedName("phoneNo")
    private String phoneNo;

    @SerializedName("startDate")
    private int startDate;

    @SerializedName("endDate")
    private int endDate;

    @SerializedName("feedback")
    private boolean feedback;

    public CropRequest() {
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    /**
     * Copies the ids and phone number from the Crop and the start and end day from the advisory;
     * both arguments must be non-null. The boxed ids may still be null, and feedback stays false
     * until setFeedback is called.
     */
    public CropRequest(Crop crop, CropAdvisory cropAdvisory) {
        this.cropId = crop.getCropId();
        this.varietyId=crop.getVarietyId();
        this.siteId=crop.getSiteId();
        this.phoneNo=crop.getPhoneNo();
        this.startDate=cropAdvisory.getStartDateDay();
        this.endDate=cropAdvisory.getEndDateDay();
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
