/*
 * Wraps Google Analytics tracking behind a lazily created shared instance. setupTracker builds a
 * tracker for an account id, makes it the library default, sets sampling and dispatch timing, and
 * once per process installs an ExceptionReporter that passes on to the previous default
 * uncaught-exception handler. The tracker is held in a static field, so the static dispatchEvent
 * and dispatchView work only after setupTracker has run with a non-empty id; until then they just
 * log an error. Each event or view sent is followed by an immediate manual dispatch.
 */
package com.talredex.Mirivex.Analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class MirivexGATracker {

	private static Tracker mGaTracker;
	private static MirivexGATracker instance;
	private  GoogleAnalytics mGaInstance=null;
	private int sessionTimeOut;
	public static final String TAG = "MirivexGATracker";
	private static Thread.UncaughtExceptionHandler myHandler;
	
	public MirivexGATracker(){		
		Log.d(TAG,"Initializing..");
		}

	/**
	 * Creates the shared instance on first use without synchronization; the public constructor
	 * still allows extra instances, which share the static tracker but keep their own mGaInstance.
	 */
	public static MirivexGATracker getInstance(){
		if(instance ==null){
			instance = new MirivexGATracker();
		}

		return instance;
	}

	public void setupTracker(Context context, String GAAccountId){
		// A null or empty id leaves all state untouched, so later sends keep logging a missing
		// tracker.
		if(!TextUtils.isEmpty(GAAccountId)){
			mGaInstance = GoogleAnalytics.getInstance(context.getApplicationContext());
			mGaTracker = mGaInstance.getTracker(GAAccountId);
			mGaTracker.setSampleRate(50);
			// Must come after mGaInstance is assigned, because setTracker does nothing while it is
			// null.
			setTracker(mGaTracker);		
			GAServiceManager.getInstance().setDispatchPeriod(30);
			mGaInstance.setDebug(true);
			try 
			{
				// Installs the reporter only once, so repeated setup calls don't stack reporters
				// on the handler chain.
				if( MirivexGATracker.myHandler == null ) {
					MirivexGATracker.myHandler = new ExceptionReporter(MirivexGATracker.mGaTracker, // Currently used Tracker.
							GAServiceManager.getInstance(), // Current Google Analytics service object.
							Thread.getDefaultUncaughtExceptionHandler(), context);

					// Make myHandler the new default uncaught exception handler.
					Thread.setDefaultUncaughtExceptionHandler(MirivexGATracker.myHandler);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	public static Tracker getTracker(){
		return mGaTracker;
	}

	public GoogleAnalytics getGAInstance(){
		return mGaInstance;
	}



	public void   stopTracker() {
		if( mGaInstance == null) {
			return;
		}
		// Closes the static tracker when set, otherwise whatever the library holds as its default
		// tracker.
		if( mGaTracker != null) {   		
			mGaInstance.closeTracker(mGaTracker);
		}  else{  		
			mGaInstance.closeTracker(mGaInstance.getDefaultTracker());
		}  	
	} 

	public void setTracker(Tracker mGaTracker) {
		if( mGaInstance != null) { 		
			MirivexGATracker.mGaTracker = mGaTracker;
			mGaInstance.setDefaultTracker(mGaTracker);
		}   	
	}

	public static void dispatch() {
		GAServiceManager.getInstance().dispatch();
	}

	public static void dispatchEvent(String category, String action,
			String label, long value) {
		if( mGaTracker != null) { 			
			Log.d(TAG,"dispatching event " + action + " label " + label); 			
			mGaTracker.sendEvent(category, action, label, value);
			MirivexGATracker.dispatch();  		
		} else{			
			Log.e(TAG,"Tracker Missing!! Unable to dispatch");  		
		}   	
	} 

	public static void dispatchView(String name) {  		
		if( mGaTracker != null) { 
			Log.d(TAG,"dispatching view " + name);   			
			mGaTracker.sendView(name);   			
			MirivexGATracker.dispatch();  
		} else{   			
			Log.e(TAG,"Tracker Missing!! Unable to dispatch");   		
		}    	
	}  	
	public void activityStart(String Activityname) {
		// Check if tracker is null

		if( getTracker() == null ) {  	
			Log.e(TAG,"Tracker Missing, Setup Tracker with GAAccountId");  	
			return;  	
		} 	
		dispatchView(Activityname);
	}

	/**
	 * The activity is not used; this only flushes queued hits.
	 */
	public void activityStop(Activity activity) {
		MirivexGATracker.dispatch();

	}

}
