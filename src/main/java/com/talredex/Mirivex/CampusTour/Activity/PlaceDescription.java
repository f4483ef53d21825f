package com.talredex.Mirivex.CampusTour.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * One place of a tour: image, name, description, address (opens the maps app), phone (dials),
 * and audio or video. Opened from the list ("From" other than "map"), it also offers the place
 * on the tour map. Extras: tourIndex, placeIndex, From, Title.
 */
public class PlaceDescription extends BaseFrameActivity {

	private int tourIndex;
	private int placeIndex;
	private String title;
	private Place place;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.campustour_placedescription_main);
		tourIndex = getIntent().getIntExtra("tourIndex", 0);
		placeIndex = getIntent().getIntExtra("placeIndex", 0);
		title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : getString(R.string.campusTour));

		try {
			place = TourFeed.getInstance().getTours().get(tourIndex).getPlaceList().get(placeIndex);
		} catch (RuntimeException e) {
			// the tour feed is gone (new process): nothing to show
			finish();
			return;
		}

		((TextView) findViewById(R.id.campustour_place_name)).setText(place.getName());
		setTextOrHide(R.id.campustour_place_description, place.getDescription());
		setTextOrHide(R.id.campustour_place_phone, place.getPhone());
		setTextOrHide(R.id.campustour_place_address, place.getAddress() != null ? place.getAddress().toString() : null);

		ImageView image = (ImageView) findViewById(R.id.campustour_place_image);
		if (!TextUtils.isEmpty(place.getImageLink())) {
			Utils.displayImage(place.getImageLink(), this, image, null);
		} else {
			image.setVisibility(View.GONE);
		}

		findViewById(R.id.campustour_place_phone).setOnClickListener(v ->
				startSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place.getPhone()))));
		findViewById(R.id.campustour_place_address).setOnClickListener(v ->
				startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place.getLatitude() + "," + place.getLongitude()
						+ "?q=" + place.getLatitude() + "," + place.getLongitude() + "(" + Uri.encode(place.getName()) + ")"))));

		View audio = findViewById(R.id.campustour_place_audio);
		audio.setVisibility(TextUtils.isEmpty(place.getAudioLink()) ? View.GONE : View.VISIBLE);
		audio.setOnClickListener(v -> play(place.getAudioLink(), "audio/*"));
		View video = findViewById(R.id.campustour_place_video);
		video.setVisibility(TextUtils.isEmpty(place.getVideoLink()) ? View.GONE : View.VISIBLE);
		video.setOnClickListener(v -> play(place.getVideoLink(), "video/*"));

		View showOnMap = findViewById(R.id.campustour_place_showonmap);
		showOnMap.setVisibility("map".equals(getIntent().getStringExtra("From")) ? View.GONE : View.VISIBLE);
		showOnMap.setOnClickListener(v -> {
			Intent map = new Intent(this, TourMap.class);
			map.putExtra("tourIndex", tourIndex);
			map.putExtra("placeIndex", placeIndex);
			map.putExtra("Title", title);
			startActivity(map);
			finish();
		});
	}

	private void setTextOrHide(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void play(String link, String type) {
		Intent player = new Intent(Intent.ACTION_VIEW);
		player.setDataAndType(Uri.parse(link), type);
		startSafely(player);
	}

	private void startSafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.tourNoApp, Toast.LENGTH_SHORT).show();
		}
	}
}
