package com.talredex.Mirivex.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.NotificationCountResponse;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches the notification count on IntentService's worker thread, one intent at a time, and
 * reports to the caller's ResultReceiver.
 */
public class NotificationCountService extends IntentService {

	private String TAG = "NotificationCount";
	private ResultReceiver mReceiver;
	private GroupDB db;

	public NotificationCountService() {
		super("NotificationCountService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		db = GroupDB.getInstance();
		// Callers must put the receiver under exactly this key; without it, results are only
		// logged.
		mReceiver = (ResultReceiver) intent.getParcelableExtra("androidx.multidex.RECEIVER");
		if (Constants.isInternetAvailable()) {
			updateNotificationCount();
		} else {
			// Offline sends code 1 with message_update set, so the caller can tell it apart from a
			// failed fetch.
			Bundle data = new Bundle();
			data.putBoolean("message_update", true);
			deliverResultToReceiver(1, data);
		}
	}

	private void updateNotificationCount() {
		try {
			String ts = db.getNotificationCountTimestamp();
			Log.e("debug","ts: "+ts);
			// "0" means no stored count, so the saved preference timestamp is reset to match. A
			// null ts throws here and ends in code 1 through the catch.
			if (ts.equalsIgnoreCase("0")){
				DataManager.getInstance().setLong("key_nc_timestamp",0L);
			}
			
			String url = getString(R.string.baseFeedUrl)+ getResources().getString(R.string.groupsfeedVersion);
			url += "/" + getResources().getString(R.string.notificationcount_feed) ;
			url += "?a=1";
			url += "&i=" + getResources().getString(R.string.instanceName);
			url += "&v=" + getResources().getString(R.string.coreVersion);
			url += "&ts=" + ts;
			String response = getResponse(url);
			// A null or empty body, including any swallowed network error from getResponse, sends
			// no result at all.
			if (!TextUtils.isEmpty(response)) {
				Gson gson = new Gson();
				NotificationCountResponse notificationCountResponse = gson.fromJson(response.toString(), NotificationCountResponse.class);
				Bundle bundle = new Bundle();
				int code;
				if (notificationCountResponse!=null){
					// The server timestamp is saved before the count is stored; this is the value
					// NotificationLanding later writes to the database.
					DataManager.getInstance().setLong("key_nc_timestamp",notificationCountResponse.getServer_timestamp());
					db.addNotificationCount(notificationCountResponse);
					code=0;
				}else{
					code=1;
				}
				deliverResultToReceiver(code,bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			deliverResultToReceiver(1,new Bundle());
		}

	}
	
	/**
	 * Returns null on any failure, never an exception.
	 */
	private String getResponse(String link) {
		String response = null;
		HttpsURLConnection connection = null;
		InputStream inputStream = null;
		try {
			Log.d(TAG, "URL " + link);
			URL url = new URL(link);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			inputStream = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			byte[] responseArray = output.toByteArray();
			// Decoded with the platform default charset.
			response = new String(responseArray);
			Log.e("debug","response: "+response);
			output.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(inputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	private void deliverResultToReceiver(int resultCode, Bundle bundle) { 
		if (mReceiver!=null){
			mReceiver.send(resultCode, bundle); 
		}else{
			Log.e(TAG, "Receiver not found");
		}
	} 

}
