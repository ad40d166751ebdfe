/*
 * Holds a saved query with a phone number, latitude, longitude and file name, plus a note, an
 * enabled flag, a range start and end, and a total. It extends RealmObject and implements
 * Parcelable. setComment and setNote both write note, so whichever runs last wins. writeToParcel
 * writes ten values, and the Parcel constructor reads them back in the same order.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SavedQuery extends RealmObject implements Parcelable {

    /**
     * Realm requires a public no-argument constructor on RealmObject subclasses, and Gson uses it
     * when deserializing.
     */
    public SavedQuery() {
    }

    /**
     * These fields are package-private; latitude and longitude are kept as strings, so no numeric
     * parsing happens here.
     */
    @SerializedName("query")
    String query;

    @SerializedName("phoneNo")
    String phoneNo;

    @SerializedName("lat")
    String lat;

    @SerializedName("lon")
    String lon;

    @SerializedName("fileName")
    private String fileName;

    private String note;
    private boolean enabled;
    /**
     * rangeStart, rangeEnd and total are set only from outside through their setters, and no
     * relation between the three is enforced here.
     */
    private int rangeStart;
    private int rangeEnd;
    private int total;

    public int getRangeStart() {
        return rangeStart;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNote() {
        return note;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getTotal() {
        return total;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Has the same effect as setNote; both assign note.
     */
    public void setComment(String comment) {
        this.note = comment;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.query);
        dest.writeString(this.phoneNo);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.fileName);
        dest.writeString(this.note);
        // The flag takes one byte, 1 or 0, followed by the three ints in a fixed order.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rangeStart);
        dest.writeInt(this.rangeEnd);
        dest.writeInt(this.total);
    }

    /**
     * Reads the ten values in writeToParcel's order; the object built this way is a new
     * RealmObject that is not stored in any Realm.
     */
    protected SavedQuery(android.os.Parcel in) {
        this.query = in.readString();
        this.phoneNo = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.fileName = in.readString();
        this.note = in.readString();
        this.enabled = in.readByte() != 0;
        this.rangeStart = in.readInt();
        this.rangeEnd = in.readInt();
        this.total = in.readInt();
    }

    public static final Creator<SavedQuery> CREATOR = new Creator<SavedQuery>() {
        @Override
        public SavedQuery createFromParcel(android.os.Parcel source) {
            return new SavedQuery(source);
        }

        @Override
        public SavedQuery[] newArray(int size) {
            return new SavedQuery[size];
        }
    };
}
