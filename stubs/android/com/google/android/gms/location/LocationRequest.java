// Stand-in for Google Play services' LocationRequest: the interval is handed to LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Zero until setInterval is called, where Play services starts at one hour.
     */
    long interval;

    public LocationRequest() {
    }

    /**
     * The stand-in always asks both the GPS and the network provider.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * LocationManager has no fastest interval; updates come at the interval.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
