package com.talredex.Mirivex.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this device for push with the app's server: the FCM token (kept in u360prefs
 * "RegPushID"), the device id and the chosen push segments, once per process until
 * ApplicationController.isPushCheckDone is cleared.
 */
public class MirivexFCMInstanceIDService
{
	private static final String TAG = "MirivexFCMInstanceID";

	public static void doPushRegistration()
	{
		if (ApplicationController.isPushCheckDone)
			return;
		ApplicationController.isPushCheckDone = true;
		try {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					register(task.isSuccessful() ? task.getResult() : null);
				}
			});
		} catch (Exception e) {
			// No Firebase app: the device is still registered, without a token.
			Log.e(TAG, "no FCM token: " + e);
			register(null);
		}
	}

	private static void register(String token)
	{
		Context context = ApplicationController.getContext();
		SharedPreferences prefs = ApplicationController.getPrefs();
		if (token != null)
			prefs.edit().putString("RegPushID", token).apply();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("i", context.getString(R.string.instanceName)));
		params.add(new BasicNameValuePair("deviceid", new DeviceUuidFactory(context).getDeviceUuid()));
		params.add(new BasicNameValuePair("token", prefs.getString("RegPushID", "")));
		params.add(new BasicNameValuePair("segments", prefs.getString("pushSegments", "")));
		params.add(new BasicNameValuePair("enabled", prefs.getBoolean("isPushEnabled", false) ? "1" : "0"));
		byte[] body = Utils.encodePostBody(params).getBytes();
		new AsyncRequestTask(context, 1, Utils.buildFeedUrl(context, R.string.pushRegistrationFeed), body,
				new OnDataReceivedListener() {
					@Override
					public void onDataReceived(int requestCode, String response) {
						Log.d(TAG, "registered: " + response);
					}

					@Override
					public void onDataReceiveError(int requestCode, int statusCode, String response) {
						// Tried again at the next check.
						ApplicationController.isPushCheckDone = false;
						Log.e(TAG, "registration failed: " + statusCode);
					}
				}).execute();
	}
}
