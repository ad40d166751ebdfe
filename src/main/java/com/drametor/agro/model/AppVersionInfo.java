/*
 * Holds app version data that Gson reads from the baseVersionCode, versionCode and appVersion
 * keys, with getters for the two integer codes; an absent integer key leaves 0.
 */
package com.drametor.agro.model;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("baseVersionCode")
    private int baseVersionCode;

    @SerializedName("versionCode")
    private int versionCode;

    @SerializedName("appVersion")
    private String appVersion;

    public AppVersionInfo(){
    }

    public int getBaseVersionCode() {
        return baseVersionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

}
