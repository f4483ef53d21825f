package com.mirivex.groupchat.dependency.FeedDownloader;

import android.content.Context;
import android.os.Bundle;

/**
 * The groupchat name of {@link com.talredex.Mirivex.FeedDownloader.AsyncRequestTask}, which holds
 * the request code; this class only takes the groupchat listener type.
 */
public class AsyncRequestTask extends com.talredex.Mirivex.FeedDownloader.AsyncRequestTask {

    // CONSTRUCTOR FOR GET REQUESTS WITH PARAMETERS
    public AsyncRequestTask(Context context, int requestCode, String strURL, Bundle params, OnDataReceivedListener listener) {
        super(context, requestCode, strURL, params, listener);
    }

    // CONSTRUCTOR FOR GET REQUESTS WITHOUT PARAMETERS
    public AsyncRequestTask(Context context, int requestCode, String strURL, OnDataReceivedListener listener) {
        super(context, requestCode, strURL, listener);
    }

    // CONSTRUCTOR FOR POST REQUESTS
    public AsyncRequestTask(Context context, int requestCode, String strURL, byte[] postData,
                            OnDataReceivedListener listener) {
        super(context, requestCode, strURL, postData, listener);
    }
}
