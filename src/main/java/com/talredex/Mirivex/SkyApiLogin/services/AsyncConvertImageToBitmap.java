/*
 * Background task that takes JSON text whose "url" member names an image, downloads that image and
 * decodes it into a Bitmap. It returns null for an empty object, malformed JSON, a missing "url",
 * any I/O failure, or data that BitmapFactory cannot decode.
 */
package com.talredex.Mirivex.SkyApiLogin.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncConvertImageToBitmap extends AsyncTask<String, String, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap ret;
        try {
            JSONObject imgObj = new JSONObject(params[0]);
            if(imgObj.length() > 0) {

                URL profilePics = new URL(imgObj.getString("url"));
                // The cast requires getContent to return a stream. try-with-resources closes the
                // stream even when decoding fails.
                try (InputStream in = (InputStream) profilePics.getContent()) {
                    ret = BitmapFactory.decodeStream(in);
                }
            } else {
                ret = null;
            }
        } catch (JSONException | IOException e) {
            ret = null;
        }
        return ret;
    }
}
