/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/** Keeps the application context and the app id that the manifest names; nothing is sent anywhere. */
public final class FacebookSdk {

    private static final String TAG = "FacebookSdk";
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static Context applicationContext;
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(APPLICATION_ID_PROPERTY) != null) {
                applicationId = String.valueOf(metaData.get(APPLICATION_ID_PROPERTY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info for " + applicationContext.getPackageName());
        }
    }
}
