/* Stand-in for the Twitter Kit class of this name (not served by any registry): only the members the app calls. */
package com.twitter.sdk.android.core;

import android.content.Context;

/** Settings handed to Twitter.initialize. */
public class TwitterConfig {

    final Context context;
    final Logger logger;
    final TwitterAuthConfig authConfig;
    final boolean debug;

    private TwitterConfig(Builder builder) {
        this.context = builder.context;
        this.logger = builder.logger;
        this.authConfig = builder.authConfig;
        this.debug = builder.debug;
    }

    public static class Builder {

        private final Context context;
        private Logger logger;
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
