package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Utils.Utils;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Downloads feeds, or retrieves them from the cache folder, and parses them: XML with a SAX
 * handler, JSON with Gson. execute() works in the background and always delivers the result to
 * the listener through the main Looper, never from inside execute(), even on a cache hit.
 * <p>
 * A parser that is a BaseParser with isToCache() is cached as a Parcel under getCacheFileName().
 * Any other parser keeps the raw response under the module name, and JSON under the cache name.
 * A cache file is used instead of the network when the item is not forced, the cache mode is on
 * and the file is fresh: 10 minutes on wifi, 2 hours on mobile data, any age when offline.
 */
public class DownloadOrRetrieveTask {

    private static final String TAG = "DownloadOrRetrieveTask";

    public enum FeedType {
        XML, JSON
    }

    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private static final int MAX_REDIRECTS = 5;
    /**
     * Status reported when the connection fails or the body cannot be read or parsed.
     */
    private static final int STATUS_ERROR = -1;

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private Context context;
    private FeedType feedType = FeedType.XML;
    private List<DownloadTaskItem> items;
    private Class<?> modelClass;
    private Type listType;
    private JsonDeserializer<?> deserializer;
    private Object gsonResult;

    private OnFeedRetreivedListener feedListener;
    private OnGsonRetreivedListener gsonListener;
    private OnGsonListRetreivedListener gsonListListener;

    private boolean useCache = true;
    private boolean useGzip = false;
    private volatile boolean cancelled = false;
    private Future<?> future;
    private final Handler postToUIThread = new Handler(Looper.getMainLooper());

    /**
     * (A) SAX feed, GET.
     */
    public DownloadOrRetrieveTask(Context context, String moduleName, String feedName, String strURL,
                                  DefaultHandler parser, boolean isForceUpdate, OnFeedRetreivedListener listener) {
        this.context = context;
        this.items = new ArrayList<DownloadTaskItem>();
        this.items.add(new DownloadTaskItem(context, moduleName, feedName, strURL, parser, isForceUpdate));
        this.feedListener = listener;
    }

    /**
     * (B) SAX feed, params sent as a form-urlencoded body with httpMethod ("POST").
     */
    public DownloadOrRetrieveTask(Context context, String moduleName, String feedName, String strURL,
                                  List<? extends NameValuePair> params, String httpMethod, DefaultHandler parser,
                                  boolean isForceUpdate, OnFeedRetreivedListener listener) {
        this.context = context;
        DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName, strURL, parser, isForceUpdate);
        if (params != null) {
            item.setNameValuePairs(new ArrayList<NameValuePair>(params));
        }
        if (httpMethod != null) {
            item.setHttpMethod(httpMethod);
        }
        this.items = new ArrayList<DownloadTaskItem>();
        this.items.add(item);
        this.feedListener = listener;
    }

    /**
     * (C) JSON parsed by Gson into a new modelClass instance, GET. The raw response is cached
     * under cacheName. The listener gets the new instance.
     */
    public DownloadOrRetrieveTask(Context context, String moduleName, String modelName, String cacheName,
                                  String strURL, Object model, Class<?> modelClass, boolean isForceUpdate,
                                  OnGsonRetreivedListener listener) {
        this(context, moduleName, modelName, cacheName, strURL, model, modelClass, null, isForceUpdate, listener);
    }

    /**
     * (D) JSON parsed by Gson into a list of listType (from a TypeToken), GET.
     */
    public DownloadOrRetrieveTask(Context context, String moduleName, String modelName, String cacheName,
                                  String strURL, Type listType, boolean isForceUpdate,
                                  OnGsonListRetreivedListener listener) {
        this.context = context;
        this.feedType = FeedType.JSON;
        this.items = new ArrayList<DownloadTaskItem>();
        this.items.add(new DownloadTaskItem(context, moduleName, modelName, strURL, cacheName, isForceUpdate));
        this.listType = listType;
        this.gsonListListener = listener;
    }

    /**
     * (E) as (C), with a deserializer registered for modelClass. model is not filled (C, E).
     */
    public DownloadOrRetrieveTask(Context context, String moduleName, String modelName, String cacheName,
                                  String strURL, Object model, Class<?> modelClass, JsonDeserializer<?> deserializer,
                                  boolean isForceUpdate, OnGsonRetreivedListener listener) {
        this.context = context;
        this.feedType = FeedType.JSON;
        this.items = new ArrayList<DownloadTaskItem>();
        this.items.add(new DownloadTaskItem(context, moduleName, modelName, strURL, cacheName, isForceUpdate));
        this.modelClass = modelClass;
        this.deserializer = deserializer;
        this.gsonListener = listener;
    }

    /**
     * (F) SAX feeds run one after another. The listener gets 200 only if every item succeeded,
     * otherwise the status of the first that failed.
     */
    public DownloadOrRetrieveTask(List<DownloadTaskItem> items, OnFeedRetreivedListener listener) {
        this.items = items;
        this.feedListener = listener;
        if (items != null && !items.isEmpty()) {
            this.context = items.get(0).getContext();
        }
    }

    /**
     * (G) For runTask(List) on a background thread; no listener.
     */
    public DownloadOrRetrieveTask(Context context) {
        this.context = context;
    }

    /**
     * false: always download, though the cache is still written.
     */
    public void setCacheMode(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * true: ask for a gzip response and unzip it.
     */
    public void setGzipMode(boolean useGzip) {
        this.useGzip = useGzip;
    }

    public void execute() {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                final int status = runItems(items);
                postToUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(status);
                    }
                });
            }
        });
    }

    /**
     * After cancel the listener is not called.
     */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }

    /**
     * Downloads and parses the items in the calling thread, which must not be the main thread.
     */
    public void runTask(List<DownloadTaskItem> items) {
        runItems(items);
    }

    private void onPostExecute(int status) {
        if (cancelled) {
            return;
        }
        if (feedListener != null) {
            feedListener.onFeedRetrevied(status);
        }
        if (gsonListener != null) {
            gsonListener.onGsonReceived(status == HttpURLConnection.HTTP_OK ? gsonResult : null, status);
        }
        if (gsonListListener != null) {
            gsonListListener.onGsonListReceived(status == HttpURLConnection.HTTP_OK ? (ArrayList<?>) gsonResult : null,
                    status);
        }
    }

    private int runItems(List<DownloadTaskItem> items) {
        int result = HttpURLConnection.HTTP_OK;
        if (items == null) {
            return result;
        }
        for (DownloadTaskItem item : items) {
            if (cancelled) {
                break;
            }
            int status = runItem(item);
            if (status != HttpURLConnection.HTTP_OK && result == HttpURLConnection.HTTP_OK) {
                result = status;
            }
        }
        return result;
    }

    private int runItem(DownloadTaskItem item) {
        boolean isFromCacheAllowed = useCache && !item.isForceUpdate();
        DefaultHandler parser = item.getParser();
        BaseParser baseParser = null;
        if (feedType == FeedType.XML && parser instanceof BaseParser && ((BaseParser) parser).isToCache()) {
            baseParser = (BaseParser) parser;
        }
        String cacheFileName;
        if (baseParser != null) {
            cacheFileName = baseParser.getCacheFileName();
        } else if (feedType == FeedType.JSON && item.getCacheName() != null) {
            cacheFileName = item.getCacheName();
        } else {
            cacheFileName = item.getModuleName();
        }

        if (isFromCacheAllowed && isCacheFresh(cacheFileName)) {
            boolean isRetrieved = baseParser != null ? readParcelCache(baseParser, cacheFileName)
                    : parse(readRawCache(cacheFileName), item);
            if (isRetrieved) {
                Log.d(TAG, "From cache: " + cacheFileName);
                return HttpURLConnection.HTTP_OK;
            }
        }

        byte[][] body = new byte[1][];
        int status = download(item, body);
        if (status == HttpURLConnection.HTTP_OK) {
            if (!parse(body[0], item)) {
                return STATUS_ERROR;
            }
            if (cacheFileName != null && baseParser != null) {
                writeParcelCache(baseParser, cacheFileName);
            } else if (cacheFileName != null) {
                writeRawCache(cacheFileName, body[0]);
            }
            return status;
        }

        // Nothing was parsed from the failed download, so a stale cache can still be used.
        if (isFromCacheAllowed && cacheFileName != null
                && new File(ApplicationController.cacheDir, cacheFileName).exists()) {
            boolean isRetrieved = baseParser != null ? readParcelCache(baseParser, cacheFileName)
                    : parse(readRawCache(cacheFileName), item);
            if (isRetrieved) {
                Log.d(TAG, "Download failed with " + status + ", stale cache used: " + cacheFileName);
                return HttpURLConnection.HTTP_OK;
            }
        }
        return status;
    }

    /**
     * Connects, follows redirects (also between http and https) and reads the body of a 200 reply
     * into body[0]. Returns the HTTP status, or STATUS_ERROR when the connection fails.
     */
    private int download(DownloadTaskItem item, byte[][] body) {
        String strURL = item.getStrFeedURL();
        String method = item.getHttpMethod() == null ? "GET" : item.getHttpMethod();
        byte[] postData = null;
        if (!method.equals("GET")) {
            String postBody = item.getNameValuePairs() != null ? Utils.encodePostBody(item.getNameValuePairs())
                    : item.getPostData();
            postData = (postBody == null ? "" : postBody).getBytes(Charset.forName("UTF-8"));
        }
        HttpURLConnection con = null;
        try {
            for (int redirects = 0; ; redirects++) {
                Log.d(TAG, method + " URL: " + strURL);
                con = (HttpURLConnection) new URL(strURL).openConnection();
                con.setConnectTimeout(CONNECT_TIMEOUT);
                con.setReadTimeout(READ_TIMEOUT);
                con.setInstanceFollowRedirects(false);
                con.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " U360Mobile");
                if (useGzip) {
                    con.setRequestProperty("Accept-Encoding", "gzip");
                }
                if (postData != null) {
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.setDoOutput(true);
                    OutputStream os = con.getOutputStream();
                    os.write(postData);
                    os.flush();
                    os.close();
                }
                int status = con.getResponseCode();
                String location = con.getHeaderField("Location");
                if (status >= 300 && status < 400 && location != null && redirects < MAX_REDIRECTS) {
                    strURL = new URL(new URL(strURL), location).toString();
                    // Only 307 and 308 repeat the POST; the others continue with GET.
                    if (status != 307 && status != 308) {
                        postData = null;
                        method = "GET";
                    }
                    con.disconnect();
                    continue;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "Response " + status + " for " + strURL);
                    return status;
                }
                InputStream in = con.getInputStream();
                if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                body[0] = readBytes(in);
                return status;
            }
        } catch (IOException e) {
            Log.e(TAG, "Download failed " + strURL, e);
            return STATUS_ERROR;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private boolean parse(byte[] data, DownloadTaskItem item) {
        if (data == null) {
            return false;
        }
        try {
            if (feedType == FeedType.XML) {
                if (item.getParser() == null) {
                    return false;
                }
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(data)), item.getParser());
                return true;
            }
            String json = new String(data, "UTF-8");
            Gson gson;
            if (deserializer != null) {
                gson = new GsonBuilder().registerTypeAdapter(modelClass, deserializer).create();
            } else {
                gson = new Gson();
            }
            Object result = listType != null ? gson.fromJson(json, listType) : gson.fromJson(json, modelClass);
            if (result == null || (gsonListListener != null && !(result instanceof ArrayList))) {
                return false;
            }
            gsonResult = result;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Parse failed " + item.getModuleName(), e);
            return false;
        }
    }

    private boolean isCacheFresh(String fileName) {
        if (fileName == null || !new File(ApplicationController.cacheDir, fileName).exists()) {
            return false;
        }
        long age = Math.abs(System.currentTimeMillis() - Utils.getLastModifiedTime(fileName));
        switch (Utils.getConnectionStatus(context)) {
            case Utils.CONNECTION_WIFI:
                return age < Utils.WIFI_ELAPSED_TIME;
            case Utils.CONNECTION_RADIO:
                return age < Utils.RADIO_ELAPSED_TIME;
            default:
                // Offline: any cache is better than none.
                return true;
        }
    }

    @SuppressWarnings("unchecked")
    private boolean readParcelCache(BaseParser parser, String fileName) {
        if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE_LIST) {
            if (parser.getModelList() == null) {
                return false;
            }
            return Utils.readFromCache(ApplicationController.cacheDir, fileName, (List) parser.getModelList(),
                    parser.getModelCreator()) != null;
        }
        Parcelable cached = Utils.readFromCache(ApplicationController.cacheDir, fileName, parser.getClass());
        if (cached == null) {
            return false;
        }
        parser.setModelData(cached);
        return true;
    }

    private void writeParcelCache(BaseParser parser, String fileName) {
        if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE_LIST) {
            if (parser.getModelList() != null) {
                Utils.writeToCache(ApplicationController.cacheDir, parser.getModelList(), fileName);
            }
        } else if (parser.getModelData() != null) {
            Utils.writeToCache(ApplicationController.cacheDir, parser.getModelData(), fileName);
        }
    }

    private byte[] readRawCache(String fileName) {
        try {
            return readBytes(new FileInputStream(new File(ApplicationController.cacheDir, fileName)));
        } catch (IOException e) {
            Log.e(TAG, "Cache read failed " + fileName, e);
            return null;
        }
    }

    private void writeRawCache(String fileName, byte[] data) {
        try {
            OutputStream out = new FileOutputStream(new File(ApplicationController.cacheDir, fileName));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cache write failed " + fileName, e);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
