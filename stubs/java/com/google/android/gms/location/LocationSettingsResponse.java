/* Stand-in for the fused location class of this name (play-services-location, needs Google Play services): only the members the app calls (none but the type). */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
