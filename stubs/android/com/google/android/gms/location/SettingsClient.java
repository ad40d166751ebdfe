// Stand-in for Google Play services' SettingsClient: the check passes when LocationManager has the
// GPS or network provider on, and otherwise offers the system's location settings as resolution.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The request is ignored; one enabled provider passes.
        for (String provider : FusedLocationProviderClient.PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return Tasks.forResult(new LocationSettingsResponse());
            }
        }
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        // Never fails with SETTINGS_CHANGE_UNAVAILABLE, as Play services can.
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off", resolution)));
    }
}
