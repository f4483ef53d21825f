package com.talredex.Mirivex.LocationAcquirer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.talredex.Mirivex.R;

/**
 * Gets one location fix, trying the fine (GPS) step first and the coarse (network) step as
 * fallback. Each step has its own 30-second timer, and the fix is kept in a static field shared by
 * every instance.
 */
public class LocationAcquirer implements LocationListener{
	private static final String TAG = "LocationAcquirer";
	private FineTimerTask fineTimerTask;
	private CoarseTimerTask coarseTimerTask;
	private LocationDialogListener listener = null;
	private boolean isRequestSucessful;
	/**
	 * Shared cache: getLocation answers from it at once unless an update is forced.
	 */
	private static Location location;
	private static String lastKnownProvider; // Used across entire app to determine where to look for location first
	private LocationManager locationManager;
	private static final int REQUEST_LOCATION_FINE = 1;  // Request Fine Location (GPS Provider)
	private static final int REQUEST_LOCATION_COARSE = 2; // Request Coarse Location (Network Provider)
	private static final int REQUEST_LOCATION_NONE = 0; // Idle State
	private int locationRequest = REQUEST_LOCATION_NONE;
	private ProgressDialog progressDialog;
	private Handler handler;
	private Activity context;
	private String provider;
	private boolean isSwitchToWireless = true;
	private boolean isSilent = false;
	
	public LocationAcquirer(Activity context, LocationDialogListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public void isSwitchToWirelessRequired(boolean choice){
		isSwitchToWireless = choice;
	}
	
	public void setSilent(boolean silent){
		this.isSilent = silent;
	}
	
	/**
	 * Creates the Handler on the calling thread, so that thread needs a Looper. The first step
	 * follows lastKnownProvider: null or GPS starts with fine, any other provider starts with
	 * coarse.
	 */
	public void getLocation(boolean isForceUpdate){
		isRequestSucessful = false;
		// Handler used for the request timeout tasks
		handler = new Handler();
		
		if (location == null || isForceUpdate){
			// We need to get the location relatively from fine or coarse
			if (lastKnownProvider == null){
				requestFineLocation();
			}else if (lastKnownProvider.equals(LocationManager.GPS_PROVIDER)){
				requestFineLocation();
			}else{
				requestCoarseLocation();
			}
		}else{ // Otherwise we already have the location 
			if (listener != null)
				listener.onSuccess(location);
		}
	}
	
	
	protected void requestFineLocation(){
		Log.d(TAG, "Requesting Fine Location");
		locationRequest = REQUEST_LOCATION_FINE;
		fineTimerTask = new FineTimerTask();
		// The timer is posted before updates are requested, so this step still ends even when no
		// request is made below.
		handler.postDelayed(fineTimerTask, 30000); // Run the timer for 30 seconds
		
		if(!isSilent){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait, Acquiring Location via GPS");
			progressDialog.setCancelable(true);
			
			// Allows for the progress dialog to be cancelled
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Log.d(TAG, "Location Acquirer Cancelled");
					handler.removeCallbacks(fineTimerTask); // Remove timer task, as we no longer need to execute
					if (listener != null)
						listener.onCancel();
					locationManager.removeUpdates(LocationAcquirer.this); // Stop location updates
				}
			});
			progressDialog.show();
		}
		
		// Set up the location manager and criteria for a location request
		locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // Look For GPS Provider
		criteria.setSpeedRequired(true); // Speed is required
		
        
        // Passing false lets this return a provider that is currently disabled.
        provider = locationManager.getBestProvider(criteria, false); // Retrieve the best provider
        
        Log.d(TAG, "Contacting Provider " + provider);
	    
        // Updates are requested only when both permission flags are off or either location
        // permission is granted; otherwise only the timer ends this step.
        if ((!context.getResources().getBoolean(R.bool.checkPermissions) && !context.getResources().getBoolean(R.bool.checkLocationPermissions))
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Start location updates
			locationManager.requestLocationUpdates(provider, 0, 0.0f, this); // 0 Seconds, 0 Meters -- Notify me as soon as we possible can
        }
	}
	
	/**
	 * Runs on timeout and also right after a fix or a disabled provider. Once a fix has arrived it
	 * only closes the dialog and stops updates. Without a fix it moves to the coarse step, or
	 * reports onError when switching is off.
	 */
	private class FineTimerTask implements Runnable{
		@Override
		public void run() {
			if (!isSilent) progressDialog.dismiss();
			locationManager.removeUpdates(LocationAcquirer.this); // Stop location updates
			if (isRequestSucessful == false && isSwitchToWireless){
				requestCoarseLocation();
			}else{
				if (isRequestSucessful == false && listener != null)
					listener.onError();
			}
		}
	}
	
	protected void requestCoarseLocation(){
		// With both permission flags off, the coarse step only reports onError: no timer and no
		// dialog.
		if (!context.getResources().getBoolean(R.bool.checkPermissions)&&!context.getResources().getBoolean(R.bool.checkLocationPermissions)){
			if (listener != null)
				listener.onError();
			return;
		}
		Log.d(TAG, "Requesting Coarse Location");
		locationRequest = REQUEST_LOCATION_COARSE;
		coarseTimerTask = new CoarseTimerTask();
		handler.postDelayed(coarseTimerTask, 30000); // Run the timer for 30 seconds
		
		if(!isSilent){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait, Acquiring Location via Network");
			progressDialog.setCancelable(true);
			progressDialog.show();
		
			// Allows for the progress dialog to be cancelled
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Log.d(TAG, "Location Acquirer Cancelled");
					handler.removeCallbacks(coarseTimerTask); // Remove timer task, as we no longer need to execute
					if (listener != null)
						listener.onCancel();
					locationManager.removeUpdates(LocationAcquirer.this); // Stop location updates
				}
			});
		}
		
		// Set up the location manager and criteria for a location request
		locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE); // Look for Network or Wifi Provider
		criteria.setSpeedRequired(true); // Speed is required
		
        provider = locationManager.getBestProvider(criteria, false); // Retrieve the best provider
        
		// The coarse step never uses GPS; if GPS is picked, the network provider is used instead.
		if (provider.equals(LocationManager.GPS_PROVIDER)){
			provider = LocationManager.NETWORK_PROVIDER; // If GPS is our best choice for coarse fix, we switch to NETWORK
		}
		
        Log.d(TAG, "Contacting Provider " + provider);
	    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Start location updates
			locationManager.requestLocationUpdates(provider, 0, 0.0f, this); // 0 Seconds, 0 Meters -- Notify me as soon as we possible can
		}
	}
	
	/**
	 * Last step: if no fix has arrived by now, the listener gets onError.
	 */
	private class CoarseTimerTask implements Runnable{
		@Override
		public void run() {
			if (!isSilent) progressDialog.dismiss();
			if (context.getResources().getBoolean(R.bool.checkPermissions)||context.getResources().getBoolean(R.bool.checkLocationPermissions)){
			    locationManager.removeUpdates(LocationAcquirer.this); // Stop location updates
			}
			if (isRequestSucessful == false){
				if (listener != null)
					listener.onError();
			}
		}
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		// The next getLocation starts from this provider: fine for GPS, coarse for anything else.
		lastKnownProvider = provider; // Set the last known provider List in the app, so it can be used on other instances of location fixes
		isRequestSucessful = true;
		if (locationRequest == REQUEST_LOCATION_FINE){
			handler.removeCallbacks(fineTimerTask); // Remove any and all timer tasks for fine timer
			// isRequestSucessful is already true here, so the timer task only tears down; it
			// neither falls back nor reports an error.
			context.runOnUiThread(fineTimerTask); // Execute Timer run, so we can close progress dialog
			location = newLocation; // Set the location based on onLocationChanged
			Log.d(TAG, "Location Update " + provider + " " + location.getLatitude() + " " + location.getLongitude());
			locationManager.removeUpdates(LocationAcquirer.this); // Stop location updates
			if (listener != null)
				listener.onSuccess(location);
		}else if (locationRequest == REQUEST_LOCATION_COARSE){
			handler.removeCallbacks(coarseTimerTask); // Remove any and all timer tasks for coarse timer
			context.runOnUiThread(coarseTimerTask); // Execute Timer run, so we can close progress dialog
			location = newLocation; // Set the location based on onLocationChanged
			Log.d(TAG, "Location Update " + provider + " " + location.getLatitude() + " " + location.getLongitude());
			locationManager.removeUpdates(LocationAcquirer.this); // Stop location updates
			if (listener != null)
				listener.onSuccess(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// A disabled provider ends the current step early by running its timer task now, which may
		// start the coarse step.
		if (!isRequestSucessful){
			if (locationRequest == REQUEST_LOCATION_FINE){
				Log.d(TAG, "Fine Location Provider is dead");
				handler.removeCallbacks(fineTimerTask); // Remove any and all timer tasks for fine timer
				context.runOnUiThread(fineTimerTask); // Execute Timer run, so we can close progress dialog
			}else if (locationRequest == REQUEST_LOCATION_COARSE){
				Log.d(TAG, "Coarse Location Provider is dead");
				handler.removeCallbacks(coarseTimerTask); // Remove any and all timer tasks for coarse timer
				context.runOnUiThread(coarseTimerTask); // Execute Timer run, so we can close progress dialog
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	

}
