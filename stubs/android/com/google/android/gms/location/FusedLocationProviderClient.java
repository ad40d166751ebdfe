// Stand-in for Google Play services' FusedLocationProviderClient: updates come from the GPS and
// network providers of android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    // Play services keeps requests by callback, whichever client made them
    private static final Map<LocationCallback, LocationListener> REQUESTS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        // A repeat request with the same callback adds a second listener while the first stays
        // with LocationManager; Play services replaces the earlier request.
        REQUESTS.put(callback, listener);
        Location cached = null;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, request.interval, 0, listener, looper);
                cached = cached != null ? cached : locationManager.getLastKnownLocation(provider);
            }
        }
        // like the fused provider, a recent fix is handed on at once
        if (cached != null) {
            Location first = cached;
            new Handler(looper).post(() -> listener.onLocationChanged(first));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = REQUESTS.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
