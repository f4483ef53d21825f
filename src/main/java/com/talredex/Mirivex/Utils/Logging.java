package com.talredex.Mirivex.Utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.talredex.Mirivex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Collects this process's logcat output and offers it to an e-mail app, addressed to the support
 * address, for diagnosing problems.
 */
public class Logging {

	private static final String TAG = "Logging";
	private final Activity activity;

	public Logging(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the log in the background, then opens the share chooser on the main thread.
	 */
	public void collectAndSendLog() {
		new Thread(new Runnable() {
			public void run() {
				final String log = readLog();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						sendLog(log);
					}
				});
			}
		}).start();
	}

	private String readLog() {
		StringBuilder log = new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				log.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the log", e);
		}
		return log.toString();
	}

	private void sendLog(String log) {
		if (log.length() == 0) {
			Toast.makeText(activity, "No log available", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { activity.getString(R.string.email_address) });
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " log");
		intent.putExtra(Intent.EXTRA_TEXT, log);
		try {
			activity.startActivity(Intent.createChooser(intent, "Send log..."));
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(activity, "There is no application available to handle this.", Toast.LENGTH_SHORT).show();
		}
	}
}
