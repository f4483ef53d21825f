/*
 * Shows one campus tour on a Google map with a numbered pin per place, optional blue path segments
 * between consecutive places, and a marker for the device's location. onCreate wires the tabs and
 * arrows and asks for the map asynchronously. onMapReady applies the saved map type and then
 * either downloads the tour feed or reuses the loaded one. onFeedRetrevied picks the tour and
 * calls setData, which settles location permission before setMap draws the overlays.
 * currentActiveIndex is shared by the arrows, info-window taps and location handling and marks the
 * highlighted place. Location fixes go through handleLocationUpdate, which either warns that the
 * user is off campus or jumps to a place within 30 meters.
 */
package com.talredex.Mirivex.CampusTour.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.Tour;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.CampusTour.Parser.TourFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.LocationAcquirer.LocationAcquirer;
import com.talredex.Mirivex.LocationAcquirer.LocationDialogListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.QuickAction.ActionItem;
import com.talredex.Mirivex.UI.QuickAction.QuickActionBar;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * This is the main activity which shows the overall tour. This support 
 * mechanisim to show the path overlay and location overlay. 
 *
 */
public class TourMap extends BaseFrameActivity implements View.OnClickListener,LocationListener, OnFeedRetreivedListener,LocationDialogListener,OnMapReadyCallback{
	public final static String TAG = "TourMapActivity";
	private RelativeLayout gpsTab;
	private RelativeLayout searchTab;
	private RelativeLayout mapTypeTab;
	private RelativeLayout showMapTab;
	private ImageView imgUpArrowButton;
	private ImageView imgDownArrowButton;
	private ImageView imgGPS;
	private GoogleMap map;
	private LocationManager locationManager;
	/**
	 * Request code for the system location settings screen; onActivityResult skips re-highlighting
	 * a place when this code comes back.
	 */
	private static final int LOCATION_SETTINGS = 999;
	private String provider;
	/**
	 * Index into tourData's place list of the highlighted place. onCreate replaces it with the
	 * "placeIndex" extra, and -1 there means no preselected place, which setMap handles by fitting
	 * all places and then highlighting place 0.
	 */
	private int currentActiveIndex = 0;
	/**
	 * Filled from the TourFeed singleton in onFeedRetrevied.
	 */
	public TourFeed tourFeed;
	/**
	 * Tour at tourIndex within the feed; stays null until onFeedRetrevied succeeds.
	 */
	private Tour tourData;
	public static final int DOWNLOAD_COMPLETED = 1;
	public static final int LOCATION_CHANGE = 155;
	private DownloadOrRetrieveTask downloadTask;
	private String strTitle;
	/**
	 * Map type string read from preferences in onMapReady, falling back to R.string.tour_map_mode.
	 */
	private String mapMode;
	/**
	 * Rebuilt on every tap of the map-type tab; the action item listeners dismiss whichever bar is
	 * current.
	 */
	protected QuickActionBar quicAction;
	private ActionItem normalMap;
	private ActionItem satelliteMap;
	private ActionItem hybridMap;
	private ActionItem terrainMap;
    /**
     * Loaded from R.bool.showPathOverlay; even when true, setMap draws the path only for tour
     * index 0.
     */
    private boolean showOverlay = true;
    private LocationAcquirer locationAcquirer;
    /**
     * "ModuleID" extra, defaulting to ActivityPicker.TOUR; sent as the "mid" feed parameter and
     * appended to the download cache name.
     */
    private int callingFromModule;
    /**
     * Toggled between 0 and 1 by the GPS tab; while 0, onLocationChanged drops every update.
     */
    private int trackingState;
    private Location lastKnownLocation;
    /**
     * Place whose details were last opened through getDetails; onActivityResult re-highlights it
     * on return.
     */
    private int placeIndex;
    /**
     * "tourIndex" extra read in onFeedRetrevied, default 0. Index 0 alone gets the path overlay
     * and the green start and red end pins.
     */
    private int tourIndex;
    
    /**
     * Distance in meters from the centre of the tour's bounding box beyond which a location counts
     * as off campus. onCreate overwrites it from R.string.campus_radius, and because it is static
     * the value is shared by every instance.
     */
    protected static float CAMPUS_RADIUS = 16090; //in meters-->10miles
    /**
     * Static, so the off-campus dialog appears at most once per process, even across new instances
     * of this activity.
     */
    private static boolean offcampusMsgShown = false;
    protected final static int NO_CONNECTION = 0;
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int DIALOG_NO_NET = 0;
	private static final int DIALOG_OOM = 1;
	private static final int DIALOG_NO_LOCATION = 3;
	private static final int DIALOG_OUT_OF_CAMPUS = 4;
	/**
	 * The only mode value passed to handleLocationUpdate in this class; it makes that method
	 * search for the nearest place.
	 */
	private static final int MODE_CALCULATE_NEAREST = 1;
	
	/**
	 * Shared by the map-type tab and the map icon. It highlights the map-type tab and anchors a
	 * fresh QuickActionBar there with the four items built in createMapTypeActionItems, which
	 * exist only after onMapReady has run.
	 */
	private View.OnClickListener mapTypeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.mirivex_blue));
			showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.mirivex_blue));
			mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
			
			quicAction = new QuickActionBar(mapTypeTab);
			quicAction.addActionItem(normalMap);
			quicAction.addActionItem(satelliteMap);
			quicAction.addActionItem(hybridMap);
			quicAction.addActionItem(terrainMap);
			quicAction.show();
		}
	};
	
	/**
	 * A marker snippet is either "currentlocation" or the place's list index as text, as set in
	 * setBaloonOverlay and setTourOverlay. Only place markers open details, for example snippet
	 * "2" opens the third place.
	 */
	private GoogleMap.OnInfoWindowClickListener infowindowListener = new GoogleMap.OnInfoWindowClickListener() {
		
		@Override
		public void onInfoWindowClick(Marker marker) {
			if(!marker.getSnippet().equalsIgnoreCase("currentlocation"))
				getDetails(Integer.parseInt(marker.getSnippet()));
		}
	};

	/**
	 * Builds the whole info window from xcampusmap_marker_layout; the close image is hidden for
	 * the current-location marker.
	 */
	private GoogleMap.InfoWindowAdapter infowindowAdapter = new GoogleMap.InfoWindowAdapter() {
	    // This builds the whole info window for the marker
	    @Override
	    public View getInfoWindow(Marker marker) {
	        // Getting view from the layout file xcampusmap_marker_layout
	        View v = ((LayoutInflater) new ContextThemeWrapper(
					getApplicationContext(),R.color.transparent)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xcampusmap_marker_layout, null);
	        // Displaying the title of the marker
	        TextView xcampusTextView = ((TextView)v.findViewById(R.id.xcampusmap_marker_item_title));
		        xcampusTextView.setText(marker.getTitle());
				
	        ((ImageView) v.findViewById(R.id.xcampusmap_marker_close_img_button))
	                .setVisibility(marker.getSnippet().equalsIgnoreCase("currentlocation")? View.GONE : View.VISIBLE);
	        // Returning the view containing InfoWindow contents
	        return v;

	    }

	    // Unused, getInfoWindow supplies the whole window.
	    @Override
	    public View getInfoContents(Marker marker) {
	    	return null;
	    }
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The highlight colour is mirivex_blue with its HSV value scaled by 0.4. Masking with
        // 0xFFFFFF drops alpha before formatting, so 0xFF336699 becomes "#336699".
        ThemeManager.setCustomColor("hilite_blue",
                String.format("#%06X",
                        (0xFFFFFF & createHiliteColor(getResources().getColor(R.color.mirivex_blue)))));
        // Set content pane to main layout for activity
        setContentPane(R.layout.campustour_tourmap_main);
        
        // Read here, but only checked later in setMap once the tour data has arrived.
        showOverlay = context.getResources().getBoolean(R.bool.showPathOverlay);
      callingFromModule = getIntent().getIntExtra("ModuleID",ActivityPicker.TOUR);
        Utils.setTopBarStyle(this, R.id.campustour_map_farleftHalftone,
                R.id.campustour_map_farleftShine);
        
        Utils.setTopBarStyle(this, R.id.campustour_map_leftHalftone,
                R.id.campustour_map_leftShine);

        Utils.setTopBarStyle(this, R.id.campustour_map_rightHalftone,
                R.id.campustour_map_rightShine);

        Utils.setTopBarStyle(this, R.id.campustour_map_farrightHalftone,
                R.id.campustour_map_farrightShine);
        
        // Parsed from a string resource, so a value that is not a number throws
        // NumberFormatException during onCreate.
        CAMPUS_RADIUS = Float.parseFloat(getResources().getString(R.string.campus_radius));
        
        imgGPS = (ImageView) findViewById(R.id.campustour_map_gps);
        // The GPS image gets a listener only when checkPermissions is true, so otherwise the GPS
        // tab does nothing.
        if(getResources().getBoolean(R.bool.checkPermissions)){
        	imgGPS.setOnClickListener(this);
        }
        
        gpsTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout1);
        showMapTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout3);
        // On focus the tab gets a border drawable. On losing focus it is reset to transparent and
        // then filled with hilite_blue, so the colour is what remains.
        showMapTab.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showMapTab.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.image_view_border));
            } else {
                showMapTab.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent_background));
                showMapTab.setBackgroundColor(getResources().getColor(R.color.hilite_blue));
            }
        });
        searchTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout2);
        searchTab.setOnClickListener(this);
        searchTab.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                searchTab.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.image_view_border));
            } else {
                searchTab.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent_background));
                searchTab.setBackgroundColor(getResources().getColor(R.color.mirivex_blue));
            }

        });
        // The availability result is ignored; the map is requested either way.
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.campustour_main_mapView);
		// onMapReady receives the map later and starts all data loading, so nothing that needs the
		// map or the tour runs in onCreate.
		mapFragment.getMapAsync(this);
		strTitle = getIntent().getStringExtra("Title");
        if (strTitle == null)
            strTitle = getResources().getString(R.string.campusTour);
        setActivityTitle(strTitle);
        mapTypeTab = (RelativeLayout) findViewById(R.id.campustour_map_tab_layout4);
        mapTypeTab.setOnClickListener(mapTypeListener);
        ImageView mapIcon = (ImageView) findViewById(R.id.campustour_map_mapicon);
        mapIcon.setOnClickListener(mapTypeListener);
        imgUpArrowButton = (ImageView) findViewById(R.id.common_topbar_uparrow);
        imgDownArrowButton = (ImageView) findViewById(R.id.common_topbar_downarrow);

        imgUpArrowButton.setVisibility(View.VISIBLE);
        imgDownArrowButton.setVisibility(View.VISIBLE);
        imgUpArrowButton.setOnClickListener(this);
        imgDownArrowButton.setOnClickListener(this);
        // Both arrows stay disabled until setBaloonOverlay or setTourOverlay enables them after
        // the tour is drawn, because onClick reads the place list for them.
        imgUpArrowButton.setEnabled(false);
        imgDownArrowButton.setEnabled(false);
        
        // -1 when the extra is absent, which setMap treats as no preselected place.
        currentActiveIndex = getIntent().getIntExtra("placeIndex",-1);
        // This activity is both context and listener, so fixes from the acquirer arrive in
        // onSuccess.
        locationAcquirer = new LocationAcquirer(this, this);
        locationAcquirer.isSwitchToWirelessRequired(true);
        locationAcquirer.setSilent(true);
        // In accessibility mode, focus moves through these views in the listed order.
        if (ApplicationController.isAccessibilityEnabled()) {
            int[] items = new int[]{R.id.common_topbar_leftarrow, R.id.common_topbar_uparrow, R.id.common_topbar_downarrow, R.id.campustour_map_gps, R.id.campustour_map_tab_layout2, R.id.campustour_map_tab_layout3, R.id.campustour_map_mapicon};
            setFocusFlowToContent(items);
        }
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The pending feed download is cancelled when the activity is destroyed. Only
		// onMapReady starts it.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		// Drops the updates that setData registered with this activity as listener.
		if(locationManager != null)
			locationManager.removeUpdates(TourMap.this);
	}

	/**
	 * Keeps hue and saturation and scales only the HSV value, returning an opaque colour. For
	 * example, 0xFF0000FF has value 1.0, which becomes 0.4, or 0x66, giving 0xFF000066.
	 */
	public int createHiliteColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.4f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Builds the four map-type menu items. Each one persists and applies its type through
	 * setMapType and then dismisses the bar that mapTypeListener showed. It is called from
	 * onMapReady, so the menu has items only once the map exists.
	 */
	private void createMapTypeActionItems(){
		normalMap = new ActionItem();
		normalMap.setTitle("Map ");
		normalMap.setIcon(getResources().getDrawable(R.drawable.map_map));
		normalMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMapType("map");
				quicAction.dismiss();
			}
		});
		
		satelliteMap = new ActionItem();
		satelliteMap.setTitle("Satellite ");
		satelliteMap.setIcon(getResources().getDrawable(R.drawable.map_satellite));
		satelliteMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMapType("satellite");
				quicAction.dismiss();
			}
		});
		
		hybridMap = new ActionItem();
		hybridMap.setTitle("Hybrid ");
		hybridMap.setIcon(getResources().getDrawable(R.drawable.map_map));
		hybridMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMapType("hybrid");
				quicAction.dismiss();
			}
		});
		
		terrainMap = new ActionItem();
		terrainMap.setTitle("Terrain ");
		terrainMap.setIcon(getResources().getDrawable(R.drawable.map_satellite));
		terrainMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setMapType("terrain");
				quicAction.dismiss();
			}
		});
	}

	/**
	 * Traffic is switched off first so that only hybrid shows it. Any string other than the four
	 * known names, such as an unexpected stored preference, falls back to the normal map.
	 */
	void setMapMode(String mapType,GoogleMap map){
		Log.d(TAG,"maptype " + mapType);
		map.setTrafficEnabled(false);
		if(mapType.equals("map")){
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}else
			if(mapType.equals("satellite")){
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}else
				if(mapType.equals("hybrid")){
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					map.setTrafficEnabled(true);
				}else
					if(mapType.equals("terrain")){
						map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}else
						map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}
	
	/**
	 * Restores the tab colours with the show-map tab highlighted, applies the type, and stores it
	 * under "mapMode_tour", which onMapReady reads to restore the type on later launches.
	 */
	public void setMapType(String mapType) {
		gpsTab.setBackgroundDrawable(getResources().getDrawable(R.color.mirivex_blue));
		showMapTab.setBackgroundDrawable(getResources().getDrawable(R.color.hilite_blue));
		mapTypeTab.setBackgroundDrawable(getResources().getDrawable(R.color.mirivex_blue));
		setMapMode(mapType,map);
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		prefs.edit().putString("mapMode_tour", mapType).apply();
	}
	
	/**
	 * Chooses the best provider for fine accuracy with speed, passing false so a disabled provider
	 * may still be returned. With checkPermissions on and neither location permission granted, it
	 * requests both under code 1004 and returns before drawing; onRequestPermissionsResult
	 * continues from there. With checkPermissions off, no updates are registered and the tour is
	 * drawn directly.
	 */
	private void setData() {
		locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);

		provider =  locationManager.getBestProvider(criteria, false);
		if(getResources().getBoolean(R.bool.checkPermissions)){
			if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED)
					&&( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED)) {

				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION},
						1004);
				return;
			} else {
				// Minimum time 0 ms and minimum distance 10 meters between updates, which reach
				// onLocationChanged.
				locationManager.requestLocationUpdates(provider, 0, 10,TourMap.this);
			}
		}
		setMap(tourData);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Permission granted.
			setData();

		} else {
			setMap(tourData);
		}
	}

	/**
	 * Arrow clicks read placeList without a null check; the arrows are enabled only after the tour
	 * is drawn, when tourData is set.
	 */
	@Override
	public void onClick(View clickView) {
		ArrayList<Place> placeList = tourData == null ? null : tourData.getPlaceList();
		if (clickView.getId() == R.id.common_topbar_uparrow) {
			Log.d(TAG, "CurrentActive Index " + currentActiveIndex);
			// Moves one place forward, clamped at the last index. With 5 places and index 3, the
			// new index is 4, which equals size-1, so the up icon turns inactive and the button is
			// disabled.
			int index = currentActiveIndex < placeList.size() - 1 ? currentActiveIndex + 1 : currentActiveIndex;
			setTourOverlay(index);
			if (index == placeList.size()-1) {
				setIconImageResources(imgUpArrowButton,
						R.drawable.headeruparrow_inactive);
				imgUpArrowButton.setEnabled(false);
			} else {
				setIconImageResources(imgUpArrowButton,
						R.drawable.headeruparrow);
				imgUpArrowButton.setEnabled(true);
			}

			setIconImageResources(imgDownArrowButton,
					R.drawable.headerdownarrow);
			imgDownArrowButton.setEnabled(true);
			currentActiveIndex = index;

		} else if (clickView.getId() == R.id.common_topbar_downarrow) {

			Log.d(TAG, "CurrentActive Index " + currentActiveIndex);
			// Moves one place back, clamped at 0; at index 0 it stays 0 and disables the down
			// button.
			int index = currentActiveIndex != 0 ? currentActiveIndex - 1 : 0;
			setTourOverlay(index);
			if (index == 0) {
				setIconImageResources(imgDownArrowButton,
						R.drawable.headerdownarrow_inactive);
				imgDownArrowButton.setEnabled(false);
			} else {
				setIconImageResources(imgDownArrowButton,
						R.drawable.headerdownarrow);
				imgDownArrowButton.setEnabled(true);
			}

			setIconImageResources(imgUpArrowButton,
					R.drawable.headeruparrow);
			imgUpArrowButton.setEnabled(true);
			currentActiveIndex = index;

		}else if(clickView.getId() == R.id.campustour_map_gps){
			// Each GPS tap flips trackingState between 0 and 1. onLocationChanged ignores updates while
			// it is 0, so live tracking runs only after an odd number of taps.
			trackingState = trackingState == 0 ? 1: 0;
			// Reads the last known fix. A null fix, or a latitude or longitude of exactly 0,
			// counts as unavailable and shows an alert instead of moving the map.
			if(getResources().getBoolean(R.bool.checkPermissions)){
				lastKnownLocation = Utils.getLastKnownLocation(getApplicationContext());

					if(lastKnownLocation == null || lastKnownLocation.getLongitude() == 0 || lastKnownLocation.getLatitude() == 0){
						if(lastKnownLocation != null)
							Log.e(TAG,"last turned 0");
						else
							Log.e(TAG, "NULL");
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle("Location Unavailable")
						.setMessage(getResources().getString(R.string.gps_message))
						.setPositiveButton("Close", (di, i) -> di.dismiss());

						AlertDialog alert = builder.create();
						alert.show();
					}
					else{
						// Draws the location marker and runs the campus and nearest-place check on
						// the same fix.
						setCurrenLocationOverlay(lastKnownLocation);
						handleLocationUpdate(lastKnownLocation,MODE_CALCULATE_NEAREST);}
			}
		}
		else if(clickView.getId() == R.id.campustour_map_tab_layout2){
			Intent in = new Intent(this, TourList.class);
			in.putExtra("tourIndex", tourIndex);
			in.putExtra("Title", strTitle);
			startActivity(in);
		finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (dialogId) {
			case DIALOG_NO_NET:
				builder.setMessage(
						getResources().getString(R.string.noNetworkErrorMessage))
						.setPositiveButton("Ok", (di, i) -> finish());
				return builder.create();

			case DIALOG_OOM:
				builder.setMessage(
						"Not enough memory available to perform this operation ")
						.setPositiveButton("Ok", (di, i) -> finish());
				return builder.create();

			case DIALOG_NO_LOCATION:
				builder.setIcon(R.drawable.icon)
						.setTitle("Location Unavailable")
						.setMessage(
								getResources().getString(R.string.gps_message))
						.setPositiveButton("Settings", (di, i) -> {
							di.dismiss();
							startActivityForResult(new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									LOCATION_SETTINGS);
						})
						.setNegativeButton("Close", (di, i) -> {
							di.dismiss();
							SharedPreferences prefs = getSharedPreferences(
									"u360prefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = prefs.edit();
							ed.putInt("mapFlag", 2);
							ed.commit();
						}).create();
				return builder.create();

			case DIALOG_OUT_OF_CAMPUS:
			    builder.setIcon(R.drawable.icon)
						.setTitle(
								getResources().getString(
										R.string.offCampusHeader))
						.setMessage(
								getResources().getString(
										R.string.offCampusMessage))
						.setPositiveButton("Close",
                            (di, i) -> di.dismiss()).create();
				return builder.create();
	
			default:
				return null;
		}
	}
	
	/**
	 * The path is drawn only for tour 0 with showOverlay set. With no preselected place, the
	 * camera is fitted to all places and, after 2000 ms, the pins are drawn and place 0 is
	 * highlighted. With a preselected place, any pending fit listener is cleared and the pins are
	 * drawn at once around that place.
	 */
	protected void setMap(final Tour tour){
		if(tourIndex == 0 && showOverlay)
			setPathOverlay();
		if(currentActiveIndex == -1)
			setZoomAndCentre(tour.getPlaceList());
		else
			map.setOnCameraChangeListener(null);
		
		if(currentActiveIndex == -1){
			currentActiveIndex = 0;
			Handler handler = new Handler();  
			handler.postDelayed(new Runnable() {  
			public void run() {  
				setBaloonOverlay();
				}  
			}, 2000);
		}
		else{
			setBaloonOverlay();
		}
	}
	
	/**
	 * Draws one 5-pixel blue segment per consecutive pair, so 4 places give 3 segments, and a list
	 * of zero or one place gives none. Segments are skipped while map is null.
	 */
	private void setPathOverlay(){
		ArrayList<Place> placeList = tourData.getPlaceList();
		for(int counter = 0; counter < placeList.size() - 1; counter++) {
			// This is for Path draw
			Place place = placeList.get(counter);
			if(map != null) {
                map.addPolyline(new PolylineOptions()
                        .add(new LatLng(place.getLatitude(), place
                                        .getLongitude()),
                                new LatLng(placeList.get(counter + 1)
                                        .getLatitude(), placeList
                                        .get(counter + 1).getLongitude()))
                        .width(5).color(Color.BLUE));
			}
		}
	}

	/**
	 * Builds marker options from a drawable resource, turned into a bitmap via Utils.getBitmap.
	 */
	protected MarkerOptions getMarkerOps(LatLng geoPointobj, String title, int ballonDrawableID){
		return new MarkerOptions().position(geoPointobj).icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context,ballonDrawableID))).title(title);
	}
	
	/**
	 * Adds one pin per place with title "#n name" and the zero-based index as snippet; place index
	 * 2 named Hall becomes "#3 Hall" with snippet "2". It then highlights currentActiveIndex and
	 * sets each arrow's icon by whether the index is at either end.
	 */
	private void setBaloonOverlay(){
		ArrayList<Place> placeList = tourData.getPlaceList();
		for(int counter = 0; counter < placeList.size(); counter++) {
			// This is for ballons
			
			Place place = placeList.get(counter);
			map.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).icon(counter == placeList.size() - 1 ? getBitmap(counter, true) : getBitmap(counter, false)).title("#"+(counter + 1) + " " + place.getName()).snippet(counter+""));
		}

		if (currentActiveIndex != -1) {
			setTourOverlay(currentActiveIndex);
		}

		imgUpArrowButton.setEnabled(true);
		imgDownArrowButton.setEnabled(true);
		if (currentActiveIndex > 0)
			setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow);
		else
			setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow_inactive);

		if (currentActiveIndex < placeList.size() - 1)
			setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow);
		else
			setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow_inactive);

	}
	
	/**
	 * Adds another marker for the chosen place on top of its pin, opens its info window and
	 * animates the camera there over 500 ms at zoom 17, bearing 90 and tilt 30. An index outside
	 * the list matches no place, so nothing moves, but the arrow icons are still updated.
	 */
	private void setTourOverlay(int intPlace){
		ArrayList<Place> placeList = tourData.getPlaceList();
		for(int counter = 0; counter < placeList.size(); counter++) {
			// This is for ballons
			Place place = placeList.get(counter);
			if(counter == intPlace){
				Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())).icon(counter == placeList.size() - 1 ? getBitmap(counter, true) : getBitmap(counter, false)).title("#"+(counter + 1) + " " + place.getName()).snippet(counter+""));
				marker.showInfoWindow();
				LatLng latlng = new LatLng(place.getLatitude(), place.getLongitude());
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng)      // Sets the center of the map to the place
			    .zoom(17)                   // Sets the zoom
			    .bearing(90)                // Sets the orientation of the camera to east
			    .tilt(30)                   // Sets the tilt of the camera to 30 degrees
			    .build();                   // Creates a CameraPosition from the builder
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),500,null);
			}
		}

		imgUpArrowButton.setEnabled(true);
		imgDownArrowButton.setEnabled(true);
		if (intPlace > 0)
			setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow);
		else
			setIconImageResources(imgDownArrowButton, R.drawable.headerdownarrow_inactive);

		if (intPlace < placeList.size() - 1)
			setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow);
		else
			setIconImageResources(imgUpArrowButton, R.drawable.headeruparrow_inactive);

	}

	/**
	 * Loads the themed drawable and resizes it when the app runs at XX-high resolution.
	 */
	private void setIconImageResources(ImageView imageView, int drawableId) {
		Drawable imgDrawable = Utils.getCustomDrawable(context,drawableId);
		if(ApplicationController.isXXHighResolution){
			imgDrawable = Utils.resizeToXXhdpi(context, imgDrawable);
		}
		imageView.setImageDrawable(imgDrawable);
	}

	/**
	 * Only tour 0 gets start and end colours. The last-place test comes first, so in a one-place
	 * tour the single place is red rather than green. Every other place, and every place of other
	 * tours, uses the plain pin.
	 */
	public BitmapDescriptor getBitmap(int counter,boolean isLastPlace){
		
		// Last place of the first tour gets the red pin, its first place the green pin
		return tourIndex == 0 && isLastPlace ? BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context,R.drawable.redpin)): tourIndex == 0 && counter == 0?BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context,R.drawable.greenpin)):BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context,R.drawable.ic_marker_pin));	
	}
	
	/**
	 * Ignores a null fix or one with a zero latitude or longitude. Each accepted fix animates the
	 * camera and adds a new marker with snippet "currentlocation", which the info-window code
	 * treats specially.
	 */
	private void setCurrenLocationOverlay(Location location) {
		if(location != null && location.getLongitude() != 0 && location.getLatitude() != 0){
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng)      // Sets the center of the map to the current location
		    .zoom(17)                   // Sets the zoom
		    .bearing(90)                // Sets the orientation of the camera to east
		    .tilt(30)                   // Sets the tilt of the camera to 30 degrees
		    .build();                   // Creates a CameraPosition from the builder
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmap(context,R.drawable.currentlocation))).title("Current Location").snippet("currentlocation"));
		}
	}
	
	/**
	 * The campus centre is the midpoint of the places' bounding box; latitudes 40.0 to 40.2 give a
	 * centre latitude of 40.1. A fix farther than CAMPUS_RADIUS from it only triggers the
	 * off-campus dialog and draws no marker. Without tour data, for example when onSuccess fires
	 * before the feed loads, the call just logs.
	 */
	private void handleLocationUpdate(Location location,int mode){
		if(tourData != null && location != null && location.getLongitude() != 0 && location.getLatitude() != 0){
		
		ArrayList<Double> minMaxLatList = findMinMaxLatitude1(tourData.getPlaceList());
		ArrayList<Double> minMaxLonList = findMinMaxLongitude1(tourData.getPlaceList());
		LatLng gPCampusCenter = new LatLng((minMaxLatList.get(0) + minMaxLatList.get(1))/2,(minMaxLonList.get(0) + minMaxLonList.get(1))/2);
		float[] results = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(),gPCampusCenter.latitude , gPCampusCenter.longitude, results);
		if(results[0] > CAMPUS_RADIUS){
			if(!isFinishing() && !offcampusMsgShown){
				showDialog(DIALOG_OUT_OF_CAMPUS);
				offcampusMsgShown = true;
			}
		}
		else{	
			if(mode == MODE_CALCULATE_NEAREST){
				// Find the place closest to the current location
				float currentMinDistance = 0;
				int placeIndex = 0;
				for(int counter = 0; counter < tourData.getPlaceList().size(); counter++){
					Place place = tourData.getPlaceList().get(counter);
						float[] resultsAlt = new float[1];
						Location.distanceBetween(location.getLatitude(), location.getLongitude(), place.getLatitude(), place.getLongitude(), resultsAlt);
						placeIndex = counter == 0? counter:(resultsAlt[0] < currentMinDistance?counter:placeIndex);
						currentMinDistance = counter == 0? resultsAlt[0]:(resultsAlt[0] < currentMinDistance?resultsAlt[0]:currentMinDistance);
					
				}
				
				Log.d(TAG, "Distance " + currentMinDistance + " " + placeIndex);
				// Highlights the nearest place only when it is within 30 meters; the location
				// marker is drawn either way.
				if (currentMinDistance <= 30){
					Log.d(TAG, "Fired Distance " +currentMinDistance + " " +  placeIndex);
					setTourOverlay(placeIndex);
					currentActiveIndex = placeIndex;
				}
			}
			setCurrenLocationOverlay(location);
		}
		}
		else{
			Log.d(TAG,"Location is null");
		}
	}

	
	/**
	 * Records the index in both placeIndex and currentActiveIndex so onActivityResult can restore
	 * the highlight. The index also serves as the request code, and the tracker event is sent
	 * whether or not a new activity started.
	 */
	public void getDetails(int indexId) {
		Log.d(TAG, "OnTapFired " + tourData.getPlaceList().get(indexId).getName());
		Intent placeDescription = new Intent(this, PlaceDescription.class);
		placeDescription.putExtra("tourIndex", tourIndex);
		placeDescription.putExtra("placeIndex", indexId);
		placeDescription.putExtra("From", "map");
		placeDescription.putExtra("Title", strTitle);
		placeIndex = indexId;
		currentActiveIndex = indexId;
		if (startActivityIfNeeded(placeDescription, indexId)) {
			Log.d(TAG, "Starting Activity");
		} else {
			Log.d(TAG, "Not Starting  Activity");
		}
        ApplicationController.sendTrackerEvent("Location Selected", getActivityTitle().toString(), tourData.getPlaceList().get(indexId).getName(),  0);
	}

	/**
	 * Any result except the one from location settings re-highlights the place last opened via
	 * getDetails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode != LOCATION_SETTINGS) {
			setTourOverlay(placeIndex);
			currentActiveIndex = placeIndex;
		}
	}

	/**
	 * Updates registered in setData arrive here but are ignored until the GPS tab has set
	 * trackingState to 1.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if(trackingState == 0)
			return;
			Log.d(TAG, "Location Change Fired");
			lastKnownLocation = location;
			setCurrenLocationOverlay(location);
			handleLocationUpdate(location,MODE_CALCULATE_NEAREST);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Returns [min, max] of the places' integer latitudes. For an empty list the initial values
	 * come back unchanged, with min above max.
	 */
	private ArrayList<Integer> findMinMaxLatitude(ArrayList<Place> placeList){
		ArrayList<Integer> minMaxLatList = new ArrayList<Integer>();
		int min = 81000000;
		int max = -81000000;
		for (Place place : placeList) {
			int placeLatitude = place.getLatitude1E6();
			if(min > placeLatitude)
				min = placeLatitude;
			if(max < placeLatitude)
				max = placeLatitude;
		}
		minMaxLatList.add(min);
		minMaxLatList.add(max);
		return minMaxLatList;
	}
	/**
	 * Returns [min, max] latitude in degrees. The initial values lie far outside any degree
	 * latitude, so the first place replaces both. For an empty list they come back as [81000000,
	 * -81000000], whose midpoint is 0.
	 */
	private ArrayList<Double> findMinMaxLatitude1(ArrayList<Place> placeList){
		ArrayList<Double> minMaxLatList = new ArrayList<Double>();
		double min = 81000000;
		double max = -81000000;
		for (Place place : placeList) {
			double placeLatitude = place.getLatitude();
			if(min > placeLatitude)
				min = placeLatitude;
			if(max < placeLatitude)
				max = placeLatitude;
		}
		minMaxLatList.add(min);
		minMaxLatList.add(max);
		return minMaxLatList;
	}

	/**
	 * Same as findMinMaxLatitude1, for longitude in degrees.
	 */
	private ArrayList<Double> findMinMaxLongitude1(ArrayList<Place> placeList){
		ArrayList<Double> minMaxLonList = new ArrayList<Double>();
		double min = 181000000;
		double  max = -181000000;
		for (Place place : placeList) {
			double placeLongitude = place.getLongitude();
			if(min > placeLongitude)
				min = placeLongitude;
			if(max < placeLongitude)
				max = placeLongitude;
		}
		minMaxLonList.add(min);
		minMaxLonList.add(max);
		return minMaxLonList;
	}
	/**
	 * Same as findMinMaxLatitude, for integer longitudes.
	 */
	private ArrayList<Integer> findMinMaxLongitude(ArrayList<Place> placeList){
		ArrayList<Integer> minMaxLonList = new ArrayList<Integer>();
		int min = 181000000;
		int  max = -181000000;
		for (Place place : placeList) {
			int placeLongitude = place.getLongitude1E6();
			if(min > placeLongitude)
				min = placeLongitude;
			if(max < placeLongitude)
				max = placeLongitude;
		}
		minMaxLonList.add(min);
		minMaxLonList.add(max);
		return minMaxLonList;
	}

	/**
	 * Bounds run from (min lat, min lon) in the south-west to (max lat, max lon) in the
	 * north-east. The fit with 100 pixels of padding is deferred to the first camera-change
	 * callback, which then removes itself so later moves are not reset.
	 */
	private void setZoomAndCentre(ArrayList<Place> placeList){
		ArrayList<Double> minMaxLatList = findMinMaxLatitude1(placeList);
		ArrayList<Double> minMaxLonList = findMinMaxLongitude1(placeList);
		LatLng gPCampusCenter = new LatLng((minMaxLatList.get(0) + minMaxLatList.get(1))/2,(minMaxLonList.get(0) + minMaxLonList.get(1))/2);
		LatLng sW = new LatLng(minMaxLatList.get(0),minMaxLonList.get(0));
		LatLng nE = new LatLng(minMaxLatList.get(1),minMaxLonList.get(1));

		LatLngBounds bounds = new LatLngBounds.Builder()
	    .include(sW)
	    .include(nE)
	    .build();
		map.setOnCameraChangeListener(cameraPosition -> {
			map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			// Remove listener to prevent position reset on camera move.
			map.setOnCameraChangeListener(null);

		});
		
	}
		
	/**
	 * Also called directly with 200 from onMapReady when the tours are already loaded. Success
	 * picks the tour from the "tourIndex" extra and continues to setData; any other status shows
	 * the no-network dialog unless the activity is finishing.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		if (200 == statusCode) {
			progressBar.setVisibility(View.GONE);
			tourFeed = TourFeed.getInstance();
			tourIndex = getIntent().getIntExtra("tourIndex", 0);
			tourData = tourFeed.getTours().get(tourIndex);
				setData();
		} else if (!isFinishing()) {
			showDialog(DIALOG_NO_NET);
		}
		
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onSuccess(Location location) {
		Log.d(TAG,"onSuccess in TourMap");
			handleLocationUpdate(location,MODE_CALCULATE_NEAREST);
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onLocationNotAllowed() {
		
	}
	
	/**
	 * Order matters here. The adapter and listener are set before any marker exists, the saved map
	 * type is applied, and the map-type items are created, all before the feed is loaded. If the
	 * singleton has no tours, a download keyed by module reports back through onFeedRetrevied;
	 * otherwise that method runs at once. A location fix is requested last.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (map != null) {
			UiSettings uiSettings = map.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
            uiSettings.setTiltGesturesEnabled(true);
			map.setInfoWindowAdapter(infowindowAdapter);
			map.setOnInfoWindowClickListener(infowindowListener);
			SharedPreferences prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			mapMode = prefs.getString("mapMode_tour", getResources()
					.getString(R.string.tour_map_mode));
			setMapMode(mapMode, map);
			createMapTypeActionItems();
			if (TourFeed.getInstance().getTours() == null) {
				ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("mid", callingFromModule + ""));
				downloadTask = new DownloadOrRetrieveTask(this,
						"CampusTour_"
								+ callingFromModule, getResources().getString(
						R.string.tourFeed), Utils.buildFeedUrl(
						getApplicationContext(), R.string.tourFeed, parameters),
						new TourFeedParser(), false, this);
				downloadTask.execute();
			} else
				onFeedRetrevied(200);
			locationAcquirer.getLocation(true);
		}
	}
}
