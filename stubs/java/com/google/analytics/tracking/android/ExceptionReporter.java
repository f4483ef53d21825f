/* Stand-in for the Google Analytics v3 class of this name (not served by any registry): only the members the app calls. */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

/** Records an uncaught exception as a pending hit, then hands the exception to the previous handler. */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
                             Thread.UncaughtExceptionHandler originalHandler, Context context) {
        if (tracker == null) {
            throw new NullPointerException("tracker cannot be null");
        }
        this.tracker = tracker;
        this.originalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Map<String, String> hit = tracker.newHit("exception");
        hit.put("description", throwable + " (thread " + thread.getName() + ")");
        hit.put("fatal", "1");
        tracker.add(hit);
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
