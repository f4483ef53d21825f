/* Stand-in for the Google Analytics v3 class of this name (not served by any registry): only the members the app calls. */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out one Tracker per tracking id; hits are kept in memory, nothing is sent anywhere. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new LinkedHashMap<String, Tracker>();
    private Tracker defaultTracker;
    private volatile boolean debug;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    static synchronized GoogleAnalytics peekInstance() {
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(this, trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    boolean isDebug() {
        return debug;
    }

    public synchronized void closeTracker(Tracker tracker) {
        if (tracker == null) {
            return;
        }
        trackers.remove(tracker.trackingId);
        if (tracker == defaultTracker) {
            defaultTracker = null;
        }
    }

    public synchronized Tracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    synchronized List<Tracker> openTrackers() {
        return new ArrayList<Tracker>(trackers.values());
    }
}
