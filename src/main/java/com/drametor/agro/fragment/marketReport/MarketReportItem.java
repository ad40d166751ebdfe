/*
 * Holds one crop's market-report row: the crop name and its daily, weekly, monthly and yearly
 * report values. Gson annotations map the JSON keys crop and duration1 to duration4 onto these
 * fields. The fragment fills each item through the setters from org.json instead. Monthly and
 * yearly are typed Object, so readers cast them or call toString.
 */
package com.drametor.agro.fragment.marketReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarketReportItem {
    @Expose
    @SerializedName("crop")
    private String cropName;
    @Expose
    @SerializedName("duration1")
    private String dailyReport;
    @Expose
    @SerializedName("duration2")
    private String weeklyReport;
    /**
     * Declared as Object, so the adapter calls toString for the "null" check and casts to String
     * when passing the value on.
     */
    @Expose
    @SerializedName("duration3")
    private Object monthlyReport;
    @Expose
    @SerializedName("duration4")
    private Object yearlyReport;

    public String getCropName() {
        return cropName;
    }

    public String getDailyReport() {
        return dailyReport;
    }

    public String getWeeklyReport() {
        return weeklyReport;
    }

    public Object getMonthlyReport() {
        return monthlyReport;
    }

    public Object getYearlyReport() {
        return yearlyReport;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setDailyReport(String dailyReport) {
        this.dailyReport = dailyReport;
    }

    public void setWeeklyReport(String weeklyReport) {
        this.weeklyReport = weeklyReport;
    }

    public void setMonthlyReport(Object monthlyReport) {
        this.monthlyReport = monthlyReport;
    }

    public void setYearlyReport(Object yearlyReport) {
        this.yearlyReport = yearlyReport;
    }


}
