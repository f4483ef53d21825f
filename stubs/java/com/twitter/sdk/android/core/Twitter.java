/* Stand-in for the Twitter Kit class of this name (not served by any registry): only the members the app calls. */
package com.twitter.sdk.android.core;

/** Keeps the configuration the app initialises Twitter with. */
public class Twitter {

    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        if (twitterConfig == null) {
            throw new IllegalArgumentException("TwitterConfig must not be null.");
        }
        config = twitterConfig;
        if (twitterConfig.debug && twitterConfig.logger != null) {
            twitterConfig.logger.d("Twitter", "Initialized");
        }
    }
}
