package com.mirivex.groupchat.dependency.FeedDownloader;

import android.content.Context;

import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The groupchat name of {@link DownloadOrRetrieveTask}, which does the work; this class only takes
 * the groupchat listener types.
 */
public class DownloadOrRetreiveTask extends DownloadOrRetrieveTask {

    /**
     * SAX feed, GET.
     */
    public DownloadOrRetreiveTask(Context context, String moduleName, String feedName, String strURL,
                                  DefaultHandler parser, boolean isForceUpdate, OnFeedRetreivedListener listener) {
        super(context, moduleName, feedName, strURL, parser, isForceUpdate, listener);
    }

    /**
     * JSON parsed by Gson into modelClass, GET.
     */
    public DownloadOrRetreiveTask(Context context, String moduleName, String modelName, String cacheName,
                                  String strURL, Object model, Class<?> modelClass, boolean isForceUpdate,
                                  OnGsonRetreivedListener listener) {
        super(context, moduleName, modelName, cacheName, strURL, model, modelClass, isForceUpdate, listener);
    }
}
