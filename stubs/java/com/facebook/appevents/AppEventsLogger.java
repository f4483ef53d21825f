/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/** Counts app activations in memory; no event is sent and no thread is started. */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private static int activations;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Application application) {
        activations++;
        Log.d(TAG, "activateApp " + application.getPackageName() + " (" + activations + ")");
    }
}
