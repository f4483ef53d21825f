/* Stand-in for the Google Maps interface of this name (play-services-maps, needs Google Play services). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
