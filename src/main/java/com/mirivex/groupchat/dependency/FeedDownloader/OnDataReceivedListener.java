package com.mirivex.groupchat.dependency.FeedDownloader;

/**
 * The groupchat name of {@link com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener}.
 */
public interface OnDataReceivedListener extends com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener {
}
