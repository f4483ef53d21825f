package com.talredex.Mirivex.CampusTour.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * The places of one tour as a numbered list ("#1 Library"). Tapping a place shows its
 * description; the top-right "Map" goes back to the tour on the map. Extras: tourIndex, Title.
 */
public class TourList extends BaseRetrieveListActivity {

	private int tourIndex;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tourIndex = getIntent().getIntExtra("tourIndex", 0);
		title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.campusTour));
		forwardTextView.setText(getString(R.string.tourMap));
		forwardTextView.setVisibility(View.VISIBLE);
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		// The tour feed was read by the map that opened this list.
		if (TourFeed.getInstance().getTours() == null || tourIndex >= TourFeed.getInstance().getTours().size()) {
			showDialog(0);
			return;
		}
		setList();
	}

	@Override
	protected void setList() {
		List<Place> places = TourFeed.getInstance().getTours().get(tourIndex).getPlaceList();
		listView.setAdapter(new PlaceAdapter(this, places));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent description = new Intent(this, PlaceDescription.class);
		description.putExtra("tourIndex", tourIndex);
		description.putExtra("placeIndex", position);
		description.putExtra("From", "list");
		description.putExtra("Title", title);
		startActivity(description);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		Intent map = new Intent(this, TourMap.class);
		map.putExtra("tourIndex", tourIndex);
		map.putExtra("Title", title);
		startActivity(map);
		finish();
	}

	private class PlaceAdapter extends ArrayAdapter<Place> {

		PlaceAdapter(Context context, List<Place> places) {
			super(context, R.layout.campustour_tour_row, places);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.campustour_tour_row, parent, false);
			Place place = getItem(position);
			((TextView) convertView.findViewById(R.id.campustour_tour_row_title)).setText("#" + (position + 1) + " " + place.getName());
			TextView subtitle = (TextView) convertView.findViewById(R.id.campustour_tour_row_subtitle);
			subtitle.setText(place.getAddress() != null ? place.getAddress().getAddress1() : "");
			subtitle.setVisibility(subtitle.getText().length() == 0 ? View.GONE : View.VISIBLE);
			return context.getCustomRow(context, convertView);
		}
	}
}
