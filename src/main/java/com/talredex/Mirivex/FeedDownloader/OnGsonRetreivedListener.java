package com.talredex.Mirivex.FeedDownloader;

/**
 * Called on the main thread when a JSON download finishes. model is the parsed object when
 * statusCode is 200, otherwise null.
 */
public interface OnGsonRetreivedListener {

    void onGsonReceived(Object model, int statusCode);
}
