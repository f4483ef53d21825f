package com.mirivex.groupchat.dependency.FeedDownloader;

/**
 * The groupchat name of {@link com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener}.
 */
public interface OnGsonRetreivedListener extends com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener {
}
