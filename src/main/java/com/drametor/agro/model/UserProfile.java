/*
 * Holds the user's profile: name, phone, place from state down to village with ids, language,
 * coordinates, crop list, token, OS tag, new-user flag and referral code, on top of the shared
 * ApiResponse fields. Gson reads and writes it by the JSON keys, setters fill it in code, and many
 * getters return the same few fields under other names. writeToParcel and the protected Parcel
 * constructor handle the superclass part first, then eighteen values in one fixed order that both
 * sides must keep.
 */
package com.drametor.agro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.drametor.agro.base.ApiResponse;

import java.util.ArrayList;

public class UserProfile extends ApiResponse {


    /**
     * tokenKey starts as the text "token" and deviceOs as "android"; these starting values hold
     * for objects built by the no-argument constructor, while JSON or the Parcel constructor can
     * replace them.
     */
    @SerializedName("token")
    String tokenKey = "token";
    /**
     * deviceOs has no setter or getter here; only Gson and the Parcel constructor change it.
     */
    @SerializedName("os")
    String deviceOs = "android";
    /**
     * Gson matches keys by exact case, so the JSON must use "Name", "phoneno", "croplist" and
     * "isnewUser" spelled as written here.
     */
    @SerializedName("Name")
    String fullName;
    @SerializedName("phoneno")
    String phoneNumber;
    @SerializedName("state")
    String state;
    /**
     * stateId and districtId are boxed and may be null; they pass through writeValue and readValue
     * so a null stays null.
     */
    @SerializedName("stateId")
    Integer stateId;
    @SerializedName("district")
    String district;
    @SerializedName("districtId")
    Integer districtId;
    @SerializedName("tehsil")
    String tehsil;
    @SerializedName("village")
    String village;
    @SerializedName("isVillage")
    String isVillage;
    @SerializedName("languageId")
    String languageId;
    /**
     * Coordinates are primitive doubles, so a missing JSON value leaves 0.0 rather than null, and
     * the Parcel carries them with writeDouble.
     */
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lon")
    private double longitude;
    @SerializedName("villageId")
    private String villageId;
    /**
     * The crop list holds Crop objects rebuilt through Crop.CREATOR; a null list stays null across
     * a Parcel.
     */
    @SerializedName("croplist")
    ArrayList<Crop> cropList;
    /**
     * The flag is a primitive boolean, false when absent, and travels as one byte: 1 for true, 0
     * for false, with any nonzero byte read back as true.
     */
    @SerializedName("isnewUser")
    private boolean isNewUser;
    @SerializedName("referralCode")
    private String referralCode;

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIsVillage(String isVillage) {
        this.isVillage = isVillage;
    }


    public void setState(String state) {
        this.state = state;
    }

    public void setTehsil(String tehsil) {
        this.tehsil = tehsil;
    }

    /**
     * Building with no arguments keeps the two starting values and leaves every other field null,
     * 0.0 or false.
     */
    public UserProfile() {
    }

    public String getDistrict() {
        return district;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getState() {
        return state;
    }

    public Integer getStateId() {
        return stateId;
    }

    public String getTehsil() {
        return tehsil;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getVillage() {
        return village;
    }

    public String getVillageId() {
        return villageId;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    // Other names under which screens read the same fields.
    public String getPhoneNo() {
        return phoneNumber;
    }

    public String getPhone() {
        return phoneNumber;
    }

    public String getUserNo() {
        return phoneNumber;
    }

    public String getUserId() {
        return phoneNumber;
    }

    public String getMobile() {
        return phoneNumber;
    }

    public String getMobileNumber() {
        return phoneNumber;
    }

    public String getName() {
        return fullName;
    }

    public String getUserName() {
        return fullName;
    }

    public String getFirstName() {
        return fullName;
    }

    public String getStateName() {
        return state;
    }

    public String getDistrictName() {
        return district;
    }

    public String getVillageName() {
        return village;
    }

    /**
     * Returns the village text, the same value as getVillage and getVillageName.
     */
    public String getCityName() {
        return village;
    }

    public String getLanguage() {
        return languageId;
    }

    public double getLat() {
        return latitude;
    }

    public double getLon() {
        return longitude;
    }

    /**
     * Returns villageId, the same value as getVillageId.
     */
    public String getStationId() {
        return villageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first because the constructor calls super(in) before any
        // field here; from then on each write must have a read at the same position, for example
        // stateId is the fourth value after the superclass part on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.fullName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.state);
        dest.writeValue(this.stateId);
        dest.writeString(this.district);
        dest.writeValue(this.districtId);
        dest.writeString(this.tehsil);
        dest.writeString(this.village);
        dest.writeString(this.isVillage);
        dest.writeString(this.languageId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.villageId);
        dest.writeTypedList(this.cropList);
        dest.writeString(this.tokenKey);
        dest.writeString(this.deviceOs);
        dest.writeByte(this.isNewUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.referralCode);
    }


    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setCropList(ArrayList<Crop> cropList) {
        this.cropList = cropList;
    }

    protected UserProfile(Parcel in) {
        super(in);
        this.fullName = in.readString();
        this.phoneNumber = in.readString();
        this.state = in.readString();
        this.stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.district = in.readString();
        this.districtId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tehsil = in.readString();
        this.village = in.readString();
        this.isVillage = in.readString();
        this.languageId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.villageId = in.readString();
        this.cropList = in.createTypedArrayList(Crop.CREATOR);
        this.tokenKey = in.readString();
        this.deviceOs = in.readString();
        this.isNewUser = in.readByte() != 0;
        this.referralCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
