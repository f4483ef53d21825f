/* Stand-in for the Twitter Kit class of this name (not served by any registry): only the members the app calls. */
package com.twitter.sdk.android.core;

import android.util.Log;

/** Logs to android.util.Log, dropping messages below the given level (a Log priority). */
public class DefaultLogger implements Logger {

    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    @Override
    public void d(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
