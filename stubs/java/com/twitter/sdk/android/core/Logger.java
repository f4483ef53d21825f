/* Stand-in for the Twitter Kit interface of this name (not served by any registry): only the members the app calls. */
package com.twitter.sdk.android.core;

/** Where Twitter messages are logged; Twitter.initialize writes to it when debug is on. */
public interface Logger {

    void d(String tag, String message);
}
