/* Stand-in for the GCM client library class of this name (not served by any registry): only the members the app calls. */
package com.google.android.gcm;

import android.content.Context;

/** The app only calls onDestroy; with no GCM registration to release, it does nothing. */
public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void onDestroy(Context context) {
    }
}
