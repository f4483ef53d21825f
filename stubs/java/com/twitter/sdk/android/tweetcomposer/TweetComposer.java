/* Stand-in for the Twitter Kit class of this name (not served by any registry): only the members the app calls. */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Composes a tweet by opening Twitter's web intent with the text filled in. */
public class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {

        private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

        private final Context context;
        private String text = "";

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text == null ? "" : text;
            return this;
        }

        /** The web intent carries text only, so the image is not passed on. */
        public Builder image(Uri imageUri) {
            return this;
        }

        public void show() {
            String encoded;
            try {
                encoded = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + encoded));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
