package com.talredex.Mirivex.CampusTour.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.CampusTour.Model.Tour;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.CampusTour.Parser.TourFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the campus tour module: the welcome text and image of the tour feed above the list of
 * tours. Tapping a tour opens it on the map (TourMap). The feed is kept in TourFeed, so the map
 * does not download it again.
 */
public class CampusTour extends BaseRetrieveListActivity {

	private int moduleID;
	private String title;
	private View header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.TOUR);
		title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getString(R.string.campusTour);
		setActivityTitle(title);

		header = getLayoutInflater().inflate(R.layout.campustour_welcome_header, listView, false);
		listView.addHeaderView(header, null, false);
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		if (TourFeed.getInstance().getTours() != null) {
			setList();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("mid", moduleID + ""));
		downloadTask = new DownloadOrRetrieveTask(this, "CampusTour_" + moduleID, getString(R.string.tourFeed),
				Utils.buildFeedUrl(getApplicationContext(), R.string.tourFeed, parameters),
				new TourFeedParser(), false, this);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(1);
		} else if (TourFeed.getInstance().getTours() == null || TourFeed.getInstance().getTours().isEmpty()) {
			showDialog(0);
		} else {
			setList();
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	@Override
	protected void setList() {
		TourFeed feed = TourFeed.getInstance();
		TourFeed.WelcomeDescription welcome = feed.getWelcomeDescription();
		setHeaderText(R.id.campustour_welcome_title, welcome != null ? welcome.getTitle() : null);
		setHeaderText(R.id.campustour_welcome_subtitle, welcome != null ? welcome.getSubTitle() : null);
		setHeaderText(R.id.campustour_welcome_text, welcome != null ? welcome.getText() : null);

		ImageView image = (ImageView) header.findViewById(R.id.campustour_welcome_image);
		String imageUrl = !TextUtils.isEmpty(feed.getStartImage()) ? feed.getStartImage()
				: welcome != null ? welcome.getImageLink() : null;
		Drawable bundled = welcome != null && !TextUtils.isEmpty(welcome.getImageName())
				? Utils.getCustomDrawable(context, welcome.getImageName()) : null;
		if (!TextUtils.isEmpty(imageUrl)) {
			image.setVisibility(View.VISIBLE);
			Utils.displayImage(imageUrl, context, image, null);
		} else if (bundled != null) {
			image.setVisibility(View.VISIBLE);
			image.setImageDrawable(bundled);
		} else {
			image.setVisibility(View.GONE);
		}

		listView.setAdapter(new TourAdapter(this, feed.getTours()));
		listView.setVisibility(View.VISIBLE);
		setListPositon();
	}

	private void setHeaderText(int id, String text) {
		TextView view = (TextView) header.findViewById(id);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int tourIndex = position - l.getHeaderViewsCount();
		if (tourIndex < 0)
			return;
		Tour tour = TourFeed.getInstance().getTours().get(tourIndex);
		Intent map = new Intent(this, TourMap.class);
		map.putExtra("tourIndex", tourIndex);
		map.putExtra("ModuleID", moduleID);
		map.putExtra("Title", title);
		startActivity(map);
		ApplicationController.sendTrackerEvent("Tour Selected", title, tour.getTitle(), 0);
	}

	private class TourAdapter extends ArrayAdapter<Tour> {

		TourAdapter(Context context, List<Tour> tours) {
			super(context, R.layout.campustour_tour_row, tours);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.campustour_tour_row, parent, false);
			Tour tour = getItem(position);
			((TextView) convertView.findViewById(R.id.campustour_tour_row_title)).setText(tour.getTitle());
			TextView subtitle = (TextView) convertView.findViewById(R.id.campustour_tour_row_subtitle);
			subtitle.setText(tour.getSubtitle());
			subtitle.setVisibility(TextUtils.isEmpty(tour.getSubtitle()) ? View.GONE : View.VISIBLE);
			return context.getCustomRow(context, convertView);
		}
	}
}
