package com.mirivex.groupchat.utilities.logger;

import android.util.Log;

import timber.log.Timber;

/**
 * The Timber tree of release builds: only warnings and errors reach the system log. Timber has
 * already appended the stack trace of a logged Throwable to the message.
 */
public class ReleaseLogTree extends Timber.Tree {

    private static final String DEFAULT_TAG = "Mirivex";

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag != null ? tag : DEFAULT_TAG, message);
    }
}
