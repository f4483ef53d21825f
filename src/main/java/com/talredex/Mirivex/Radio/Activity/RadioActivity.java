package com.talredex.Mirivex.Radio.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.AudioPlayer;
import com.talredex.Mirivex.Utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Radio module (21): plays the school's internet radio stream, the module's "Url". A playlist
 * (.m3u / .pls) is first read for its first stream address. Play/pause and stop control the
 * stream; it stops when the screen closes.
 */
public class RadioActivity extends BaseFrameActivity {

	private static final String TAG = "RadioActivity";

	private AudioPlayer player;
	private String streamUrl;
	private ImageView playButton;
	private TextView statusText;
	private ProgressBar preparing;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case AudioPlayer.PREPARING_STARTED:
				preparing.setVisibility(View.VISIBLE);
				statusText.setText("Connecting...");
				break;
			case AudioPlayer.PLAYER_STARTED:
				preparing.setVisibility(View.GONE);
				statusText.setText("Playing");
				playButton.setImageResource(android.R.drawable.ic_media_pause);
				break;
			case AudioPlayer.PLAYING_COMPLETED:
				preparing.setVisibility(View.GONE);
				statusText.setText("Stopped");
				playButton.setImageResource(android.R.drawable.ic_media_play);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.radio_radioactivity_main);

		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : "Radio");
		((TextView) findViewById(R.id.radio_title)).setText(title != null ? title : "Radio");

		playButton = (ImageView) findViewById(R.id.radio_play);
		statusText = (TextView) findViewById(R.id.radio_status);
		preparing = (ProgressBar) findViewById(R.id.radio_preparing);

		streamUrl = getIntent().getStringExtra("Url");
		player = new AudioPlayer(this, handler);

		if (TextUtils.isEmpty(streamUrl)) {
			statusText.setText("No radio stream available");
			playButton.setEnabled(false);
			findViewById(R.id.radio_stop).setEnabled(false);
			return;
		}

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
		findViewById(R.id.radio_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				player.stop();
				preparing.setVisibility(View.GONE);
				statusText.setText("Stopped");
				playButton.setImageResource(android.R.drawable.ic_media_play);
			}
		});
		statusText.setText("Stopped");
	}

	private void togglePlay() {
		if (player.isPlaying()) {
			player.pause();
			statusText.setText("Paused");
			playButton.setImageResource(android.R.drawable.ic_media_play);
		} else if (player.isPaused()) {
			player.play(player.getUrl());
			statusText.setText("Playing");
			playButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			startStream();
		}
	}

	/**
	 * Prepares the stream; a playlist is read first (off the main thread) for its stream address.
	 */
	private void startStream() {
		if (!isPlaylist(streamUrl)) {
			prepare(streamUrl);
			return;
		}
		preparing.setVisibility(View.VISIBLE);
		statusText.setText("Connecting...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String url = readPlaylist(streamUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing())
							return;
						if (url == null) {
							preparing.setVisibility(View.GONE);
							statusText.setText("Stopped");
							Utils.createAudioPlayerDialog(RadioActivity.this).show();
						} else {
							prepare(url);
						}
					}
				});
			}
		}).start();
	}

	private void prepare(String url) {
		try {
			player.prepare(url);
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + url, e);
			preparing.setVisibility(View.GONE);
			statusText.setText("Stopped");
		}
	}

	private static boolean isPlaylist(String url) {
		String path = url.toLowerCase();
		int query = path.indexOf('?');
		if (query >= 0)
			path = path.substring(0, query);
		return path.endsWith(".m3u") || path.endsWith(".m3u8") || path.endsWith(".pls");
	}

	/**
	 * The first stream address of an .m3u (a plain line) or .pls (a FileN= line) playlist, or null.
	 */
	private static String readPlaylist(String playlistUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(playlistUrl).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.toLowerCase().startsWith("file") && line.contains("="))
					line = line.substring(line.indexOf('=') + 1).trim();
				if (line.startsWith("http://") || line.startsWith("https://"))
					return line;
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read playlist " + playlistUrl, e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			try {
				player.stop();
				player.cleanUp();
			} catch (IllegalStateException e) {
				// The player was never prepared, so there is nothing to release.
				Log.d(TAG, "player not started");
			}
		}
	}
}
