package com.talredex.Mirivex.FeedDownloader;

/**
 * A name and value, used for query strings and form-urlencoded POST bodies.
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
