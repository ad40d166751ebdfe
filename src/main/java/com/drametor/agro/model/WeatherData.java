/*
 * Holds one day of weather for a city and state, read from JSON with snake_case keys for wind,
 * temperature and humidity, and carried as a Parcel. Objects built through the no-argument
 * constructor, which Gson uses, start active. The three-argument constructor builds an inactive
 * entry that holds only date, state and city, with every reading at 0.0. writeToParcel and the
 * Parcel constructor handle ten values in one fixed order.
 */
package com.drametor.agro.model;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherData implements Parcelable {

    @SerializedName("date")
    private String date;

    /**
     * These readings are primitive doubles, so a missing JSON key leaves 0.0 and cannot be told
     * apart from a reading of zero.
     */
    @SerializedName("rainfall")
    private double rainfall;

    @SerializedName("wind_speed")
    private double windSpeed;

    @SerializedName("max_temp")
    private double maxTemp;

    @SerializedName("min_temp")
    private double minTemp;

    @SerializedName("min_rh")
    private double minRh;

    @SerializedName("max_rh")
    private double maxRh;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    /**
     * Starts true; only the three-argument constructor or a Parcel holding a zero byte makes it
     * false.
     */
    private boolean active=true;

    public WeatherData() {
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public double getMaxRh() {
        return maxRh;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public double getMinRh() {
        return minRh;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public double getRainfall() {
        return rainfall;
    }

    public String getState() {
        return state;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeDouble(this.rainfall);
        dest.writeDouble(this.windSpeed);
        dest.writeDouble(this.maxTemp);
        dest.writeDouble(this.minTemp);
        dest.writeDouble(this.minRh);
        dest.writeDouble(this.maxRh);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    /**
     * The arguments come in the order date, state, city. For example, new WeatherData(d, "S", "C")
     * gives getState() S and getCity() C, with active false.
     */
    public WeatherData(String date, String state,String city) {
        this.date = date;
        this.city=city;
        this.state=state;
        this.active=false;
    }

    /**
     * Reads a string, six doubles, two strings and the flag byte in writeToParcel's order; any
     * nonzero byte restores active as true.
     */
    protected WeatherData(android.os.Parcel in) {
        this.date = in.readString();
        this.rainfall = in.readDouble();
        this.windSpeed = in.readDouble();
        this.maxTemp = in.readDouble();
        this.minTemp = in.readDouble();
        this.minRh = in.readDouble();
        this.maxRh = in.readDouble();
        this.city = in.readString();
        this.state = in.readString();
        this.active = in.readByte() != 0;
    }

    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(android.os.Parcel source) {
            return new WeatherData(source);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };
}
