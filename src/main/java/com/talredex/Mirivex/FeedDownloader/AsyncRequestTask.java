package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one HTTP(S) request on a single-thread executor and retries when an exception escapes. It
 * reports the status and body to the listener through a Handler.
 */
public class AsyncRequestTask {

    private static final String TAG = "AsyncRequestTask";
    /**
     * This is the total number of attempts. counter counts failed attempts and is never reset.
     */
    private static final int DEFAULT_MAX_RETRIES = 2;
    private int maxRetries = DEFAULT_MAX_RETRIES;
    private Bundle params;
    private byte[] postData;
    private OnDataReceivedListener listener;
    private int requestCode,statusCode,counter = 0;
    private String strURL;
    private Context context;
    private String method = "GET";
    private boolean isNetworkDown;
    private String response = "";
    private ExecutorService executorService;
    private Handler postToUIThread;

    private List<String> cookies = new ArrayList<String>();

    // CONSTRUCTOR FOR GET REQUESTS WITH PARAMETERS
    public AsyncRequestTask(Context context, int requestCode, String strURL, Bundle params, OnDataReceivedListener listener) {
        this.context = context;
        this.requestCode = requestCode;
        this.strURL = strURL;
        this.method = "GET";
        this.params = params;
        this.listener = listener;
    }

    // CONSTRUCTOR FOR GET REQUESTS WITHOUT PARAMETERS
    public AsyncRequestTask(Context context, int requestCode, String strURL, OnDataReceivedListener listener) {
        this.context = context;
        this.requestCode = requestCode;
        this.strURL = strURL;
        this.method = "GET";
        this.listener = listener;
    }

    // CONSTRUCTOR FOR POST REQUESTS
    public AsyncRequestTask(Context context, int requestCode, String strURL, byte[] postData,
                            OnDataReceivedListener listener) {
        this.context = context;
        this.requestCode = requestCode;
        this.strURL = strURL;
        this.method = "POST";
        this.postData = postData;
        this.listener = listener;
    }

    /**
     * Byte-array entries are skipped. Each field is followed by a boundary line, e.g. a=1 with
     * boundary B gives the field text then "\r\n--B\r\n". The opening boundary is not written.
     */
    public static String encodePostBody(Bundle parameters, String boundary) {
        if (parameters == null)
            return "";

        StringBuilder sb = new StringBuilder();

        for (String key : parameters.keySet()) {
            if (parameters.getByteArray(key) != null) {
                continue;
            }
            sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + parameters.getString(key)
                    + "\r\n--" + boundary + "\r\n");
        }
        return sb.toString();
    }

    /**
     * Keys are joined in Bundle key order, e.g. {q:"a b", n:"1"} gives "q=a+b&n=1".
     */
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : parameters.keySet()) {
            if (first)
                first = false;
            else
                sb.append("&");
            sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
        }
        Log.d(TAG, "string url after encode : " + sb.toString());
        return sb.toString();
    }

    /**
     * "a=1&b=2" gives {a:"1", b:"2"}. Every pair needs an "="; a bare key makes v[1] throw.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String[] array = s.split("&");
            for (String parameter : array) {
                String[] v = parameter.split("=");
                params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }
        }
        return params;
    }

    /**
     * Lines are joined with no separator, so line breaks in the body are dropped. The stream is
     * closed even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } finally {
            in.close();
        }
        return sb.toString();
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void execute() {

        // A Handler made with no Looper binds to the calling thread's Looper. execute must be
        // called from a Looper thread such as the UI thread.
        postToUIThread = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPostExecute(msg.what);
            }
        };
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(downloadTask);

    }

    /**
     * After shutdown the listener is never called, even if the request finishes.
     */
    public void cancel(boolean force) {
        if (force)
            executorService.shutdownNow();
        else
            executorService.shutdown();
    }


    public void runTask() {
        // Only exceptions in the outer try cause another attempt. Success and
        // FileNotFoundException both break out.
        while (counter < maxRetries) {

            try {

                Log.e(TAG, "OnDoInBack DownloadTask" + strURL);
                if (method.equals("GET") && params != null) {
                    strURL += "?" + (encodeUrl(params));
                    // append the query only once across retries
                    params = null;
                }
                Log.d(TAG, method + " URL: " + strURL);
                URL url = new URL(strURL);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestProperty(
                        "User-Agent",
                        System.getProperties().getProperty("http.agent")
                                + " U360Mobile");

                // Handle Redirection
                con.setInstanceFollowRedirects(true);

                // Any method other than "GET" is sent as a form-urlencoded POST. postData must be
                // set.
                if (!method.equals("GET")) {
                    con.setRequestMethod("POST");

                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.connect();

                    OutputStream os = new BufferedOutputStream(con.getOutputStream());
                    os.write(postData);
                    os.flush();
                    os.close();

                }

                try {
                    Log.d(TAG, "Response " + con.getResponseCode());
                    Log.d(TAG, "ResponseM  " + con.getResponseMessage());

                for (Map.Entry<String, List<String>> entry : con.getHeaderFields().entrySet()) {

                        // The header name is matched case-sensitively.
                        if (entry.getKey()!=null && entry.getKey().equals("set-cookie")) {
                            cookies.addAll(entry.getValue());
                        }


                    }
                    response = read(con.getInputStream());

                    // Any response whose input stream can be read is reported as 200, whatever its
                    // real code.
                    statusCode = HttpURLConnection.HTTP_OK;
                    break;
                } catch (FileNotFoundException e) {
                    // An error status such as 404 surfaces as FileNotFoundException. Its error
                    // body is reported as 400, without a retry.
                    InputStream err = con.getErrorStream();
                    response = read(err);
                    statusCode = HttpURLConnection.HTTP_BAD_REQUEST;
                    break;
                }

            } catch (final Exception e) {
                Log.e(TAG, "OnDoInBack DownloadTask", e);
                // Once set, this stays true, so each later failed attempt also counts toward
                // maxRetries. After the last failure the status is 502.
                isNetworkDown = true;
                statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            }
            if (isNetworkDown) {
                counter++;
            }

        }
    }

    Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            runTask();
            // A task cancelled with cancel() delivers no result.
            if (!executorService.isShutdown())
                postToUIThread.sendEmptyMessage(statusCode);
            executorService.shutdown();
        }
    };

    /*
     * Notify the listener once the download task is completed
     */
    protected void onPostExecute(Integer result) {
        // Only HTTP_OK reaches onDataReceived. 400 and 502 go to onDataReceiveError with the same
        // body field.
        if (listener != null) {
            if (result == HttpURLConnection.HTTP_OK)
                listener.onDataReceived(requestCode, response);
            else {
                listener.onDataReceiveError(requestCode, result, response);
            }
        }

    }


}
