/* Stand-in for the fused location class of this name (play-services-location, needs Google Play services): only the members the app calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The device's position is given by a run in the system properties fusedlocation.latitude and
 * fusedlocation.longitude; with either one unset (or not a number) there is no position and
 * getLastLocation answers null. The location settings always count as satisfied.
 */
public final class LocationServices {

    /** Only a name for GoogleApiClient.Builder.addApi; the position does not come through it. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<Api.Client>());

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            try {
                double latitude = Double.parseDouble(System.getProperty("fusedlocation.latitude"));
                double longitude = Double.parseDouble(System.getProperty("fusedlocation.longitude"));
                Location location = new Location("fused");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setTime(System.currentTimeMillis());
                return location;
            } catch (RuntimeException e) {
                return null;
            }
        }
    };

    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
