/* Stand-in for the fused location interface of this name (play-services-location, needs Google Play services): only the members the app calls. */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
