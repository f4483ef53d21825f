package com.talredex.Mirivex.FeedDownloader;

/**
 * Plain NameValuePair holding the two strings it was given.
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * "name=value", unencoded.
     */
    @Override
    public String toString() {
        return name + "=" + value;
    }
}
