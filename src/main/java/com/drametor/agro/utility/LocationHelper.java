/*
 * Queries the LocationManager once, in the constructor. It checks GPS and then network, records
 * whether either provider is enabled, and keeps the first non-null last-known fix. The getters
 * only read that snapshot and never ask for updates, so a newer fix needs a new LocationHelper.
 * showSettingsAlert opens a dialog whose Yes button starts the system location settings.
 */
package com.drametor.agro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.drametor.agro.R;

/**
 * Reads the device's last known position from the GPS or network provider once, when created.
 * The caller holds the location permission.
 */
public class LocationHelper {

    private final Activity activity;
    private boolean canGetLocation;
    private Location location;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked first, so its fix wins when both providers have one; the network
        // provider's fix is kept only when GPS is off or had none.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // Once a fix is held, later enabled providers still set canGetLocation but never
                // replace the fix.
                if (location == null) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        }
    }

    /**
     * True when a location provider is enabled.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // When no enabled provider had a last-known fix, both getters return 0.0, even if
        // canGetLocation is true.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.location_settings_title)
                .setMessage(R.string.location_settings_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens the system screen where location providers are switched on;
                        // the null listener on No just closes the dialog.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
