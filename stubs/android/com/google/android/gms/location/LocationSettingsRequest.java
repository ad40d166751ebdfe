// Stand-in for Google Play services' LocationSettingsRequest (see SettingsClient).
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        /**
         * Any request needs a location provider switched on, which is all SettingsClient checks.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
