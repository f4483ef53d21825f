package com.talredex.Mirivex.XCampusMap.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XCampusMap.Model.Campus;
import com.talredex.Mirivex.XCampusMap.Model.MapFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Campus map (module 7). With "Latitude"/"Longitude" extras it marks that one place
 * ("LocationName"). Otherwise it loads the campus map feed (the "Url" extra, or the module's map
 * feed) and marks the buildings of one campus; the list below the map names them, and a tap opens
 * the place in the device's maps app. "Campus" switches to another campus via CampusLocationList.
 */
public class CampusMap extends BaseFrameActivity implements OnMapReadyCallback, OnGsonRetreivedListener {

	private static final String TAG = "CampusMap";
	private static final int REQUEST_CAMPUS = 1;
	private static final float ZOOM = 16f;

	private GoogleMap map;
	private ListView listView;
	private MapFeed mapFeed;
	private Campus campus;
	private String singleName;
	private LatLng singlePoint;
	private DownloadOrRetrieveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xcampusmap_campusmap_main);

		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : "Campus Map");

		listView = (ListView) findViewById(R.id.xcampusmap_building_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Campus.Building building = campus.getBuilding().get(position);
				LatLng point = toLatLng(building.getLatitude(), building.getLongitude());
				if (map != null && point != null)
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, ZOOM));
				else if (point != null)
					openInMaps(point, building.getName());
			}
		});

		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.xcampusmap_map_container, mapFragment).commit();
		mapFragment.getMapAsync(this);

		singlePoint = toLatLng(getIntent().getStringExtra("Latitude"), getIntent().getStringExtra("Longitude"));
		if (singlePoint != null) {
			singleName = getIntent().getStringExtra("LocationName");
			TextView name = (TextView) findViewById(R.id.xcampusmap_location_name);
			name.setText(singleName);
			name.setVisibility(View.VISIBLE);
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openInMaps(singlePoint, singleName);
				}
			});
		} else {
			retrieveFeed();
		}
	}

	private void retrieveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String url = getIntent().getStringExtra("Url");
		int moduleID = getIntent().getIntExtra("ModuleID", 7);
		// A given feed (a course's or orientation row's link) is cached under its own address, so
		// two links of one module do not show each other's place.
		String cacheName = "campusmap_" + moduleID;
		if (TextUtils.isEmpty(url)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
			url = Utils.buildFeedUrl(this, R.string.campusMapFeed, params);
		} else {
			cacheName += "_" + Integer.toHexString(url.hashCode());
		}
		downloadTask = new DownloadOrRetrieveTask(this, "CampusMap_" + moduleID, null, cacheName, url,
				new MapFeed(), MapFeed.class, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	@Override
	public void onGsonReceived(Object model, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(1);
			return;
		}
		mapFeed = (MapFeed) model;
		if (mapFeed == null || mapFeed.getBuildings() == null || mapFeed.getBuildings().getCampus() == null
				|| mapFeed.getBuildings().getCampus().isEmpty()) {
			showDialog(0);
			return;
		}
		if (mapFeed.getBuildings().getCampus().size() > 1) {
			forwardTextView.setText("Campus");
			forwardTextView.setVisibility(View.VISIBLE);
		}
		showCampus(mapFeed.getBuildings().getCampus().get(0));
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retrieveFeed();
	}

	private void showCampus(Campus campus) {
		this.campus = campus;
		List<String> names = new ArrayList<String>();
		for (Campus.Building building : campus.getBuilding())
			names.add(building.getName());
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.links_links_row, R.id.links_row_title, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return context.getCustomRow(context, super.getView(position, convertView, parent));
			}
		});
		showMarkers();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		showMarkers();
	}

	/**
	 * Puts the markers of the single place or of the current campus on the map, once both the map
	 * and the data are there.
	 */
	private void showMarkers() {
		if (map == null)
			return;
		map.clear();
		if (singlePoint != null) {
			map.addMarker(new MarkerOptions().position(singlePoint).title(singleName));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(singlePoint, ZOOM));
			return;
		}
		if (campus == null)
			return;
		for (Campus.Building building : campus.getBuilding()) {
			LatLng point = toLatLng(building.getLatitude(), building.getLongitude());
			if (point != null)
				map.addMarker(new MarkerOptions().position(point).title(building.getName()).snippet(building.getDescription()));
		}
		LatLng centre = toLatLng(campus.getLatitude(), campus.getLongitude());
		if (centre == null && !campus.getBuilding().isEmpty())
			centre = toLatLng(campus.getBuilding().get(0).getLatitude(), campus.getBuilding().get(0).getLongitude());
		if (centre != null)
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, ZOOM));
	}

	private void openInMaps(LatLng point, String name) {
		Uri uri = Uri.parse("geo:" + point.latitude + "," + point.longitude + "?q=" + point.latitude + ","
				+ point.longitude + "(" + Uri.encode(name == null ? "" : name) + ")");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);
	}

	private static LatLng toLatLng(String latitude, String longitude) {
		try {
			return new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
		} catch (Exception e) {
			Log.d(TAG, "no coordinates: " + latitude + "," + longitude);
			return null;
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		if (mapFeed == null)
			return;
		Intent intent = new Intent(this, CampusLocationList.class);
		intent.putExtra("buildings", mapFeed.getBuildings());
		startActivityForResult(intent, REQUEST_CAMPUS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMPUS && resultCode == RESULT_OK && data != null && mapFeed != null) {
			int position = data.getIntExtra("position", 0);
			if (position >= 0 && position < mapFeed.getBuildings().getCampus().size())
				showCampus(mapFeed.getBuildings().getCampus().get(position));
		}
	}
}
