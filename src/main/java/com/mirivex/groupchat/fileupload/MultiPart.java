/*
 * Uploads one local file plus text fields as a multipart/form-data POST and returns the server's
 * reply as text. The long overload writes the file part's headers and streams the file in chunks.
 * It then turns an "a=b&c=d" string into one text part per pair and closes with the end boundary.
 * A failure inside the request is reported by returning the literal "error" instead of throwing,
 * and callers test for that string.
 */
package com.mirivex.groupchat.fileupload;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds a multipart/form-data POST by hand over HTTP or HTTPS: one file part, then one text part per
 * parameter.
 */
public class MultiPart {

    /**
     * Passing a null MIME type makes the file part fall back to image/jpeg.
     */
    public static String SendMultipartRequest(String sendUrl, String param, String image, String photoParam) throws ParseException, IOException {
        return SendMultipartRequest(sendUrl, param, image, photoParam, null);
    }

	public static String SendMultipartRequest(String sendUrl, String param, String image, String photoParam, String mimeType) throws ParseException, IOException {
        // A new boundary is made per call from the clock, e.g. 12345 ms gives "*****12345*****",
        // and each separator line frames it with "--".
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
        // The last path segment is sent as the filename: "dir/sub/pic.jpg" gives "pic.jpg", and a
        // path without "/" is used whole. This split runs before the try, so a null path throws
        // NullPointerException to the caller instead of returning "error".
        String[] img = image.split("/");
        int imgLen = img.length;
		FileInputStream fileInputStream = null;
		HttpURLConnection connection = null;
		DataOutputStream os = null;
		try {
			// index of the file name within the path
			int fileNameIndex = imgLen - 1;
			File selectedFile = new File(image);
			// A missing file throws FileNotFoundException here, which the catch turns into
			// "error".
			fileInputStream = new FileInputStream(selectedFile);

			URL url = new URL(sendUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(2 * 60 * 1000); //2 minute..
			connection.setReadTimeout(2 * 60 * 1000); //2 minute..
			// Chunked mode sends the body in 1024-byte pieces without a Content-Length, so the
			// file size need not be known up front.
			connection.setChunkedStreamingMode(1024);

    		connection.setDoInput(true);
    		connection.setDoOutput(true);
    		connection.setUseCaches(false);
    		connection.setRequestMethod("POST");

    		connection.setRequestProperty("Connection", "Keep-Alive");
    		connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
    		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

    		// Opening the output stream starts the request, so every request property must already
    		// be set.
    		os = new DataOutputStream(connection.getOutputStream());
    		os.writeBytes("--" + boundary + "\r\n");
    		os.writeBytes("Content-Disposition: form-data; name=\"" + photoParam + "\"; filename=\"" + img[fileNameIndex] + "\"\r\n");
			if (!TextUtils.isEmpty(mimeType)) {
				Log.e("uploadlog", "MultiPart:mimeType: " + mimeType);
				os.writeBytes("Content-Type: " + mimeType + "\r\n");
			}else{
				Log.e("uploadlog", "Default MultiPart:mimeType: image/jpeg");
				os.writeBytes("Content-Type: " + "image/jpeg" + "\r\n");
			}
    		os.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
    		// The empty line ends the part headers; the raw file bytes follow.
    		os.writeBytes("\r\n");

			// For a local file available() gives the bytes left, capped here at 10 MiB (10485760).
			// A 3 MiB file gets a 3 MiB buffer and is sent in one read. An empty file gives a
			// zero-length read that returns 0, so no bytes are written.
			int bufferSize = Math.min(fileInputStream.available(), 10 * 1024 * 1024);
			byte[] buffer = new byte[bufferSize];

			// Read file
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				os.write(buffer, 0, bytesRead);
				// Each pass asks for at most what is left, so the first buffer is reused. When
				// nothing is left the read length is 0 and the loop ends.
				bufferSize = Math.min(fileInputStream.available(), 10 * 1024 * 1024);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
    		os.writeBytes("\r\n");

    		// The limit of 2 on the "=" split keeps any further "=" in the value: "gid=5&note=a=b"
    		// gives parts gid "5" and note "a=b". A pair with no "=" gets an empty body, and an
    		// empty param string still yields one part with an empty name. writeBytes keeps only
    		// the low byte of each char.
    		String[] params = param.split("&");
    		int pLen = params.length;
    		for (int i = 0; i < pLen; i++)
    		{
    			os.writeBytes("--" + boundary + "\r\n");

    			String[] kv = params[i].split("=", 2);
    			os.writeBytes("Content-Disposition: form-data; name=\""+kv[0]+"\"" + "\r\n");
    			os.writeBytes("Content-Type: text/plain" + "\r\n");
    			os.writeBytes("\r\n");
    			if ( kv.length > 1 )
    				os.writeBytes(kv[1]);
    			os.writeBytes("\r\n");
    		}

    		// The trailing "--" marks the final boundary.
    		os.writeBytes("--" + boundary + "--\r\n");
    		os.flush();
    		os.close();

    		// HttpURLConnection throws IOException here for an error status such as 404 or 500, so
    		// those replies also come back as "error".
    		InputStream is = connection.getInputStream();
    		String result=convertStreamToString(is);
    		fileInputStream.close();
    		is.close();
    		return result;
    	}
    	catch (Exception e)
    	{
    		// Any exception inside the try ends here, so callers see the literal "error" rather
    		// than an exception.
    		Log.e("MultipartRequest","Multipart Form Upload Error");
    		e.printStackTrace();
    		return "error";
    	}
    	finally
    	{
    		// The finally block runs on the success path too, so the connection is disconnected
    		// after the reply has been read.
    		if (fileInputStream != null) try { fileInputStream.close(); } catch (IOException ignored) { }
    		if (os != null) try { os.close(); } catch (IOException ignored) { }
    		if (connection != null) connection.disconnect();
    	}
    }

    /**
     * Reads the reply line by line and joins the lines with no separator. A read error is printed
     * and whatever was read so far is returned. Closes the stream itself.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    
}
