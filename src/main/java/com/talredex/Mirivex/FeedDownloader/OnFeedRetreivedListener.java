package com.talredex.Mirivex.FeedDownloader;

/**
 * Called on the main thread when a SAX feed download finishes. 200 means the feed was parsed;
 * any other value is the HTTP status or a negative error code.
 */
public interface OnFeedRetreivedListener {

    void onFeedRetrevied(int statusCode);
}
