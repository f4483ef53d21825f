/*
 * Downloads the body at an HTTPS URL and returns it as one string.
 */
package com.mirivex.groupchat.places;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadUrl {

    public String readUrl(String mapApiUrl) throws IOException {
        String urlData = "";
        InputStream iStream = null;
        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL(mapApiUrl);
            // The cast means a plain http URL throws ClassCastException, which the catch below
            // turns into an empty result.
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line breaks, so the returned text has all lines joined with
                // nothing between them.
                stringBuffer.append(line);
            }

            urlData = stringBuffer.toString();
            bufferedReader.close();

        } catch (Exception exception) {
            // Any failure is only printed, and the method then returns an empty string.
            exception.printStackTrace();
        } finally {
            // Closing the stream can itself throw IOException, which is why the method declares
            // it.
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return urlData;
    }

}
