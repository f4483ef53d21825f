package com.mirivex.groupchat.dependency.FeedDownloader;

/**
 * The groupchat name of {@link com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener}.
 */
public interface OnFeedRetreivedListener extends com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener {
}
