package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Describes one feed download. The feed is identified either by a parser or by a cache name, and
 * the method is "GET" unless set.
 */
public class DownloadTaskItem {
	private Context context;
	private String moduleName;
    private String feedName;
    private String strFeedURL;
    private String cacheName;
	private DefaultHandler parser;
    private boolean isForceUpdate;
    private ArrayList<NameValuePair> nameValuePairs;
    private String httpMethod = "GET";
    private Object itemId;
    private String postData;

	public DownloadTaskItem(Context context, String moduleName,String feedName, String strFeedURL, DefaultHandler parser, boolean isForceUpdate) {
		setContext(context);
		setModuleName(moduleName);
		setStrFeedURL(strFeedURL);
		setParser(parser);
        setFeedName(feedName);
        setForceUpdate(isForceUpdate);
	}

    public DownloadTaskItem(Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate) {
        setContext(context);
        setModuleName(moduleName);
        setCacheName(cacheName);
        setStrFeedURL(strFeedURL);
        // The parser stays null with this constructor. cacheName identifies the feed instead.
        setParser(parser);
        setFeedName(feedName);
        setForceUpdate(isForceUpdate);
    }

    public DownloadTaskItem(Context context, String moduleName,String feedName, String strFeedURL, DefaultHandler parser, boolean isForceUpdate,ArrayList<NameValuePair> nameValuePairs, String httpMethod) {
        setContext(context);
        setModuleName(moduleName);
        setStrFeedURL(strFeedURL);
        setParser(parser);
        setFeedName(feedName);
        setForceUpdate(isForceUpdate);
        setNameValuePairs(nameValuePairs);
        setHttpMethod(httpMethod);
    }

    /**
     * cacheName comes before strFeedURL here, the reverse of the other constructors that take
     * both.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName, String cacheName, String strFeedURL, boolean isForceUpdate, ArrayList<NameValuePair> nameValuePairs, String httpMethod) {
        setContext(context);
        setModuleName(moduleName);
        setStrFeedURL(strFeedURL);
        setFeedName(feedName);
        setCacheName(cacheName);
        setForceUpdate(isForceUpdate);
        setNameValuePairs(nameValuePairs);
        setHttpMethod(httpMethod);
    }

    /**
     * Same as the cache-name constructor, plus an id that is kept as given.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate, Object itemId){
	    this(context, moduleName, feedName, strFeedURL, cacheName, isForceUpdate);
        this.itemId = itemId;
    }

    public DownloadTaskItem(Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate, String httpMethod, String postData) {
        // postData and method are set after delegation, overriding the default "GET".
        this(context, moduleName, feedName, strFeedURL, cacheName, isForceUpdate);
        setPostData(postData);
        setHttpMethod(httpMethod);
    }

    public String getCacheName() {
        return cacheName;
    }

    /**
     * Package-private setters: only this package can change these fields after construction.
     */
    void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public String getModuleName() {
        return moduleName;
    }

    void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFeedName() {
        return feedName;
    }

    void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public String getStrFeedURL() {
        return strFeedURL;
    }

    public void setStrFeedURL(String strFeedURL) {
        this.strFeedURL = strFeedURL;
    }

    public DefaultHandler getParser() {
        return parser;
    }

    void setParser(DefaultHandler parser) {
        this.parser = parser;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public ArrayList<NameValuePair> getNameValuePairs() {
        return nameValuePairs;
    }

    void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public Object getItemId() {
        return itemId;
    }

    /**
     * The int is boxed to Integer. getItemId returns it as Object.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getPostData() {
        return postData;
    }

    void setPostData(String postData) {
        this.postData = postData;
    }
}
