package com.talredex.Mirivex.FeedDownloader;

/**
 * Result of an AsyncRequestTask, delivered on the thread that called execute().
 */
public interface OnDataReceivedListener {

    void onDataReceived(int requestCode, String response);

    void onDataReceiveError(int requestCode, int statusCode, String response);
}
