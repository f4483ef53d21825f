/*
 * Screen with up to two tabs, readings and podcasts, filled from two feeds fetched one after the
 * other. onCreate builds both tab views, sets the header from the "Title" extra or a default
 * string, then requests the readings feed. The readings callback adds the readings tab and always
 * chains the podcast request, whose listener places the podcasts tab depending on whether readings
 * were shown. The readings and podcasts fields hold the parsed models, and the task field is
 * reused for whichever download runs last.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseTabActivity;
import com.talredex.Mirivex.FaithService.Model.Podcasts;
import com.talredex.Mirivex.FaithService.Model.Readings;
import com.talredex.Mirivex.FaithService.View.DailyPodcastsTab;
import com.talredex.Mirivex.FaithService.View.DailyReadingsTab;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class DailyReadings extends BaseTabActivity implements
	OnGsonRetreivedListener {

    private Context context;
    private Readings readings;
    private DailyReadingsTab readingsView;
    private DailyPodcastsTab podcastsView;
    private Podcasts podcasts;
    private DownloadOrRetrieveTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	readingsView = new DailyReadingsTab(this);
	podcastsView = new DailyPodcastsTab(this);
	context = this;
	final String title = getIntent().getStringExtra("Title");
	if (title == null) {
	    setTitleText(getResources().getString(R.string.dailyreadings_heading));
	} else {
	    setTitleText(title);
	}
	retreiveFeed();
    }

    @Override
    protected void onResume() {
	super.onResume();

    }

    /**
     * Cached readings with at least one entry are passed straight to onGsonReceived as status 200.
     * A null or empty cache downloads the readings feed with this activity as listener. The cache
     * is null on the first call from onCreate, so that call always starts a download.
     */
    private void retreiveFeed() {
	progressBar.setVisibility(View.VISIBLE);
	if (readings != null) {
	    if (!readings.getReadings().isEmpty()) {
		onGsonReceived(readings, 200);
	    } else {
		task = new DownloadOrRetrieveTask(context, "readings", null,
			"readings", Utils.buildFeedUrl(context,
				R.string.faithreadings), readings,
			Readings.class, false, this);
		task.execute();
	    }
	} else {
	    task = new DownloadOrRetrieveTask(context, "readings", null,
		    "readings", Utils.buildFeedUrl(context, R.string.faithreadings),
		    readings, Readings.class, false, this);
	    task.execute();
	}
    }

    /**
     * Same pattern as retreiveFeed, but results go to podCastListener, and the progress bar is not
     * touched here.
     */
    private void retreivePodcastFeed() {
	if (podcasts != null) {
	    if (!podcasts.getPodcasts().isEmpty()) {
		podCastListener.onGsonReceived(podcasts, 200);
	    } else {
		task = new DownloadOrRetrieveTask(context, "podcasts", null,
			"podcasts", Utils.buildFeedUrl(context,
				R.string.faithpodcasts), podcasts,
			Podcasts.class, false, podCastListener);
		task.execute();
	    }
	} else {
	    task = new DownloadOrRetrieveTask(context, "podcasts", null,
		    "podcasts", Utils.buildFeedUrl(context, R.string.faithpodcasts),
		    podcasts, Podcasts.class, false, podCastListener);
	    task.execute();
	}
    }

    /**
     * Notifies the activity when the GSON has been constructed from the feed.
     */
    @Override
    public void onGsonReceived(final Object modelData, final int statusCode) {
	progressBar.setVisibility(View.GONE);
	// A status other than 200 matches no case, so no tab is added and no message is shown; the
	// podcast feed is still requested below.
	switch (statusCode) {
	case 200:
	    if (modelData != null) {
		readings = (Readings) modelData;
		if (readings != null && !readings.getReadings().isEmpty()) {
		    // Passed index 0 and true, where a podcasts tab added after it passes -1 and false.
		    addTabToLayout(getResources().getString(R.string.readings),
			    readingsView, 0, true);
		}
	    }
	    else
		Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT)
			.show();
	    break;
	}
	// Runs after every readings result, whatever the status. This orders the podcast request after
	// readings, so podCastListener can tell whether a readings tab already exists.
	retreivePodcastFeed();
    }

    OnGsonRetreivedListener podCastListener = new OnGsonRetreivedListener() {

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {

	    switch (statusCode) {
	    case 200:
		podcasts = (Podcasts) modelData;
		// Non-empty readings mean the readings tab was added first, so podcasts get -1/false.
		// Otherwise podcasts take the 0/true slot; for example, empty readings and three podcasts
		// give one selected podcasts tab at index 0.
		if (readings != null && !readings.getReadings().isEmpty() && podcasts != null) {
		    if (!podcasts.getPodcasts().isEmpty()) {
			addTabToLayout(
				getResources().getString(R.string.podcasts),
				podcastsView, -1, false);
		    }
		} else {
		    if (podcasts != null && !podcasts.getPodcasts().isEmpty()) {
			addTabToLayout(
				getResources().getString(R.string.podcasts),
				podcastsView, 0, true);
		    }
		}
		break;
	    }
	}

    };
}
