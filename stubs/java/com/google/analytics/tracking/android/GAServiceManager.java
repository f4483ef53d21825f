/* Stand-in for the Google Analytics v3 class of this name (not served by any registry): only the members the app calls. */
package com.google.analytics.tracking.android;

/** Dispatching here means clearing the trackers' pending hits; there is no network. */
public class GAServiceManager {

    private static GAServiceManager instance;

    private volatile int dispatchPeriodSeconds;

    private GAServiceManager() {
    }

    public static synchronized GAServiceManager getInstance() {
        if (instance == null) {
            instance = new GAServiceManager();
        }
        return instance;
    }

    public void setDispatchPeriod(int dispatchPeriodSeconds) {
        this.dispatchPeriodSeconds = dispatchPeriodSeconds;
    }

    public void dispatch() {
        GoogleAnalytics analytics = GoogleAnalytics.peekInstance();
        if (analytics == null) {
            return;
        }
        for (Tracker tracker : analytics.openTrackers()) {
            tracker.clearPendingHits();
        }
    }
}
