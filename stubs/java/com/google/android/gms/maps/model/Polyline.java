/* Stand-in for the Google Maps class of this name (play-services-maps, needs Google Play services): only the members the app calls. */
package com.google.android.gms.maps.model;

import java.util.List;

/** A line that GoogleMap.addPolyline put on its map. */
public final class Polyline {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }
}
