/*
 * Background task that sends one GET with OkHttp, carrying an Authorization header and a
 * subscription-key header, and returns the response body as text, or null when an I/O error
 * occurs.
 */
package com.talredex.Mirivex.SkyApiLogin.services;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncSkyApiGet extends AsyncTask<String, String, String> {
    private String responseText = null;

    @Override
    protected String doInBackground(String... params) {
        // All three params are required: URL, full Authorization header value and subscription
        // key. Passing fewer throws ArrayIndexOutOfBoundsException.
        String url = params[0];
        String auth = params[1];
        String subKey = params[2];

        try {
            // A malformed URL throws MalformedURLException, an IOException, so the task returns
            // null.
            URL skyUrl = new URL(url);
            OkHttpClient client = new OkHttpClient();
            Request getRequest = new Request
                    .Builder()
                    .url(skyUrl)
                    .get()
                    .addHeader("Authorization", auth)
                    .addHeader("Bb-Api-Subscription-Key", subKey)
                    .build();
            Response response = client.newCall(getRequest).execute();
            // The body is read whatever the HTTP status, so an error response is returned as text
            // too. string() reads the whole body and closes it.
            responseText = response.body().string();

        } catch (IOException e) {
        }

        return responseText;
    }
}
