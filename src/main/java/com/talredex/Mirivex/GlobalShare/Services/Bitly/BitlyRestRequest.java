/*
 * Shortens a URL through the bit.ly v3 shorten endpoint. It appends the encoded long URL and the
 * login and API key query parameters to the endpoint, sends a blocking GET through Apache
 * HttpClient, reads the whole response into a string and parses it as JSON. It returns data.url
 * when status_code is 200 and null otherwise. Network, I/O and JSON errors are not caught and
 * reach the caller as exceptions.
 */
package com.talredex.Mirivex.GlobalShare.Services.Bitly;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class BitlyRestRequest {
	private DefaultHttpClient httpclient;
	private String bitlyAuth;
	
	public BitlyRestRequest(String bitlyLogin, String bitlyAPIKey) {
		// The authentication suffix is built once, and login and key are inserted as given,
		// without URL encoding.
		bitlyAuth = "&format=json" + "&login=" + bitlyLogin + "&apiKey=" + bitlyAPIKey;
		httpclient = new DefaultHttpClient();
	
	}
	
	public String getShortUrl(String urlStr) throws Exception {
		// The long URL is encoded because it sits inside the query string. The one-argument
		// URLEncoder.encode uses the platform default encoding.
		String requestUrl = getBitlyUrl() + URLEncoder.encode(urlStr) + bitlyAuth;
		
	    HttpGet httpGet = new HttpGet(requestUrl);
	    HttpResponse response = httpclient.execute(httpGet);
	    HttpEntity entity = response.getEntity();
	    InputStream instream = entity.getContent();
	    String json = "";
	    // InputStreamReader without a charset decodes with the platform default charset.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
	    StringBuilder sb = new StringBuilder();
		String tempLine = null;
		
		try {
			while ((tempLine = reader.readLine()) != null) {
				sb.append(tempLine);
			}
		} finally {
			// Closing the reader in finally also closes the response stream when a read fails.
			reader.close();
		}

		json = sb.toString();
		JSONObject jsonObj = new JSONObject(json);
		// getInt throws JSONException if status_code is missing, so a response without it raises
		// an exception instead of returning null.
		int statusCode = jsonObj.getInt("status_code");
		if (statusCode == 200) {
			return jsonObj.getJSONObject("data").getString("url");
		}
		return null;
	}
	
	private String getBitlyUrl() {
		// The base URL ends with "longUrl=" so that the encoded URL can be appended directly.
		return "https://api.bit.ly/v3/shorten?longUrl=";
	}

}
