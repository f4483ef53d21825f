package com.talredex.Mirivex.FaithService.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Saint;
import com.talredex.Mirivex.FaithService.Model.Saints;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A saint: name, feast day, story (HTML), with its link and audio. Opened with "saints" and
 * "isMRU" it shows the saint of the day (the first of the feed) and offers the list of all saints
 * (FaithSaint) on the top-right button; opened with "saint" it shows that saint.
 */
public class SaintDetails extends BaseFrameActivity {

	private Saints saints;
	private boolean isMRU;
	private Saint saint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faithservice_saint_details);
		setActivityTitle(getString(R.string.saintofday_heading));

		saints = getIntent().getParcelableExtra("saints");
		isMRU = getIntent().getBooleanExtra("isMRU", false);
		saint = getIntent().getParcelableExtra("saint");
		if (saint == null && saints != null && !saints.getSaints().isEmpty())
			saint = saints.getSaints().get(0);
		if (saint == null) {
			finish();
			return;
		}
		if (saints != null && saints.getSaints().size() > 1) {
			forwardTextView.setText(getString(R.string.faithSaintsMore));
			forwardTextView.setVisibility(View.VISIBLE);
		}

		((TextView) findViewById(R.id.faithservice_saint_title)).setText(saint.getTitle());
		TextView date = (TextView) findViewById(R.id.faithservice_saint_date);
		date.setText(formatDate(saint.getPubDate()));
		date.setVisibility(TextUtils.isEmpty(date.getText()) ? View.GONE : View.VISIBLE);
		WebView text = (WebView) findViewById(R.id.faithservice_saint_text);
		text.loadDataWithBaseURL(null, saint.getTextContent() != null ? saint.getTextContent() : "", "text/html", "utf-8", null);

		View link = findViewById(R.id.faithservice_saint_link);
		link.setVisibility(TextUtils.isEmpty(saint.getLink()) ? View.GONE : View.VISIBLE);
		link.setOnClickListener(v -> {
			Intent web = new Intent(this, URLWebView.class);
			web.putExtra("Link", saint.getLink());
			web.putExtra("Title", saint.getTitle());
			startActivity(web);
		});
		View audio = findViewById(R.id.faithservice_saint_audio);
		audio.setVisibility(TextUtils.isEmpty(saint.getAudioUrl()) ? View.GONE : View.VISIBLE);
		audio.setOnClickListener(v -> {
			Intent player = new Intent(Intent.ACTION_VIEW);
			player.setDataAndType(Uri.parse(saint.getAudioUrl()), "audio/*");
			try {
				startActivity(player);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.faithNoApp, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * "2026-10-04 00:00:00" becomes "Sunday, October 04".
	 */
	private static String formatDate(String pubDate) {
		if (TextUtils.isEmpty(pubDate))
			return null;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pubDate);
			return new SimpleDateFormat("EEEE, MMMM dd").format(date);
		} catch (ParseException e) {
			return pubDate;
		}
	}

	/**
	 * Opens the list of all saints. In MRU mode the list comes back here on back, so this screen
	 * closes.
	 */
	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		if (saints == null)
			return;
		Intent list = new Intent(this, FaithSaint.class);
		list.putExtra("saints", saints);
		list.putExtra("isMRU", isMRU);
		startActivity(list);
		ApplicationController.sendTrackerEvent("FaithService", "All Saints", saint.getTitle(), 0);
		if (isMRU)
			finish();
	}
}
