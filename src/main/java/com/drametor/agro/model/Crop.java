/*
 * Gson model of a user's crop, with its names, variety and area-type lists, ids, sowing date,
 * phone number, language id, photo flag and site, carried between Android components as a Parcel.
 * writeToParcel writes seventeen values, and the Parcel constructor reads them back in the same
 * order with matching methods. Both nested lists are rebuilt through the element types' CREATOR
 * objects. toString picks the Hindi name over the plain name, and clone gives a shallow copy.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Crop implements Parcelable,Cloneable
{
    @SerializedName("cropId")
     private Integer cropId;
    @SerializedName("cropName")
    private String cropName;

    @SerializedName("cropHindiName")
    private String cropHindiName;

    /**
     * Written with writeTypedList and rebuilt with CropVariety.CREATOR, so the element type has to
     * stay Parcelable.
     */
    @SerializedName("varietyList")
    private ArrayList<CropVariety> varietyList;

    /**
     * Parcelled the same way as varietyList, with elements rebuilt through Category.CREATOR.
     */
    @SerializedName("areaType")
    private ArrayList<Category> areaType;

    @SerializedName("areaTypeName")
    private String areaTypeName;

    @SerializedName("area_type_id")
    private Integer areaTypeId;

    @SerializedName("varietyId")
    private Integer varietyId;

    @SerializedName("sowingDate")
    private String sowingDate;

    @SerializedName("phoneNo")
    private String phoneNo;

    @SerializedName("varietyType")
    private String varietyType;

    @SerializedName("variety")
    private String variety;

    /**
     * Reads the JSON key isvariety, kept as a String and not as a boolean.
     */
    @SerializedName("isvariety")
    private String varietyFlag;

    @SerializedName("languageId")
    private String languageId;

    @SerializedName("isSendPhoto")
    private boolean sendPhoto;

    @SerializedName("siteName")
    private String siteName;

    @SerializedName("siteId")
    private Integer siteId;


    public Crop() {
    }

    public void setCropHindiName(String cropHindiName) {
        this.cropHindiName = cropHindiName;
    }

    public void setCropId(Integer cropId) {
        this.cropId = cropId;
    }

    public void setVarietyId(Integer varietyId) {
        this.varietyId = varietyId;
    }

    /**
     * Object.clone copies field values only, so the clone shares the same varietyList and areaType
     * list objects with the original. Adding to a list through one copy is seen through the other,
     * while assigning a new value to a field of one copy is not.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Writes languageId; no getter reads it here, so it leaves the object only through JSON and
     * the Parcel.
     */
    public void setLocale(String languageId) {
        this.languageId = languageId;
    }

    public String getAreaTypeName() {
        return areaTypeName;
    }

    public String getCropHindiName() {
        return cropHindiName;
    }

    public Integer getCropId() {
        return cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setVarietyType(String varietyType) {
        this.varietyType = varietyType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSowingDate() {
        return sowingDate;
    }

    public String getVariety() {
        return variety;
    }

    public Integer getVarietyId() {
        return varietyId;
    }

    public boolean isSendPhoto() {
        return sendPhoto;
    }

    /**
     * Any non-null cropHindiName wins, even an empty one; otherwise cropName is returned. For
     * example, Crop("Wheat", null) shows Wheat, and if both names are null the result is null.
     */
    @Override
    public String toString() {
        if (cropHindiName!=null)
            return cropHindiName;
        else
            return cropName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Boxed Integers go through writeValue, which writes a type tag before the value, so a
        // null id survives the round trip and comes back as null.
        dest.writeValue(this.cropId);
        dest.writeString(this.cropName);
        dest.writeString(this.cropHindiName);
        dest.writeTypedList(this.varietyList);
        dest.writeTypedList(this.areaType);
        dest.writeString(this.areaTypeName);
        dest.writeValue(this.areaTypeId);
        dest.writeValue(this.varietyId);
        dest.writeString(this.sowingDate);
        dest.writeString(this.phoneNo);
        dest.writeString(this.varietyType);
        dest.writeString(this.variety);
        dest.writeString(this.varietyFlag);
        dest.writeString(this.languageId);
        dest.writeByte(this.sendPhoto ? (byte) 1 : (byte) 0);
        dest.writeString(this.siteName);
        dest.writeValue(this.siteId);
    }

    /**
     * Sets only the two names; every id stays null and sendPhoto stays false.
     */
    public Crop(String cropName, String cropHindiName) {
        this.cropName = cropName;
        this.cropHindiName = cropHindiName;
    }

    public void setAreaTypeId(Integer areaTypeId) {
        this.areaTypeId = areaTypeId;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setVarietyFlag(String varietyFlag) {
        this.varietyFlag = varietyFlag;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSowingDate(String sowingDate) {
        this.sowingDate = sowingDate;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getVarietyFlag() {
        return varietyFlag;
    }

    protected Crop(android.os.Parcel in) {
        // readValue returns the tagged value written by writeValue, null included, and the cast
        // restores the Integer type.
        this.cropId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cropName = in.readString();
        this.cropHindiName = in.readString();
        this.varietyList = in.createTypedArrayList(CropVariety.CREATOR);
        this.areaType = in.createTypedArrayList(Category.CREATOR);
        this.areaTypeName = in.readString();
        this.areaTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.varietyId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sowingDate = in.readString();
        this.phoneNo = in.readString();
        this.varietyType = in.readString();
        this.variety = in.readString();
        this.varietyFlag = in.readString();
        this.languageId = in.readString();
        // Any nonzero byte restores sendPhoto as true.
        this.sendPhoto = in.readByte() != 0;
        this.siteName = in.readString();
        this.siteId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Crop> CREATOR = new Creator<Crop>() {
        @Override
        public Crop createFromParcel(android.os.Parcel source) {
            return new Crop(source);
        }

        @Override
        public Crop[] newArray(int size) {
            return new Crop[size];
        }
    };
}
