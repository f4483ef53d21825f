/*
 * Lets the user pick a location for a group chat or an event and returns it to the caller through
 * setResult. A map with a fixed centre pin supplies the coordinates, reverse geocoding through
 * AddressIntentService fills the address, and typing in the search box queries the Places
 * autocomplete feed. The chosen prediction's details then move the map. Outside edit mode a
 * GoogleApiClient reads the device's last location once to centre the map. Dragging the map runs
 * onCameraMoveStarted and then onCameraIdle, which copies the camera target into latitude and
 * longitude and starts a lookup whose reply reaches AddressResultReceiver. The Done button packs
 * the text fields, the coordinates and the map type into the result intent.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GeoLocations;
import com.mirivex.groupchat.places.DownloadUrl;
import com.mirivex.groupchat.places.PlaceDetailResult;
import com.mirivex.groupchat.places.PlaceDetailsData;
import com.mirivex.groupchat.places.PlacesData;
import com.mirivex.groupchat.places.Predictions;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.AddressIntentService;
import com.mirivex.groupchat.ui.custom.CustomGoogleMapView;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for Play services connection events, view clicks, camera events, map
 * readiness and search-result taps. Most of its state lives in the fields below and is shared
 * between those callbacks and the two background tasks.
 */
public class LocationActivity extends BaseFrameActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, TextWatcher, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback, RecycleViewItemClickListener.OnItemClickListener {

    private CustomGoogleMapView mapView;
    private GoogleMap googleMap;
    /**
     * Zoom used every time the camera is centred, both on the device location and on a passed-in
     * or searched point.
     */
    private final int ZOOM_LEVEL = 17;
    private LinearLayout layoutDetailContainer,layoutOnsiteLocation, layoutAddress;
    private RelativeLayout layoutMapContainer, layoutMapType;
    /**
     * latitude and longitude hold the point that Done returns. They are overwritten on every
     * camera idle, and by a location fix or a place-details reply. currentLatitude and
     * currentLongitude keep the last device fix, which biases autocomplete. updateLatitude and
     * updateLongitude hold the point passed in for edit mode.
     */
    private double latitude, longitude,currentLatitude, currentLongitude, updateLatitude, updateLongitude;
    private TextView tvStandard, tvSatellite;
    private EditText etPlace, etAddress, etLocation, etOnsiteLocation;
    /**
     * location mirrors the place name: it is set from etPlace on camera idle and from a tapped
     * prediction's main text. addressLine holds the last address text, from the geocoder or the
     * Places details reply.
     */
    private String location = "", addressLine = "", onsiteLocation = "";
    private GoogleApiClient mGoogleApiClient;
    private Button btnDone;
    private AddressResultReceiver mResultReceiver;
    private ImageView ivLocation, ivBottomLocation, ivDots, ivMarkerPin;
    /**
     * mMapIsTouched is set by a user drag or by the current-location buttons. It gates the reverse
     * lookup in onCameraIdle and is cleared only after a search result is applied. isAddressShow
     * remembers whether the address row was open before a move, so that onCameraIdle can reopen
     * it.
     */
    private boolean mMapIsTouched, isAddressShow, isUpdate = false, isByName = false;
    private ArrayList<GeoLocations> geoLocations;
    /**
     * In edit mode this picks which text field gets focus once the map is ready.
     */
    private int type = 0;
    /**
     * Either "roadmap" or "hybrid". It is returned under "map_type" and is compared
     * case-insensitively when the map is configured.
     */
    private String mapType = "roadmap";
    private boolean isEvent = true;
    /**
     * Replaced by each successful autocomplete reply. It is read by both the adapter and
     * onItemClick, so row positions index the same list.
     */
    private List<Predictions> mPredictions;
    private RecyclerView mRecyclerView;
    private LocationAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private View viewAddress, viewPlace;
    /**
     * Credential for the Places feeds, appended to both the autocomplete and the details URLs.
     */
    private String key="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Play services an error dialog is shown and the activity finishes before any
        // layout or view is set up. The return keeps the rest of onCreate from running.
        if (!isGooglePlayServicesAvailable()) {
            finish();
            return;
        }

        // Places API key, stored encrypted
        key = FeedSecurity.decrypt("pcdeXznLZQV45JkDOBk10ee0GLnAzJBdVuN42rfZB1Z3EDRfMAPg0RCDgUML6Kfi");

        setContentPane(R.layout.activity_location);
        setTitle(R.string.group_chat_location);
        setActivityTitle(R.string.group_chat_location);
        mapView = findViewById(R.id.custom_map);
        // The map view's lifecycle is forwarded by hand: created from the intent extras and
        // resumed at once, then kept in step by onResume, onPause, onDestroy and onLowMemory.
        mapView.onCreate(getIntent().getExtras());
        mapView.onResume();
        // onMapReady arrives later. Until then googleMap is null, which is why the other callbacks
        // check it before use.
        mapView.getMapAsync(this);

        Intent intent = getIntent();
        isEvent = intent.getBooleanExtra("is_event", true);

        // Edit mode reads the saved values back from the extras under the keys "type", "latitude",
        // "longitude", "location", "address", "onsite" and "map_type".
        isUpdate = intent.getBooleanExtra("is_update", false);
        if (isUpdate) {
            type = intent.getIntExtra("type", 0);
            updateLatitude = intent.getDoubleExtra("latitude", 0D);
            updateLatitude = intent.getDoubleExtra("latitude", 0D);
            updateLongitude = intent.getDoubleExtra("longitude", 0D);
            location = intent.getStringExtra("location");
            addressLine = intent.getStringExtra("address");
            onsiteLocation = intent.getStringExtra("onsite");
            mapType = intent.getStringExtra("map_type");
            // A missing map type falls back to roadmap. Later code calls equalsIgnoreCase on
            // mapType and needs a non-null value.
            if (mapType == null || mapType.isEmpty())
                mapType = "roadmap";
        }

        // A single adapter instance is attached to the list only when a reply holds predictions,
        // and it is detached on each keystroke.
        adapter = new LocationAdapter();

        layoutMapContainer = findViewById(R.id.layout_map_container);
        layoutDetailContainer = findViewById(R.id.layout_detail_container);
        layoutAddress = findViewById(R.id.layout_address);
        layoutMapType = findViewById(R.id.layout_map_type);
        layoutOnsiteLocation = findViewById(R.id.layout_onsite_location);
        viewAddress = findViewById(R.id.view_address);
        viewPlace = findViewById(R.id.view_place);

        btnDone = findViewById(R.id.btn_done);
        etLocation = findViewById(R.id.et_location);
        etPlace = findViewById(R.id.et_place);
        etAddress = findViewById(R.id.et_address);
        etOnsiteLocation = findViewById(R.id.et_onsite_location);

        tvStandard = findViewById(R.id.tv_standard);
        tvSatellite = findViewById(R.id.tv_satellite);
        ivLocation = findViewById(R.id.iv_location);
        ivBottomLocation = findViewById(R.id.iv_bottom_location);
        ivMarkerPin = findViewById(R.id.iv_marker_pin);
        ivDots = findViewById(R.id.iv_dots);

        mRecyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        mRecyclerView.setHasFixedSize(true);
        // Row taps are routed to onItemClick with the tapped position.
        mRecyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, this));


        btnDone.setOnClickListener(this);
        tvStandard.setOnClickListener(this);
        tvSatellite.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivBottomLocation.setOnClickListener(this);
        ivDots.setOnClickListener(this);
        etPlace.addTextChangedListener(this);
        etAddress.addTextChangedListener(this);
        etOnsiteLocation.addTextChangedListener(this);

        // Done starts disabled. It is enabled by choosing a map type, by the current-location
        // buttons, after a user drag settles, or when a search result is applied.
        activateButton(false);
        // Event mode shows the onsite field and its dividers, and turns the top bar's forward text
        // into a "Clear" action handled in onClick. Plain location mode hides all of these.
        if (isEvent) {
            layoutOnsiteLocation.setVisibility(View.VISIBLE);
            viewAddress.setVisibility(View.VISIBLE);
            viewPlace.setVisibility(View.VISIBLE);
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Clear");
            forwardTextView.setOnClickListener(this);
        } else {
            layoutOnsiteLocation.setVisibility(View.GONE);
            viewAddress.setVisibility(View.GONE);
            viewPlace.setVisibility(View.INVISIBLE);
            forwardTextView.setVisibility(View.GONE);

        }

        // Edit mode pre-fills the fields and opens the details and address rows. Done stays
        // disabled until the user changes something.
        if (isUpdate) {
            etLocation.setText("");
            etPlace.setText(location);
            etAddress.setText(addressLine);
            etOnsiteLocation.setText(onsiteLocation);
            layoutDetailContainer.setVisibility(View.VISIBLE);
            layoutAddress.setVisibility(View.VISIBLE);
            ivDots.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_dots_selected));
            activateButton(false);
        } else {
            layoutDetailContainer.setVisibility(View.GONE);
        }

        // Search watcher. It swaps the details panel for the predictions list while a query is
        // long enough.
        etLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Detaching the adapter on every keystroke keeps the previous results from showing
                // while a new request runs.
                mRecyclerView.setAdapter(null);
                String search = charSequence.toString();
                // Three or more characters start a request. For example "caf" queries the feed,
                // while "ca" or an empty box hides the list and restores the details panel and
                // Done. Each qualifying keystroke starts its own task, and the reply handled last
                // sets mPredictions.
                if (!TextUtils.isEmpty(search) && search.length() > 2) {
                    layoutDetailContainer.setVisibility(View.GONE);
                    btnDone.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    String searchUrl = getUrl(search);
                    new GetNearbyPlacesData().execute(searchUrl);

                } else {
                    layoutDetailContainer.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The client is built once. It connects here only outside edit mode, so an edited location
        // is not replaced by the device's position. setCurrentLocation connects it again on
        // demand.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            if (!isUpdate)
                mGoogleApiClient.connect();
        }
        // The Handler is created on the main thread in onCreate, so onReceiveResult runs on the UI
        // thread and can touch views.
        mResultReceiver = new AddressResultReceiver(new Handler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /** The standard map, with its toggle shown as the selected one. */
    private void selectStandardMap() {
        // Shared by the standard toggle and the Clear action. The map type is set only when the
        // map already exists, but the toggle colours are always updated.
        mapType = "roadmap";
        if (googleMap != null)
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        tvStandard.setBackgroundColor(ContextCompat.getColor(this, R.color.map_type_selected));
        tvSatellite.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tvStandard.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvSatellite.setTextColor(ContextCompat.getColor(this, R.color.location_outline));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The runtime check runs only when the checkPermissions resource is true. If neither
        // location permission is granted, request 1004 is made and the method returns with the
        // client still connected. onRequestPermissionsResult then repeats the read.
        if (getResources().getBoolean(R.bool.checkPermissions)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
                return;
            }
        }
        // The last known location can be null, and then the map does not move. The fix is copied
        // into both the selected point and the current point used for search bias.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            currentLatitude = latitude;
            currentLongitude = longitude;
            if (googleMap != null) {
                if (mapType.equalsIgnoreCase("hybrid"))
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                else
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                animateMapCamera();
            }
        }
        // The client is used for one read only. Each current-location button press connects it
        // again, which runs this method once more.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View view) {
        // Ids come from views that registered this activity as their click listener in onCreate.
        switch (view.getId()) {
            case R.id.btn_done:
                // Outside edit mode Done also fires one more address lookup. The returned values,
                // however, are read from the fields right away, so a reply arriving after finish
                // does not change them.
                if (!isUpdate) {
                    startAddressService();
                    mGoogleApiClient.disconnect();
                }
                // The place name goes out under "loc", not under the "location" key used on input.
                Intent intent = new Intent();
                intent.putExtra("loc", etPlace.getText().toString());
                intent.putExtra("onsite", etOnsiteLocation.getText().toString());
                intent.putExtra("address", etAddress.getText().toString());
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("map_type", mapType);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_standard:
                selectStandardMap();
                activateButton(true);
                break;
            case R.id.tv_satellite:
                mapType = "hybrid";
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                tvStandard.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvSatellite.setBackgroundColor(ContextCompat.getColor(this, R.color.map_type_selected));
                tvStandard.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvSatellite.setTextColor(ContextCompat.getColor(this, R.color.white));
                activateButton(true);
                break;
            // Both location buttons mark the map as touched, so the camera idle that follows the
            // recentre runs a reverse lookup.
            case R.id.iv_location:
                mMapIsTouched = true;
                setCurrentLocation();
                break;
            case R.id.iv_bottom_location:
                mMapIsTouched = true;
                setCurrentLocation();
                break;
            // Toggles the address row. Opening it clears the search box and refills the address
            // from the last addressLine. Closing it hides the place divider again only in
            // non-event mode.
            case R.id.iv_dots:
                if (layoutAddress.getVisibility() == View.VISIBLE) {
                    layoutAddress.setVisibility(View.GONE);
                    if (!isEvent) {
                        viewPlace.setVisibility(View.INVISIBLE);
                    }
                    ivDots.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_dots_unselected));
                } else {
                    etLocation.setText("");
                    etAddress.setText(addressLine);
                    layoutAddress.setVisibility(View.VISIBLE);
                    viewPlace.setVisibility(View.VISIBLE);
                    ivDots.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_dots_selected));
                }
                break;
            // Clear empties the three fields, sets the selected point to 0,0 and restores the
            // standard map. It neither moves the camera nor disables Done.
            case R.id.common_topbar_righttext:
                etPlace.setText("");
                etOnsiteLocation.setText("");
                etAddress.setText("");
                latitude = 0D;
                longitude = 0D;
                selectStandardMap();
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the null check, so a null map leaves googleMap null and every guarded
        // caller skips map work.
        this.googleMap = googleMap;
        if (googleMap == null)
            Toast.makeText(this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        else {
            mapView.init(googleMap);
            this.googleMap.setOnCameraMoveStartedListener(this);
            this.googleMap.setOnCameraMoveListener(this);
            this.googleMap.setOnCameraIdleListener(this);
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Reapplies the saved map type, so edit mode reopens on the type that was returned
            // last time.
            if (mapType.equalsIgnoreCase("hybrid"))
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            else
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            if (isUpdate) {
                // Edit mode centres on the passed point at the fixed zoom without touching
                // latitude or longitude. They take the camera target when this move settles in
                // onCameraIdle.
                LatLng latLng = new LatLng(updateLatitude, updateLongitude);
                this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(ZOOM_LEVEL);
                this.googleMap.moveCamera(center);
                this.googleMap.animateCamera(zoom);
                ivMarkerPin.setVisibility(View.VISIBLE);
                // 1: place name, 2: onsite location, 3: address
                if (type == 1)
                    etPlace.requestFocus();
                else if (type == 2)
                    etOnsiteLocation.requestFocus();
                else if (type == 3)
                    etAddress.requestFocus();
            } else {
                // Outside edit mode the map centres on latitude and longitude, which are still 0,0
                // if no fix has arrived yet. onConnected animates again once one does.
                animateMapCamera();
            }
        }
    }

    /**
     * Any status other than SUCCESS shows Play services' own error dialog, with request code 0,
     * and reports false.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            googleApiAvailability.getErrorDialog(this, status, 0).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        // Runs even in edit mode, where the client was built but never connected here.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * connect() leads to onConnected, which reads a fresh fix and moves the camera. The address
     * lookup started below uses the coordinates held at this moment. The camera idle after the
     * move starts another lookup because mMapIsTouched is set.
     */
    private void setCurrentLocation() {
        mGoogleApiClient.connect();
        // The address row's state is saved before the row is hidden, so onCameraIdle can reopen it
        // once the camera settles.
        isAddressShow = layoutAddress.getVisibility() == View.VISIBLE;
        String firstName = DataManager.getInstance().getString("key_first_name", null);
        String lastName = DataManager.getInstance().getString("key_last_name", null);
        etLocation.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etLocation.getWindowToken(), 0);
        layoutMapContainer.setVisibility(View.VISIBLE);
        layoutMapType.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        layoutDetailContainer.setVisibility(View.VISIBLE);
        layoutAddress.setVisibility(View.GONE);
        // An empty place name is replaced by a default built from the stored first and last names.
        // For example, "A" and "B" give "A B's location". A name the user already typed is kept.
        if (etPlace.getText().toString() == null || etPlace.getText().toString().isEmpty()) {
            etPlace.setText(firstName + " " + lastName + "'s location");
            etPlace.requestFocus();
        }
        startAddressService();
        etOnsiteLocation.setText("");
        ivDots.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_dots_unselected));
        activateButton(true);
    }

    /**
     * Enabling and disabling also swaps the button's background and text colour, so the look
     * always matches whether Done is enabled.
     */
    private void activateButton(boolean value) {
        if (value) {
            btnDone.setEnabled(true);
            btnDone.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_done_sel));
            btnDone.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            btnDone.setEnabled(false);
            btnDone.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_done_unsel));
            btnDone.setTextColor(ContextCompat.getColor(this, R.color.location_outline));
        }
    }

    /**
     * The point under the fixed pin is always the camera target. Every idle, including those after
     * programmatic moves, copies it into latitude and longitude.
     */
    @Override
    public void onCameraIdle() {
        if (mMapIsTouched)
            layoutDetailContainer.setVisibility(View.VISIBLE);
        if (googleMap != null) {
            latitude = googleMap.getCameraPosition().target.latitude;
            longitude = googleMap.getCameraPosition().target.longitude;
            location = etPlace.getText().toString();
            // The lookup runs only after a user move or a location-button press. mMapIsTouched is
            // not cleared here, so later idles also trigger lookups until a search result clears
            // it.
            if (mMapIsTouched) {
                layoutDetailContainer.setVisibility(View.VISIBLE);
                if (isAddressShow)
                    layoutAddress.setVisibility(View.VISIBLE);
                startAddressService();
                activateButton(true);
                if (layoutAddress.getVisibility() == View.VISIBLE)
                    ivDots.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_dots_selected));
                else
                    ivDots.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.location_dots_unselected));

            }
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Camera moves started by this code's own animations are ignored. Only other reasons, such
        // as a gesture, hide the details panel and mark the map as touched.
        if (reason != REASON_DEVELOPER_ANIMATION) {
            mMapIsTouched = true;
            isAddressShow = layoutAddress.getVisibility() == View.VISIBLE;
            layoutDetailContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraMove() {

    }

    /**
     * Only request 1004 is handled. It proceeds when the first result is granted and both location
     * permissions now check as granted, then repeats onConnected's one-time read and disconnect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        currentLatitude = latitude;
                        currentLongitude = longitude;
                        if (googleMap != null) {
                            if (mapType.equalsIgnoreCase("hybrid"))
                                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            else
                                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            animateMapCamera();
                        }
                    }
                    mGoogleApiClient.disconnect();
                }
        }
    }

    /**
     * Requires a non-null googleMap: every caller either checks it or has just received it. It
     * centres on the selected point at the fixed zoom and shows the centre pin.
     */
    private void animateMapCamera() {
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(ZOOM_LEVEL);
        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);
        ivMarkerPin.setVisibility(View.VISIBLE);

    }

    /**
     * Asks the service to reverse-geocode the selected point. The reply goes to mResultReceiver
     * under the extra names used here. isByName is set to false here, so the receiver reads a
     * single address string.
     */
    protected void startAddressService() {
        isByName = false;
        Intent intent = new Intent(this, AddressIntentService.class);
        intent.putExtra("androidx.multidex.RECEIVER", mResultReceiver);
        intent.putExtra("type", isByName);
        intent.putExtra("androidx.multidex.LATITUDE_DATA_EXTRA", latitude);
        intent.putExtra("androidx.multidex.LONGITUDE_DATA_EXTRA", longitude);
        startService(intent);
    }

    /**
     * Receives the geocoding reply on the UI thread and stores it in addressLine or geoLocations,
     * depending on isByName.
     */
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Display the address string
            // or an error message sent from the intent service.
            if (isByName)
                geoLocations = resultData.getParcelableArrayList("androidx.multidex.RESULT_DATA_KEY");
            else
                addressLine = resultData.getString("androidx.multidex.RESULT_DATA_KEY");

            // Only SUCCESS_RESULT is acted on. Two reply texts are special: "Service not available"
            // is only toasted and leaves etAddress unchanged. "Address not found." clears
            // addressLine and shows a dialog. Any other text becomes the address.
            if (resultCode == AddressIntentService.SUCCESS_RESULT) {
                if (isByName) {
                    if (geoLocations != null) {
                        geoLocations.isEmpty();
                    }
                } else {
                    // A null or empty address is ignored, and so is any result code other than
                    // success.
                    if (addressLine != null && !addressLine.isEmpty()) {
                        if (addressLine.equalsIgnoreCase("Service not available"))
                            Toast.makeText(LocationActivity.this, addressLine, Toast.LENGTH_SHORT).show();
                        else if (addressLine.equalsIgnoreCase("Address not found.")) {
                            addressLine = "";
                            showAlert();
                        } else if (etLocation != null) {
                            etAddress.setText(addressLine);
                        }
                    }
                }
            }
        }
    }

    /**
     * The tapped row's main text is kept in location before the details request runs, because
     * GetPlacesDetails uses it as the place name.
     */
    @Override
    public void onItemClick(View view, int position) {
        location = mPredictions.get(position).getStructured_formatting().getMain_text();
        final String placeUrl = getPlaceDetailsUrl(mPredictions.get(position).getPlace_id());
        new GetPlacesDetails().execute(placeUrl);
    }

    /**
     * Uses the context field from the base activity. Any exception while building or showing the
     * dialog is printed and otherwise ignored.
     */
    private void showAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Address not found, please try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert1 = builder.create();
            alert1.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches autocomplete JSON off the main thread. A download failure leaves the result null,
     * and onPostExecute then does nothing.
     */
    class GetNearbyPlacesData extends AsyncTask<Object, String, String> {

        String googlePlacesData;
        String url;

        @Override
        protected String doInBackground(Object... objects) {
            try {
                url = (String) objects[0];
                DownloadUrl downloadUrl = new DownloadUrl();
                googlePlacesData = downloadUrl.readUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return googlePlacesData;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!TextUtils.isEmpty(s)) {
                Gson gson = new Gson();
                PlacesData placesData = gson.fromJson(s, PlacesData.class);
                // Only a reply with status "OK" replaces the list. Since the adapter was detached
                // on the keystroke, any other status leaves the list empty.
                if (placesData != null && !TextUtils.isEmpty(placesData.getStatus()) && placesData.getStatus().equalsIgnoreCase("OK")) {
                    mPredictions = placesData.getPredictions();
                    if (mPredictions != null && !mPredictions.isEmpty()) {
                        // Attaching the adapter makes the list read the new mPredictions. An empty
                        // prediction list leaves it detached.
                        mRecyclerView.setAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * Fetches one place's details by id off the main thread. Errors become null and are skipped in
     * onPostExecute.
     */
    class GetPlacesDetails extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... objects) {
            String resultString;
            try {
                String url = (String) objects[0];
                DownloadUrl downloadUrl = new DownloadUrl();
                resultString = downloadUrl.readUrl(url);
            } catch (Exception e) {
                resultString = null;
                e.printStackTrace();
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!TextUtils.isEmpty(s)) {
                Gson gson = new Gson();
                PlaceDetailsData placeDetailsData = gson.fromJson(s, PlaceDetailsData.class);
                // The reply's coordinates and formatted address become the selected point and
                // address. The map and panel updates below run only once the map is ready.
                if (placeDetailsData != null && placeDetailsData.getStatus().equalsIgnoreCase("OK")) {
                    PlaceDetailResult placeDetailResult = placeDetailsData.getResult();
                    if (placeDetailResult != null) {
                        latitude = placeDetailResult.getGeometry().getLocation().getLat();
                        longitude = placeDetailResult.getGeometry().getLocation().getLng();
                        addressLine = placeDetailResult.getFormatted_address();
                        etLocation.setText(location);
                        etAddress.setText(addressLine);
                        layoutMapContainer.setVisibility(View.VISIBLE);
                        layoutMapType.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        if (googleMap != null) {
                            // Clearing the touch flag stops the camera idle after this move from
                            // starting a reverse lookup that would overwrite the Places address.
                            // The coordinates are still copied from the camera target.
                            mMapIsTouched = false;
                            animateMapCamera();
                            layoutDetailContainer.setVisibility(View.VISIBLE);
                            layoutAddress.setVisibility(View.GONE);
                            // Clearing the search box runs its watcher, which hides the
                            // predictions list and brings back the details panel and Done.
                            etLocation.setText("");
                            etPlace.setText(location);
                            etOnsiteLocation.setText("");
                            // A new place drops any onsite text entered for the previous one.
                            onsiteLocation = "";
                            ivDots.setImageDrawable(ContextCompat.getDrawable(LocationActivity.this, R.drawable.location_dots_unselected));
                            activateButton(true);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etLocation.getWindowToken(), 0);
                        etPlace.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Builds the autocomplete request from the feed base in the string resources. Each name and
     * value passes through Constants.strictEncoder. The location bias is the last device fix, so a
     * fix of 51.5 and -0.1 gives the value "51.5,-0.1" before encoding, and 0,0 is used when no
     * fix has arrived. An encoding failure is printed, and the URL built so far is returned.
     */
    private String getUrl(String place) {

        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(getString(R.string.places_autocomplete_feed));
        try {
            strBuilder.append(Constants.strictEncoder("input", "UTF-8")).append("=")
                    .append(Constants.strictEncoder(place, "UTF-8")).append("&")
                    .append(Constants.strictEncoder("key", "UTF-8")).append("=")
                    .append(Constants.strictEncoder(key, "UTF-8")).append("&")
                    .append(Constants.strictEncoder("location", "UTF-8")).append("=")
                    .append(Constants.strictEncoder(currentLatitude + "," + currentLongitude, "UTF-8")).append("&")
                    .append(Constants.strictEncoder("radius", "UTF-8")).append("=")
                    .append(Constants.strictEncoder("100.000000", "UTF-8")).append("&")
                    .append(Constants.strictEncoder("sensor", "UTF-8")).append("=")
                    .append(Constants.strictEncoder("true", "UTF-8"));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }

    /**
     * Builds the details request for one place id in the same way, with the key and the fixed
     * postal_code and country flags appended.
     */
    private String getPlaceDetailsUrl(String placeId) {

        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(getString(R.string.places_details_feed));
        try {
            strBuilder.append(Constants.strictEncoder("placeid", "UTF-8")).append("=")
                    .append(Constants.strictEncoder(placeId, "UTF-8")).append("&")
                    .append(Constants.strictEncoder("key", "UTF-8")).append("=")
                    .append(Constants.strictEncoder(key, "UTF-8")).append("&")
                    .append(Constants.strictEncoder("postal_code", "UTF-8")).append("=")
                    .append(Constants.strictEncoder("true", "UTF-8")).append("&")
                    .append(Constants.strictEncoder("country", "UTF-8")).append("=")
                    .append(Constants.strictEncoder("false", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }

    /**
     * Shows each prediction's main and secondary text. It reads mPredictions directly and is
     * attached only when that list is non-empty.
     */
    class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

        @Override
        public LocationAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_location_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            Predictions predictions = mPredictions.get(i);
            holder.tvTitle.setText(predictions.getStructured_formatting().getMain_text());
            holder.tvSubTitle.setText(predictions.getStructured_formatting().getSecondary_text());
        }

        @Override
        public int getItemCount() {
            return mPredictions.size();
        }

        /**
         * Holds the two text views of one row, looked up once when the row is inflated.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle, tvSubTitle;


            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subTitle);
            }
        }
    }
}
