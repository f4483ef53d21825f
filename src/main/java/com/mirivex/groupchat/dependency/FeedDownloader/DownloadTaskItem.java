/*
 * Adds no fields or logic to the superclass it extends: each constructor passes its arguments
 * unchanged to the superclass constructor of the same shape.
 */
package com.mirivex.groupchat.dependency.FeedDownloader;

import android.content.Context;

import com.talredex.Mirivex.FeedDownloader.NameValuePair;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The groupchat name of {@link com.talredex.Mirivex.FeedDownloader.DownloadTaskItem}, which holds
 * the fields and their accessors.
 */
public class DownloadTaskItem extends com.talredex.Mirivex.FeedDownloader.DownloadTaskItem {

	/**
	 * Takes a SAX DefaultHandler in place of the cache name that the next constructor takes.
	 */
	public DownloadTaskItem(Context context, String moduleName,String feedName, String strFeedURL, DefaultHandler parser, boolean isForceUpdate) {
		super(context, moduleName, feedName, strFeedURL, parser, isForceUpdate);
	}

    public DownloadTaskItem(Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate) {
        super(context, moduleName, feedName, strFeedURL, cacheName, isForceUpdate);
    }

    public DownloadTaskItem(Context context, String moduleName,String feedName, String strFeedURL, DefaultHandler parser, boolean isForceUpdate,ArrayList<NameValuePair> nameValuePairs, String httpMethod) {
        super(context, moduleName, feedName, strFeedURL, parser, isForceUpdate, nameValuePairs, httpMethod);
    }

    /**
     * Here cacheName comes before strFeedURL, the reverse of the other cache-name constructors;
     * both are Strings, so a swapped call still compiles.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName, String cacheName, String strFeedURL, boolean isForceUpdate, ArrayList<NameValuePair> nameValuePairs, String httpMethod) {
        super(context, moduleName, feedName, cacheName, strFeedURL, isForceUpdate, nameValuePairs, httpMethod);
    }

    /**
     * Like the cache-name constructor, with an extra itemId of any type passed through.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate, Object itemId){
        super(context, moduleName, feedName, strFeedURL, cacheName, isForceUpdate, itemId);
    }

    /**
     * The two trailing Strings are the HTTP method and then postData, and the compiler cannot
     * catch them swapped.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate, String httpMethod, String postData) {
        super(context, moduleName, feedName, strFeedURL, cacheName, isForceUpdate, httpMethod, postData);
    }
}
