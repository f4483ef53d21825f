package com.mirivex.groupchat.services;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.mvp.DataManager;

/**
 * Reads the device's last known location once (best of the enabled providers) and stores it in
 * DataManager as "key_latitude" / "key_longitude". Started after location permission is granted.
 */
public class MyLocationService extends IntentService {

    private static final String TAG = "MyLocationService";

    public MyLocationService() {
        super("MyLocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "Location not permitted", e);
            return;
        }
        if (best != null) {
            DataManager.getInstance().setString("key_latitude", String.valueOf(best.getLatitude()));
            DataManager.getInstance().setString("key_longitude", String.valueOf(best.getLongitude()));
            Log.d(TAG, "Last location stored");
        }
    }
}
