package com.talredex.Mirivex.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Called on the main thread when a JSON list download finishes. list is the parsed list when
 * statusCode is 200, otherwise null. The implementer also names the Parcelable list and creator of
 * its model.
 */
public interface OnGsonListRetreivedListener {

    void onGsonListReceived(ArrayList<?> list, int statusCode);

    ArrayList<? extends Parcelable> getModelList();

    Parcelable.Creator getModelCreator();
}
