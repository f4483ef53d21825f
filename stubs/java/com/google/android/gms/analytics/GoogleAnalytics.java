/* Stand-in for the Google Analytics v4 class of this name (not served by any registry): only the members the app calls. */
package com.google.android.gms.analytics;

import android.content.Context;

/** Creates trackers; their hits are kept in memory, nothing is sent anywhere. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
