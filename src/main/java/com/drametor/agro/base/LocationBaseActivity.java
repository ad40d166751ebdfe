/*
 * Base activity that gets the device location from the Play services fused location provider and
 * passes the first fix to subclasses through onLocationReceived. A subclass calls
 * checkLocationPermission; if that returns true it must call checkLocationSettings itself,
 * otherwise the permission dialog's answer comes back in onRequestPermissionsResult, which calls
 * it. A satisfied settings check starts updates; a resolvable failure shows the system settings
 * dialog, whose answer returns in onActivityResult to start updates or finish the activity. The
 * registered callback is removed in onDestroy.
 */
package com.drametor.agro.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.drametor.agro.R;

public abstract class LocationBaseActivity extends BaseActivity {

    /**
     * These codes tell this activity's permission callback and settings-dialog result apart from
     * other requests routed to the same activity.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 11552;
    private static final int REQUEST_CHECK_SETTINGS = 19795;

    /**
     * Updates are asked for about every 5000 ms, while faster fixes from other clients may arrive
     * as often as every 2000 ms.
     */
    private long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 2000;

    /**
     * Built only in checkLocationSettings and reused by requestLocationUpdates, so
     * checkLocationSettings must run first.
     */
    private LocationRequest locationRequest;
    /**
     * Set in requestLocationUpdates; stays null if updates never started, which onDestroy checks.
     */
    private LocationCallback locationCallback;
    /**
     * Null means the first fix has not arrived yet; the callback uses that to call
     * onLocationReceived once.
     */
    private Location lastLocation = null;

    /**
     * After the first fix, true keeps replacing lastLocation with newer fixes and false freezes it
     * at the first one; onLocationReceived is called once either way.
     */
    protected Boolean keepUpdating = true;

    /**
     * Called once, with the first fix, on the looper that requestLocationUpdates was called on;
     * later fixes are only visible through getLastLocation.
     */
    public abstract void onLocationReceived(Location location);

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LocationBaseActivity.class.getName(), "onActivityResult()");

        // Only the settings-dialog result is handled; any other request code passes through with
        // no action here.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Log.d(LocationBaseActivity.class.getName(), "Location enabled by user!");
                        // The user has just enabled the settings, so updates start directly
                        // without checking them again.
                        requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        Log.d(LocationBaseActivity.class.getName(), "Location not enabled, user cancelled.");
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Guard for when updates never started, for example after a denied permission or
        // unresolved settings.
        if (locationCallback!=null)
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                try {
                    // Index 0 is fine and index 1 coarse location, matching the request order;
                    // both must be granted. If the request is interrupted the array can be empty,
                    // which the catch below turns into a toast and finish().
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted, yay! Do the location-related task you need to do.
                        Log.d(LocationBaseActivity.class.getName(), "Permission Granted");
                        checkLocationSettings();
                    } else {
                        // permission denied, boo! Disable the functionality that depends on this permission.
                        Log.d(LocationBaseActivity.class.getName(), "Permission Deny");
                        finish();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.something_went_wrong));
                    finish();
                }
                return;
            default:
                break;
        }
    }

    /**
     * Returns true only when both permissions are already granted. Otherwise it starts the
     * permission request and returns false, and the flow continues asynchronously in
     * onRequestPermissionsResult.
     */
    protected boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        requestLocationPermission();
        return false;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    protected void checkLocationSettings() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // The check is asynchronous; exactly one of the two listeners below reports its outcome.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        // Passing the activity scopes both listeners to it, so Play services drops them when the
        // activity stops.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                Log.d(LocationBaseActivity.class.getName(), "addOnSuccessListener");

                // setup location updates
                requestLocationUpdates();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("LocationBaseActivity", "addOnFailureListener");
                // The cast assumes the task fails with an ApiException, which carries the status
                // code switched on below.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        Log.d(LocationBaseActivity.class.getName(), "Location settings not satisfied, attempting resolution intent");
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // Shows the system dialog to turn location on; the user's answer
                            // arrives in onActivityResult under REQUEST_CHECK_SETTINGS.
                            resolvable.startResolutionForResult(LocationBaseActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            Log.d(LocationBaseActivity.class.getName(), "Unable to start resolution intent");
                        }
                        break;
                    // No dialog is possible here, so no updates are requested and the activity
                    // stays open without a location; other status codes are ignored the same way.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        Log.d(LocationBaseActivity.class.getName(), "Location settings not satisfied and can't be changed");
                        break;
                }

            }
        });
    }

    /**
     * Requests location updates from the fused location provider.
     */
    public void requestLocationUpdates() {
        // Permission is checked again because this is also reached from the settings dialog
        // result; without it nothing is requested and no callback is created.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Log.d("LocationBaseActivity", "Inside");
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Example: fixes A then B then C arrive. A sets lastLocation and triggers
                    // onLocationReceived(A); B and C only overwrite lastLocation, and only while
                    // keepUpdating is true.
                    if (lastLocation == null) {
                        lastLocation = locationResult.getLastLocation();
                        onLocationReceived(lastLocation);
                    } else if (keepUpdating) lastLocation = locationResult.getLastLocation();
                }
            };

            // Results are delivered on the looper of the calling thread; the paths in this class
            // call it from main-thread callbacks.
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }
    }
}
