package com.talredex.Mirivex.Common.Tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.Themes;
import com.talredex.Mirivex.Utils.Decompress;
import com.talredex.Mirivex.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the app's theme and images. The theme feed (JSON in the Themes shape) is kept as
 * cacheDir/theme.txt, which UIActivity.RestoreTheme reads. The resources feed is asked only for
 * images newer than the time in ImageCacheDir/mod.txt; its zip is unzipped into ImageCacheDir
 * (one folder per resolution, read by Utils.getCustomDrawable) and the server's time is then
 * written to mod.txt. Both run in the background; the listener is called on the main thread when
 * both are done, with 200 when the theme was downloaded, whatever happened to the images.
 */
public class ResDownloaderTask {

	private static final String TAG = "ResDownloaderTask";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	private Context context;
	private OnFeedRetreivedListener listener;
	private DownloadOrRetrieveTask themeTask;
	private volatile boolean cancelled = false;
	private final Handler postToUIThread = new Handler(Looper.getMainLooper());

	public ResDownloaderTask(Context context, OnFeedRetreivedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void execute() {
		themeTask = new DownloadOrRetrieveTask(context, "Theme", "Themes", "theme.txt",
				Utils.buildFeedUrl(context, R.string.themeFeed), null, Themes.class, true, new OnGsonRetreivedListener() {
					@Override
					public void onGsonReceived(Object model, final int statusCode) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								downloadResources();
								postToUIThread.post(new Runnable() {
									@Override
									public void run() {
										if (!cancelled && listener != null) {
											listener.onFeedRetrevied(statusCode);
										}
									}
								});
							}
						}, TAG).start();
					}
				});
		themeTask.setCacheMode(false);
		themeTask.execute();
	}

	/**
	 * After cancel the listener is not called.
	 */
	public void cancel() {
		cancelled = true;
		if (themeTask != null) {
			themeTask.cancel(true);
		}
	}

	/**
	 * Runs in the calling thread. 204 (nothing newer) and failures leave the images and mod.txt
	 * as they are.
	 */
	private void downloadResources() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ts", Utils.readModTime(context)));
		String strURL = Utils.buildFeedUrl(context, R.string.resourcesFeed, params);
		File zip = new File(ApplicationController.cacheDir, "resources.zip");
		long requestTime = System.currentTimeMillis();
		HttpURLConnection con = null;
		try {
			Log.d(TAG, "GET URL: " + strURL);
			con = (HttpURLConnection) new URL(strURL).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			int status = con.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "Response " + status + " for " + strURL);
				return;
			}
			// The server's clock, since the server compares ts with its own file times.
			long serverTime = con.getDate() > 0 ? con.getDate() : requestTime;
			InputStream in = con.getInputStream();
			try {
				OutputStream out = new FileOutputStream(zip);
				try {
					byte[] buffer = new byte[8192];
					for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			if (!cancelled && new Decompress(zip.getAbsolutePath()).unzip()) {
				writeModTime(serverTime);
			}
		} catch (IOException e) {
			Log.e(TAG, "Resources download failed " + strURL, e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			zip.delete();
		}
	}

	private static void writeModTime(long time) throws IOException {
		FileWriter writer = new FileWriter(new File(ApplicationController.ImageCacheDir, "mod.txt"));
		writer.write(String.valueOf(time));
		writer.close();
	}

	/**
	 * Deletes everything inside dir, recursively, except the entries whose names are in
	 * keepNames. The directory itself is kept. Returns false if anything could not be deleted.
	 */
	public static boolean deleteDirectory(File dir, ArrayList<String> keepNames) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		boolean deleted = true;
		for (File file : files) {
			if (keepNames != null && keepNames.contains(file.getName())) {
				continue;
			}
			if (file.isDirectory()) {
				deleted &= deleteDirectory(file, null);
			}
			deleted &= file.delete();
		}
		return deleted;
	}
}
