// Stand-in for Google Play services' LocationSettingsResponse (see SettingsClient).
package com.google.android.gms.location;

/**
 * Has no getLocationSettingsStates, unlike Play services' class.
 */
public class LocationSettingsResponse {
}
