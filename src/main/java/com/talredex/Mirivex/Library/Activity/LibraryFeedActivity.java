package com.talredex.Mirivex.Library.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A library screen that shows one feed (hours, contact): titled by the "Title" extra, it reads the
 * "Url" extra (the submodule's feed URL) or, without one, the module's own feed of that kind
 * (param mid). An empty feed shows the no-data dialog, whose OK reads it again; a failed one the
 * network error.
 */
public abstract class LibraryFeedActivity extends BaseFrameActivity implements OnFeedRetreivedListener {

	private DownloadOrRetrieveTask downloadTask;
	protected int moduleID;

	/** The R.string of the module's feed, used when there is no "Url". */
	protected abstract int getFeed();

	protected abstract String getCacheName();

	/** A new parser for the next read, kept by the screen for isEmpty and setList. */
	protected abstract DefaultHandler newParser();

	protected abstract boolean isEmpty();

	protected abstract void setList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		if (title != null)
			setActivityTitle(title);
		else
			setActivityTitle(R.string.libraryheading);
		moduleID = getIntent().getIntExtra("ModuleID", 23);
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("Url");
		if (TextUtils.isEmpty(url)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
			url = Utils.buildFeedUrl(this, getFeed(), params);
		}
		downloadTask = new DownloadOrRetrieveTask(this, getCacheName() + moduleID, null, url, newParser(), false, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == 200) {
			if (isEmpty())
				showDialog(0);
			else
				setList();
		} else {
			showDialog(1);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}
}
