/* Stand-in for the Google Maps view of this name (play-services-maps, needs Google Play services): only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain grey placeholder in place of the rendered map. It holds one GoogleMap, which it hands to
 * getMapAsync's callback on the main thread straight away (nothing to load). An open info window
 * is drawn inside it. The lifecycle calls do nothing. map() gives a run the map.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new GoogleMap(this);
        setBackgroundColor(Color.LTGRAY);
    }

    public MapView(Context context, GoogleMapOptions options) {
        this(context, (AttributeSet) null);
    }

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.setHost(this);
        setBackgroundColor(Color.LTGRAY);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.handTo(callback);
    }

    /** For a run: the map this view shows. */
    public GoogleMap map() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
