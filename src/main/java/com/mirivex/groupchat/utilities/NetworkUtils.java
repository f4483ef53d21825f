package com.mirivex.groupchat.utilities;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form POSTs to the group feeds. Call them off the main thread.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";
    private static final int TIMEOUT = 2 * 60 * 1000; // 2 minutes

    /**
     * The url-encoded form body "name=value&..." of params (UTF-8). Entries with a null value are
     * left out.
     */
    public static String getEntity(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            try {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                body.append("=");
                body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return body.toString();
    }

    /**
     * POSTs the form body to url and returns the reply body, or null when the request fails or
     * the server answers with a status other than 2xx.
     */
    public static String getNetworkResponse(String url, String entity) {
        HttpURLConnection connection = null;
        try {
            Log.d(TAG, "POST " + url);
            byte[] body = (entity == null ? "" : entity).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.flush();
            os.close();

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Log.e(TAG, "POST " + url + " failed with " + status);
                return null;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
