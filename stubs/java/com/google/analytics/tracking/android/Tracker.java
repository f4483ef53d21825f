/* Stand-in for the Google Analytics v3 class of this name (not served by any registry): only the members the app calls. */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records hits in a pending list until GAServiceManager.dispatch() clears it. */
public class Tracker {

    private static final String TAG = "GAV3";

    final String trackingId;
    final List<Map<String, String>> pendingHits = new ArrayList<Map<String, String>>();
    private final GoogleAnalytics analytics;
    private double sampleRate = 100;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public synchronized void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Map<String, String> hit = newHit("event");
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        hit.put("value", value == null ? null : String.valueOf(value));
        add(hit);
    }

    public void sendView(String screenName) {
        Map<String, String> hit = newHit("appview");
        hit.put("screenName", screenName);
        add(hit);
    }

    synchronized Map<String, String> newHit(String hitType) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("trackingId", trackingId);
        hit.put("sampleRate", String.valueOf(sampleRate));
        hit.put("hitType", hitType);
        return hit;
    }

    synchronized void add(Map<String, String> hit) {
        pendingHits.add(hit);
        if (analytics.isDebug()) {
            Log.d(TAG, "hit " + hit);
        }
    }

    synchronized void clearPendingHits() {
        pendingHits.clear();
    }
}
