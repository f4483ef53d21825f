package com.mirivex.groupchat.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * MapView that can sit inside a scrolling parent: once init() has handed it the ready map, the
 * parent is asked not to intercept while the map is touched, so dragging pans the map instead of
 * scrolling the screen.
 */
public class CustomGoogleMapView extends MapView {

    private GoogleMap googleMap;

    public CustomGoogleMapView(Context context) {
        super(context);
    }

    public CustomGoogleMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomGoogleMapView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public CustomGoogleMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    /**
     * Called from onMapReady: keeps the map and turns on the pan and zoom gestures.
     */
    public void init(GoogleMap map) {
        this.googleMap = map;
        if (map != null) {
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null && googleMap != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
