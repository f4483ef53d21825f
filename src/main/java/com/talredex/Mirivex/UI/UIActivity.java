/*
 * Base class for the app's UI screens: it prepares shared dialogs, parsers, theme colours and
 * location or push-topic setup in onCreate, then loads the config feed on every resume.
 * retreiveData takes the cached config when it has an enabled module and otherwise downloads the
 * feed. Either way the result reaches onFeedRetrevied, which on the first success runs setData:
 * modules are filtered and sorted, config flags are copied into ApplicationController statics, the
 * subclass's setView builds the screen, and reminder or push dialogs may follow. The config and
 * share downloads share one downloadTask and one callback, told apart by isShareTask. Subclasses
 * supply setView, isCoverflowSort and insertMenuIcon.
 */
package com.talredex.Mirivex.UI;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.NotificationCountResponse;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.MyLocationService;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Common.ShareAppData;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;
import com.talredex.Mirivex.District.Activity.DistrictPopup;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.Parser.ShareParser;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.Notifications.NotificationCountService;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.ThemeManager.ThemeLoader;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.ThemeManager.Themes;
import com.talredex.Mirivex.Utils.Logging;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;

import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

/**
 * All UI Activities will inherit this Activity instead of BaseActivity.
 * Has all the reusable Components for any UI.
 */
public abstract class UIActivity extends BaseActivity implements OnFeedRetreivedListener{
	
	/**
	 * Mode is fixed at construction; only LIST_MODE makes onContentChanged look up and wire the
	 * R.id.ui_list ListView.
	 */
	public static final int LIST_MODE = 0;
	public static final int REGULAR_MODE = 1;
	private static final int MAX_TRIES = 2;
	private static final String TAG = "BaseActivity";
	
	/**
	 * Enabled modules from the config in display order; stays null until setConfigData succeeds,
	 * so getSortedListModules and getDefaultPos rely on that having run.
	 */
	protected ArrayList<Module> sortModules;
	private int mode = REGULAR_MODE;
	protected boolean isCoverFlowSort = false;
	protected ListAdapter mAdapter;
	protected TextView time = null;
	/**
	 * Built with the no-argument Handler, so it posts to the looper of the thread that constructs
	 * the activity; the clock task runs there.
	 */
	private final Handler timeHandler = new Handler();
	protected ListView mList;

	protected Resources res;
	protected boolean isXHighResolution = false;
	protected boolean isHighResolution = false;
	protected boolean isLowResolution = false;
	protected boolean isWide = false;
	protected float density = 1;	
	/**
	 * Becomes true at the end of setData; after that, a successful config result only dismisses
	 * the loading dialog instead of rebuilding the screen.
	 */
	private boolean isViewSet = false;
	/**
	 * Maps a module id to a drawable resource; setData clears it and lets the subclass refill it
	 * through insertMenuIcon.
	 */
	protected HashMap<Integer, Integer> menuIcons = new HashMap<Integer, Integer>();
	
	private AlertDialog pushAlertDialog;
	private AlertDialog reminderAlertDialog;
	/**
	 * Counts config refetches made because no module was enabled; onResume resets it to 0 and
	 * setConfigData gives up at 2.
	 */
	private int counter = 0;
	/**
	 * Index in sortModules of the module flagged default-in-flow, the fallback start position for
	 * getDefaultPos.
	 */
	private int defaultPos = 0;
	private ShareDialog shareAppDialog;
	protected Context context;
	private View contextMenuView;
	private ShareData shareData;
	protected ShareParser shareFeedParser;
	
	/**
	 * Drawable ids looked up by position; the order differs from name order in one place, so
	 * inserting or moving an entry changes which image every later index selects.
	 */
	protected int[] weatherImageIds= new int[]{
			R.drawable.wx_65,
			R.drawable.wx_66,
			R.drawable.wx_67,
			R.drawable.wx_68,
			R.drawable.wx_69,
			R.drawable.wx_70,
			R.drawable.wx_71,
			R.drawable.wx_72,
			R.drawable.wx_73,
			R.drawable.wx_74,
			R.drawable.wx_75,
			R.drawable.wx_76,
			R.drawable.wx_77,
			R.drawable.wx_78,
			R.drawable.wx_79,
			R.drawable.wx_80,
			R.drawable.wx_81,
			R.drawable.wx_82,
			R.drawable.wx_83,
			R.drawable.wx_84,
			R.drawable.wx_85,
			R.drawable.wx_86,
			R.drawable.wx_87,
			R.drawable.wx_88,
			R.drawable.wx_89,
			R.drawable.wx_90,
			R.drawable.wx_91,
			R.drawable.wx_92,
			R.drawable.wx_93,
			R.drawable.wx_98,
			R.drawable.wx_99,
			R.drawable.wx_94,
			R.drawable.wx_95,
			R.drawable.wx_96,
			R.drawable.wx_97,
			R.drawable.wx_100,
			R.drawable.wx_101,
			R.drawable.wx_102,
			R.drawable.wx_103,
			R.drawable.wx_104,
			R.drawable.wx_105,
			R.drawable.wx_106,
			R.drawable.wx_107,
			R.drawable.wx_108,
			R.drawable.wx_109,
			R.drawable.wx_110,
			R.drawable.wx_111,
			R.drawable.wx_112,
			R.drawable.wx_113,
			R.drawable.wx_114,
			R.drawable.wx_115,
			R.drawable.wx_116
	  };
	
	/**
	* Dialog will be displayed in onCreateDialog()  whenever the status code is not equals to 200
	*/
	protected static final int DIALOG_NO_DATA = 0;
	/**
	 * Shows the shared, non-cancelable progressDialog built in onCreate.
	 */
	protected static final int DIALOG_FETCH_DATA = 1;
	
	protected ApplicationController controller;
	private ProgressDialog progressDialog;
	/**
	 * Static, so all instances share it; refreshed from the parsed config on each successful
	 * result.
	 */
	public static boolean isBadgeIndicatorOn = false;
	/**
	 * Set before showDialog(DIALOG_FETCH_DATA) and cleared after dismissDialog, so the dismiss
	 * only runs after the dialog has been shown.
	 */
	private boolean isFetchDataDialogShown = false;
	/**
	 * True while the share-feed download is pending; it tells onFeedRetrevied that a 200 belongs
	 * to the share feed rather than the config.
	 */
	private boolean isShareTask = false;
	
	//For Accessibility 
	private boolean isAccessibilityUI = false;
	
	/**
	 * Parses reminder dates as a date, a literal T, a time and a numeric zone offset such as
	 * +0000; checkReminder relies on it.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	/**
	 * Regular mode, so onContentChanged leaves the layout alone.
	 */
	public UIActivity() {
		mode = REGULAR_MODE;
		isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	}

	/**
	 * Subclasses pass LIST_MODE here when their layout holds the R.id.ui_list list.
	 */
	public UIActivity(int mode) {
		this.mode = mode;
		isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	}

	/**
	 * Registered in onResume for the "group_list" action and unregistered in onPause, so it only
	 * fires while the activity is in the foreground. On receipt it redraws the group badge and
	 * asks the subclass to rebuild its view.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            synchronized (this)
            {
            	Utils.addBadgeCountInBitmap(context, Utils.getCustomDrawable(context, R.drawable.cr_bgroup), 8, R.color.badge_color);
            	setView();
            }
        }
    };

		/**
		 * Balances the registerReceiver in onResume; unregistering a receiver that is not
		 * registered throws IllegalArgumentException, so the two must stay paired.
		 */
		@Override
		protected void onPause()
		{
			super.onPause();
			unregisterReceiver(receiver);
		}    
   
	    /**
	     * Called by insertMenuIcon implementations to fill the map that setData has just cleared.
	     */
	    public void putMenuIconDrawable(int id,int drawable){
	    	menuIcons.put(id, drawable);
	    }	  
	    
	    /**
	     * A missing id makes get return null, and unboxing that to int throws; the catch answers
	     * with the icon stored for ActivityPicker.LINKS instead.
	     */
	    public int getMenuIconDrawable(int id){
	         try{
	        	 return menuIcons.get(id);
	         }catch(Exception e){
	        	 Log.d(TAG, "Icon missing at "+id+" setting links icon");
	        	 return  menuIcons.get(ActivityPicker.LINKS);
	        }
	    }

	     @Override
	     protected void onCreate(Bundle savedInstanceState) {
	 		super.onCreate(savedInstanceState);	

	 		context = this;
			// Both receivers post on the main thread's handler; mNCResultReceiver must exist
			// before onResume passes it to the notification count service.
			mResultReceiver = new MessagesResultReceiver(new Handler());
	 		mNCResultReceiver = new NotificationCountResultReceiver(new Handler());
	 		
	 		// Runs before any view is built so custom theme colours are in place when layouts read
	 		// them.
	 		RestoreTheme();
	 		controller = (ApplicationController) getApplicationContext();
	 		
	 		// The parser is inherited and built only once; its flag is true unless the useContact
	 		// string resource is exactly "true".
	 		if (configFeedParser == null)
	 			configFeedParser = new ConfigFeedParser(!getString(R.string.useContact).equals("true"));
	 		
	 		if(shareFeedParser == null)
	 			shareFeedParser = new ShareParser();
	 			
		 	isXHighResolution = ApplicationController.isXHighResolution;
		 	isHighResolution = ApplicationController.isHighResolution;
		 	isLowResolution = ApplicationController.isLowResolution;
		 	isWide = ApplicationController.isWide;
		    density = ApplicationController.density;
			
			res = getResources();
	 		
	 		// Default share dialog built from local app data; onFeedRetrevied replaces it once the
	 		// share feed supplies data.
	 		ShareAppData shareAppData = new ShareAppData(this);
	 		shareAppDialog = new ShareDialog(this, shareAppData);
	 		
			isCoverFlowSort = isCoverflowSort();
			
			// Non-cancelable, so the user cannot dismiss the loader while the config is being
			// fetched.
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(res.getString(R.string.loading));
			
			//Set Custom Color from Config
		    int gradstart = context.getResources().getColor(R.color.hilite_blue);
		    // Derives a gradient colour from hilite_blue and stores it as hex. An opaque colour
		    // 0xFF336699 becomes "#ff336699", since Integer.toHexString writes the ARGB value
		    // without a 0x prefix.
		    gradstart = Utils.createGradEndColor(context, gradstart, 0.3f);
		    ThemeManager.setCustomColor("hilite_blue", "#"+Integer.toHexString(gradstart));
		    // Only coarse location is checked, but both are requested under code 1004. With either
		    // permission check configured and no grant yet, the topic subscription waits for a grant in
		    // onRequestPermissionsResult.
		    if(getResources().getBoolean(R.bool.checkPermissions) || getResources().getBoolean(R.bool.checkLocationPermissions)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(this.context,
							Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.ACCESS_COARSE_LOCATION},
								1004);
					} else {
						showLocationSettingsRequest(this);
						subscribeToEvents();
					}
				} else {
					subscribeToEvents();
				}
			}else {
				subscribeToEvents();
			}
		}


	/**
	 * Ignores requestCode and reads only the first grant, fine location in the 1004 request. If
	 * the user denies or cancels the request (empty results), neither the location check nor the
	 * topic subscription happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showLocationSettingsRequest(this);
			subscribeToEvents();
			}

		}
	}

	/** Without a Firebase app getInstance() throws, and there is no topic to subscribe to. */
	private void subscribeToEvents() {
		try {
			FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.events));
		} catch (IllegalStateException e) {
			Log.e(TAG, "no Firebase app, events topic not subscribed: " + e);
		}
	}

	/**
	 * Asks the settings client whether the device meets a high-accuracy request with a 10000 ms
	 * interval and a 5000 ms fastest interval. On success, and only if both location permissions
	 * are held, MyLocationService starts. On a resolvable failure the system dialog is launched;
	 * its result reaches onActivityResult, which only calls setView.
	 */
	private void showLocationSettingsRequest(Context pContext){
		LocationRequest request = new LocationRequest();
		request.setInterval(10000);
		request.setFastestInterval(5000);
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);

		Task<LocationSettingsResponse> taskResult = LocationServices.getSettingsClient(pContext).checkLocationSettings(builder.build());

		// The activity-scoped overload detaches the listener when the activity stops, so the
		// callback does not run on a stopped screen.
		taskResult.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
			@Override
			public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
				Timber.d("Location is enabled");
				// Both permissions are checked again because the user may have granted only one of
				// the two that were requested.
				if (ActivityCompat.checkSelfPermission(UIActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(UIActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
								== PackageManager.PERMISSION_GRANTED) {
					Intent msgIntent = new Intent(UIActivity.this, MyLocationService.class);
					UIActivity.this.startService(msgIntent);
				}
			}
		});

		taskResult.addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Timber.d("Location is not enabled: "+e.getMessage());
				if (e instanceof ResolvableApiException) {
					try {
						// Show the dialog by calling startResolutionForResult()
						final int REQUEST_CHECK_SETTINGS = 202;
						ResolvableApiException resolvable = (ResolvableApiException) e;
						resolvable.startResolutionForResult(UIActivity.this, REQUEST_CHECK_SETTINGS);
					} catch (IntentSender.SendIntentException sendEx) {
						// Ignore the error.
					}
				}
			}
		});
	}
	 
	 /**
	  * Runs only while "mirivex_blue" has no custom value (-1). A missing or unreadable theme.txt
	  * is swallowed. An empty file yields null and leaves themes off.
	  */
	 private void RestoreTheme(){
		 
		 			if(ThemeManager.getCustomColor("mirivex_blue") == -1){
		 				try{
		 					// theme.txt in the cache directory holds the Themes object as Gson
		 					// JSON; a missing file throws FileNotFoundException into the outer
		 					// catch.
		 					String path = context.getCacheDir().getAbsolutePath() + File.separatorChar	+ "theme.txt";
		 					File themeFile = new File(path);
		 					Gson gson = new Gson();
		 			    	FileReader themeReader = new FileReader(themeFile);
		 			    	Themes themes;
		 			    	try {
		 			    		// The finally closes the reader even when parsing throws, before
		 			    		// the outer catch logs the error.
		 			    		themes = gson.fromJson(themeReader, Themes.class);
		 			    	} finally {
		 			    		themeReader.close();
		 			    	}
		 			    	if(themes!=null){
		 			    		ThemeLoader.setThemeMap(themes.getThemes());
		 			    		ApplicationController.isThemesEnabled = true;
		 			    	}
		 			    	
		 				}catch(Exception e){
		 					e.printStackTrace();
		 				}
		 			}
		 }
		/**
		 * Runs on every return to the screen: it restarts the notification count service,
		 * registers the group-list receiver, resets the retry counter, and reloads the config
		 * through retreiveData.
		 */
		@Override
		protected void onResume() {
	             super.onResume();
			Intent msgIntent = new Intent(this, NotificationCountService.class);
			// The service must read the receiver under this same extra key; mNCResultReceiver then
			// handles the result on the main thread.
			msgIntent.putExtra("androidx.multidex.RECEIVER", mNCResultReceiver);
			startService(msgIntent);

			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("group_list");

			registerReceiver(receiver, intentfilter);

	             System.gc();
	             counter = 0;
	 			
	 			// Only a false value is refreshed, and only once parsed config exists; a true
	 			// value is left as it is.
	 			if(ApplicationController.isCelsius == false){
	 				if(configFeedParser.getParsedData() != null)
	 					ApplicationController.isCelsius = configFeedParser.getParsedData().isCelsius();
	 			}
	 			
	 			if(isAccessibilityUI != ApplicationController.isAccessibilityEnabled()){
	 				
	 				isAccessibilityUI = ApplicationController.isAccessibilityEnabled();
	 				
	 				// A changed accessibility setting relaunches the main screen with CLEAR_TOP
	 				// and finishes this one; retreiveData below still runs on the finishing
	 				// activity.
	 				Intent intent = Utils.switchMainScreen(controller, context, ApplicationController.isInPrimaryUI());
	 				
	 				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 				startActivity(intent);
	 				finish();
	 			}
	 			retreiveData();
	        }
	 
       /**
        * Cancels whichever download is pending, config or share, since both use downloadTask, and
        * closes the push and loading dialogs held by this activity.
        */
       @Override
    	protected void onDestroy() {			   
		 super.onDestroy();
		 System.gc();
		
		 if(downloadTask!= null){
             downloadTask.cancel(true);
		 }
		 if(pushAlertDialog != null && pushAlertDialog.isShowing()){
			 pushAlertDialog.dismiss();
		 }
		 if(progressDialog!= null && progressDialog.isShowing()){
			 progressDialog.dismiss();
		 }
		
	}
	
	/**
	 * Long-pressing the view then opens the share context menu built in onCreateContextMenu.
	 */
	public void setContextMenuView(View contextView){
		contextMenuView = contextView;
		registerForContextMenu(contextView);
	}
    
	/**
	* Creates the AlertDialog asking for an internet connection and the loading ProgressDialog
	* @return Dialog
	*/
	@Override
	protected Dialog onCreateDialog(int id) {
	
		// Managed dialogs: showDialog calls this only the first time an id is shown, then reuses
		// the dialog it returned. For no data, Ok restarts the Mirivex entry activity and finishes
		// this one, while Later kills the whole process.
		switch (id) {
		case DIALOG_NO_DATA:        
        		return new AlertDialog.Builder(this)
        			.setMessage("This application requires an active internet connection, Please press Ok to try again")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	
                                // Start activity and finish.
                                Intent intent = new Intent(UIActivity.this, Mirivex.class);
                                startActivity(intent);
                                finish();
                        }
                    })
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .create();
            
		case DIALOG_FETCH_DATA:
			// Setting the flag here covers only the first showDialog, since later calls reuse the
			// dialog without coming back here; retreiveData sets it too.
			isFetchDataDialogShown = true;
			return progressDialog;
		}
		return null;
	}
			
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
			
		return true;
	}
	
	/**
	 * Runs each time the options menu opens, so the send-log and push-id items stay hidden and
	 * disabled however the menu resource defines them.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem sendLog = menu.findItem(R.id.itemSendLog);
		sendLog.setVisible(false);
		sendLog.setEnabled(false);
		
		MenuItem setPushIdLabel = menu.findItem(R.id.itemPushId);
		setPushIdLabel.setVisible(false);
		setPushIdLabel.setEnabled(false);
		
        return super.onPrepareOptionsMenu(menu);
    }
	
	/**
	 * Every registered view gets the same share menu, titled with the shareapp string.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater mi = getMenuInflater();
	    mi.inflate(R.menu.sharemenu, menu);
	    menu.setHeaderTitle(R.string.shareapp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			
		return super.onOptionsItemSelected(item);
	}
	
	 /**
	  * Each branch consumes the click by returning true; unknown items fall through to the
	  * superclass.
	  */
	 @Override
      public boolean onContextItemSelected(MenuItem item) {
      	 Log.e("Mirivex", "Entering onMenuItemSelected - "+item.toString());
               if (item.getItemId() == R.id.itemInformation) {
            	   switchToInfo();
            	   return true;
               } else if (item.getItemId() == R.id.itemShareTest) {
            	   shareAppDialog.showDialog(context);
                   return true;
               }else if( item.getItemId()  == R.id.itemShareEmail){
            	   final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            	   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,res.getString(R.string.subject));
            	   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, res.getString(R.string.body));
            	   emailIntent.setType("message/rfc822");
            	   startActivity(Intent.createChooser(emailIntent, res.getString(R.string.shareapp)));
            	   return true;
               }else if( item.getItemId()  == R.id.itemShareSMS){
            	   Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            	   smsIntent.setType("vnd.android-dir/mms-sms");
            	   smsIntent.putExtra("sms_body",res.getString(R.string.bodyShort)); 
            	   startActivity(smsIntent);
            	   return true;
               }else if( item.getItemId()  == R.id.itemShareMore){
            	   final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            	   sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,res.getString(R.string.subject));
            	   sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, res.getString(R.string.body));
            	   sendIntent.setType("text/plain");
                   startActivity(Intent.createChooser(sendIntent, res.getString(R.string.shareapp)));
                   return true;
               } else if(item.getItemId() == R.id.itemSendLog){
            	   new Logging(this).collectAndSendLog();
            	   return true;
               }else if(item.getItemId() == R.id.itemPushId){
            	   // Shows the push registration id saved in u360prefs, or the literal "UnKnown"
            	   // when none is stored.
            	   SharedPreferences sPrefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
            	   String regPushId = sPrefs.getString("RegPushID", "UnKnown");
            	   Toast.makeText(context, "PushRegId: "+regPushId, Toast.LENGTH_SHORT).show();
            	   return true;
               }
               return super.onContextItemSelected(item);
      
         }
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected final void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
	}

	/**
	 * Final, and called by the framework after each setContentView. In list mode the first call
	 * only binds the list and marks mFinishedStart; each later call reattaches mAdapter to the
	 * freshly found list. The empty view is a bare View that is not added to the layout.
	 */
	@Override
	public final void onContentChanged() {
		super.onContentChanged();
		if(mode==LIST_MODE){
			View emptyView = new View(this);
			mList = (ListView) findViewById(R.id.ui_list);
			Utils.enableFocusToList(this, mList);
			if (mList == null) {
				throw new RuntimeException(
						"Your content must have a ListView whose id attribute is " +
						"'R.id.ui_list'");
			}
			mList.setEmptyView(emptyView);
			mList.setOnItemClickListener(mOnClickListener);
			if (mFinishedStart) {
				setListAdapter(mAdapter);
			}
			mFinishedStart = true;
		}
		
	}

	/**
	 * Requires mList, so it only works in LIST_MODE after the content has been set.
	 */
	public void setListAdapter(ListAdapter adapter) {
		
		synchronized (this) {
			mAdapter = adapter;
			mList.setAdapter(adapter);
			Utils.enableFocusToList(this, mList);
		}
	}
	
	public void setSelection(int position) {
		mList.setSelection(position);
	}

	public ListView getListView() {
		return mList;
	}
	

   
	/**
	 * Needs parsed config. If no module is enabled, the fetch is retried: counter goes 0 to 1,
	 * then 1 to 2, and on the third empty result the no-data dialog shows. Returning false stops
	 * setData before setView.
	 */
	public boolean setConfigData() {
		
		configFeedParser.getParsedData().getModules().size();
		sortModules = new ArrayList<Module>();
	
		for (Module module : configFeedParser.getParsedData().getModules()) {
			if(module.isEnabled()){
				sortModules.add(module);
			}
		}
		 if (sortModules.isEmpty()) {
			 
			 if (counter == 2)
			 	showDialog(DIALOG_NO_DATA);
			 else {
				 ++counter;
				 retreiveData();
			 }
			 return false;
		 }
		 Log.d(TAG, "default pos is "+defaultPos);
				// Ascending by flow sort in coverflow layouts, otherwise by list sort.
				// Collections.sort is stable, so modules with equal keys keep their config order;
				// list sorts of 3, 1, 2 become 1, 2, 3.
				Collections.sort(sortModules, (o1, o2) -> {

                    if(isCoverFlowSort){
						if (o1.getFlowSort() == o2.getFlowSort()) {
							return 0;
						} else if (o1.getFlowSort() > o2.getFlowSort()) {
							return 1;
						} else {
							return -1;
						}
					}else{

                        if (o1.getListSort() == o2.getListSort()) {
                            return 0;
                        } else if (o1.getListSort() > o2.getListSort()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
																	
				});
				
				
				// The last module flagged default-in-flow wins; if none is flagged, defaultPos
				// keeps its previous value, 0 at first.
				int count = 0;
				for (Module module : sortModules) {
					if(module.isDefaultInFlow()){
						defaultPos = count;
					}
					count++;
				}
				
		
		return true;
		
			
	}

	protected ArrayList<Module> getSortedModules() {
		
		return sortModules;
			
	}
	
	/**
	 * Returns a new list ordered by list sort whatever the coverflow setting, leaving sortModules
	 * untouched. sortModules holds only enabled modules already, so the filter keeps every entry.
	 */
	protected ArrayList<Module> getSortedListModules() {

		ArrayList<Module> subList = new ArrayList<Module>();
		
		for (Module mod: sortModules) {
			if(mod.isEnabled())
			   subList.add(mod);
		}

		Collections.sort(subList, (o1, o2) -> {
            if (o1.getListSort() == o2.getListSort()) {
                return 0;
            }else if (o1.getListSort() > o2.getListSort()) {
                return 1;
            } else {
                return -1;
            }
        });
		return subList;
	}
	
	protected HashMap<Integer, Integer> getIconsMap() {
		
		return menuIcons;
			
	}

	/**
	 * A module id above 0 that was stored by selectActivity overrides the default, so returning to
	 * the screen starts at the last opened module. If that id is not in sortModules, defaultPos is
	 * used.
	 */
	protected int getDefaultPos() {
		
		int startPos = defaultPos;
		int moduleId = controller.getCurrentModuleId();
		
		if(moduleId > 0){
			int count = 0;
			for (Module module : sortModules) {
				if(module.getId() == moduleId){
					startPos = count;
				}
				count++;
			}
		}
		return startPos;
	}

	/**
	 * Order matters. The picker's security flags are set before pickActivity, a non-empty feed URL
	 * then redirects to the web view, and secured modules are finally rerouted to login. When
	 * security is null, the picker's flags are cleared.
	 */
	protected Intent selectActivity(Module module) {
		
		ApplicationController.sendTrackerEvent("Module Selected", module.getDisplayName(), module.getDisplayName(), 0);
		// Stored so getDefaultPos can put the user back on this module later.
		controller.setCurrentModuleId(module.getId());
		if(module.getSecurity() != null){
			ActivityPicker.setProtected(module.getSecurity().equalsIgnoreCase("protected")); 
			ActivityPicker.setPrivate(module.getSecurity().equalsIgnoreCase("private"));
			ActivityPicker.setGroup(module.getSecurity().equalsIgnoreCase("group"));
			ActivityPicker.setIsPrivateBlackBoard(module.getSecurity().equalsIgnoreCase("privateBlackBoard"));
			
		} else {
			ActivityPicker.setProtected(false);
			ActivityPicker.setPrivate(false);
			ActivityPicker.setGroup(false);
			ActivityPicker.setIsPrivateBlackBoard(false);
		}
		Intent intent = ActivityPicker.pickActivity(this, module.getId(), ActivityPicker.NOT_VALID, module.getBaseModuleId(), 
								                    module.getFeedURL(),  module.getDisplayName(), null, module.isDistrictApp());

		// Any non-empty feed URL swaps the target class to URLWebView while keeping the extras the
		// picker set.
		if((module.getFeedURL() != null) && (module.getFeedURL().length() > 0)) {
			intent.setClass(context, URLWebView.class);
			
		}

		// Login rerouting needs parsed config. activity_name records the class chosen so far, so a
		// secured module with a feed URL records URLWebView as the class to open after login.
		if(module.getSecurity() != null){
			if((module.getSecurity().equalsIgnoreCase("protected")
					|| module.getSecurity().equalsIgnoreCase("private") || module.getSecurity().equalsIgnoreCase("group") || module.getSecurity().equalsIgnoreCase("privateBlackBoard"))&&  configFeedParser.getParsedData() != null){		
				intent.putExtra("activity_name", intent.getComponent().getClassName());
				intent.setClass(context, CommonLogin.class);
			}
		}
		intent.putExtra("useBrowser", module.isUseExternalBrowser());	
		intent.putExtra("isInitialCategory", module.isInitialCategory());
		intent.putExtra("isSkipDetails", module.isSkipDetails());
		return intent;
	}

	/**
	 * Empty hook that subclasses override; in list mode mOnClickListener forwards list taps here.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}
	
	/**
	 * Records the module's lastUpdated under "mid_" plus its id in BulletinsPrefs, so module 12 is
	 * stored under mid_12. It then launches the module with request code 0, and onActivityResult
	 * rebuilds the view on return.
	 */
	public void onItemClick(Module module) {
		SharedPreferences sPrefs = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
		sPrefs.edit().putLong("mid_"+module.getId(), module.getLastUpdated()).apply();
		Intent intent = selectActivity(module);  
		if(intent != null){
			startActivityForResult(intent, 0);
		}else{
			Log.d(TAG, "ERROR: Module not found");
		}
	}
	
	/**
	 * Formats the current time in the default locale as hour, minutes and AM/PM, for example 3:05
	 * PM; nothing is written while no time view is set.
	 */
	private void updateTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
		if (time != null)
			time.setText(timeFormat.format(date));
	}
	
	/**
	 * Pending callbacks are removed first so repeated calls never start a second loop. The task
	 * then reposts itself every 1000 ms until stopTime removes it.
	 */
	protected void renewTime(){
		updateTime();
		timeHandler.removeCallbacks(updateTimeTask);
		if (time != null)
			timeHandler.postDelayed(updateTimeTask, 1000);
	}
	
	protected void stopTime(){
		if(timeHandler != null){
			timeHandler.removeCallbacks(updateTimeTask);
		}
	}
	
	private Runnable updateTimeTask = new Runnable() {
		public void run() {
			updateTime();
		    timeHandler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Builds or refreshes the screen; called after the config loads, on each group_list broadcast,
	 * and after every activity result.
	 */
	public abstract void setView();
	
	/**
	 * Read once in onCreate; it picks the sort key that setConfigData uses.
	 */
	public abstract boolean isCoverflowSort();
	
	/**
	 * Called from setData right after menuIcons is cleared; implementations refill it with
	 * putMenuIconDrawable.
	 */
	public abstract void insertMenuIcon();
	
	/**
	 * Both buttons save the checkbox as isPushSetToForget along with the choice. Yes also
	 * registers for push. setData only offers the dialog while push is off and the box was not
	 * ticked, so a plain No brings the prompt back on the next setData.
	 */
	protected AlertDialog createPushAlertDialog() {
		
		LayoutInflater li = LayoutInflater.from(this);
		View layout = li.inflate(R.layout.uiactivity_dialog_pushrequest_main, null);
		final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.uiactivity_dialog_push_checkBox);

		Resources res = getResources();
		boolean checkPermissions = res.getBoolean(R.bool.checkPermissions);
		// With checkPermissions off, the layout's explanatory text is hidden.
		if(!checkPermissions){
			View message = layout.findViewById(R.id.uiactivity_dialog_push_text);
			message.setVisibility(View.GONE);
		}
		Builder alertDialogBuilder = new Builder(this);
		alertDialogBuilder.setTitle(R.string.app_label);
		alertDialogBuilder.setMessage("Would you like to enable push notification?");
		alertDialogBuilder.setView(layout);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
				
				writePrefsBoolean("u360prefs", new String[] { "isPushEnabled", "isPushSetToForget" }, new boolean[] { true, checkBox.isChecked() });
				isPushOn = true;
				isPushSetToForget = checkBox.isChecked();
				MirivexFCMInstanceIDService.doPushRegistration(); // This will do push registration.
			}
		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.dismiss();
	    		writePrefsBoolean("u360prefs", new String[]{"isPushEnabled", "isPushSetToForget"}, new boolean[]{false, checkBox.isChecked()});
	    		isPushOn = false;
				isPushSetToForget = checkBox.isChecked();
			}
		});
		
		AlertDialog pushDialog = alertDialogBuilder.create();
		   
		pushDialog.setOnCancelListener(dialog -> dialog.dismiss());
		return pushDialog;
	}

	
	/**
	 * Requires parsed config. String.valueOf turns a null reminder text into "null". A non-null
	 * link appends the "more info.." line, but only a non-empty link makes it clickable: with text
	 * "Hi" the string becomes "Hi\nmore info.." and the span covers indices 3 to 14.
	 */
	protected AlertDialog createReminderAlertDialog() {
		
		Builder alertDialogBuilder = new Builder(this);
				
		alertDialogBuilder.setTitle(configFeedParser.getParsedData().getReminderTitle());
		String reminderTxt =  String.valueOf(configFeedParser.getParsedData().getReminderText());
		if(configFeedParser.getParsedData().getReminderLink() != null)
			reminderTxt+="\nmore info..";
		
		SpannableString ss = new SpannableString(reminderTxt);
		if(!TextUtils.isEmpty(configFeedParser.getParsedData().getReminderLink())){
			int startIndexOfLink = reminderTxt.indexOf("more info..");
			ss.setSpan(new ClickableSpan() {
			    @Override
			    public void onClick(View widget) {
			        // Opens the reminder link in a web view
			        getDetails(configFeedParser.getParsedData().getReminderLink());
			    }
			}, startIndexOfLink, startIndexOfLink + "more info..".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		
        alertDialogBuilder.setCancelable(true);
        TextView alertTextView = new TextView(context);
        alertTextView.setText(ss);       
        alertTextView.setTextSize(15);       
        alertTextView.setTextColor(ContextCompat.getColor(context, R.color.white));       
        alertTextView.setPadding(Utils.dipConverter(context, 10), 0, 0, 0);
        
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        alertTextView.setMovementMethod(LinkMovementMethod.getInstance());
        alertDialogBuilder.setView(alertTextView);
				
		alertDialogBuilder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
		
		AlertDialog reminderDialog = alertDialogBuilder.create();
		reminderDialog.setOnCancelListener(dialog -> dialog.dismiss());
		
		return reminderDialog;
	}
	
	/**
	 * Dismisses the cached reminderAlertDialog before opening the link, which works because
	 * showReminderDialog has assigned that field.
	 */
	private void getDetails(String link) {
		
		reminderAlertDialog.dismiss();
		Intent intent = new Intent(this, URLWebView.class);
		intent.putExtra("Link", link);
		intent.putExtra("Title", "Details");
		startActivityForResult(intent, 0);
	}

	/**
	 * True only while now is before the reminder date. If parsing fails, reminderDate stays at the
	 * moment of creation, which cannot be later than currentDate, so the result is false.
	 */
	protected boolean checkReminder(String rDate) {
		
		Date reminderDate = new Date();
		try {
			reminderDate = sdf.parse(rDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date currentDate = Calendar.getInstance().getTime();
		Log.d("CurrentDate", currentDate.toString());
		Log.d("ReminderDate", reminderDate.toString());
		if (currentDate.before(reminderDate)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * write boolean value to Preferences
	 * 
	 * @param prefName
	 *            the file name of the preferences
	 * @param keyArray
	 *            array of keys to be inserted
	 * @param valueArray
	 *            array of values corresponding to respective keys
	 */
	protected void writePrefsBoolean(String prefName, String[] keyArray, boolean[] valueArray) {
		
		SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		for (int counter = 0; counter < keyArray.length; counter++) {
			editor.putBoolean(keyArray[counter], valueArray[counter]);
		}
		editor.apply();
	}
	
	private boolean readPrefsBoolean(String prefName, String key, boolean defaultValue) {
		
		SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}
	
	/**
	 * Flips the primary/secondary flag before switchMainScreen reads it, then replaces this
	 * screen.
	 */
	public void toggleUI() {
		
		ApplicationController.togglePrimaryUI();
		startActivity(Utils.switchMainScreen(controller, this, ApplicationController.isInPrimaryUI()));
		finish();
	}

	/**
	 * Clears the group flag so a value left by selectActivity cannot affect the info screen.
	 */
	public void switchToInfo() {
		ActivityPicker.setGroup(false);
		startActivity(ActivityPicker.pickActivity(this, ActivityPicker.INFO, ActivityPicker.NOT_VALID, null, null, null, false));
	}
	
	
	/**
	 * Holds the latest download, config or share; starting one replaces the reference, so
	 * onDestroy cancels only the most recent.
	 */
	private DownloadOrRetrieveTask downloadTask;
	/**
	 * Marks that onContentChanged has run once in list mode; later calls reapply mAdapter.
	 */
	private boolean mFinishedStart = false;
	private final int REQUEST_PERMISSION = 102;
	/**
	 * Loaded from u360prefs in setData and updated by the push dialog buttons.
	 */
	private boolean isPushOn ;
	private boolean isPushSetToForget;
	private NotificationCountResultReceiver mNCResultReceiver;
	private MessagesResultReceiver mResultReceiver;
	
	/**
	 * A cached config with at least one enabled module counts as success without any network call.
	 * Otherwise the loading dialog is shown and the config feed is downloaded.
	 */
	private void retreiveData() {
		// Reloads the cache on every call, replacing whatever model the parser held, and refreshes
		// the primary and secondary UI choices from it.
		configFeedParser.setModelData(Utils.readFromCache(ApplicationController.cacheDir, 
   			 													configFeedParser.getCacheFileName(), 
   			 													configFeedParser.getClass()));
		int enabledModuleCount = 0;
		if(configFeedParser.getParsedData() != null){
			ApplicationController.primaryUI = configFeedParser.getParsedData().getPrimaryUI(); 
			ApplicationController.secondaryUI = configFeedParser.getParsedData().getSecondaryUI();
			for (Module module : configFeedParser.getParsedData().getModules()) {
				if(module.isEnabled()){
					enabledModuleCount+=1;
				}
			}
		}
   		
   		 if (configFeedParser.getParsedData() != null && enabledModuleCount != 0) {
   			 onFeedRetrevied(200);
   		 } else {
   			isFetchDataDialogShown = true;
  			showDialog(DIALOG_FETCH_DATA);
  			String url = Utils.buildFeedUrl(this, R.string.configFeed);
   			
   			// The result comes back through onFeedRetrevied; cache mode is switched off before
   			// execute.
   			downloadTask = new DownloadOrRetrieveTask(this, "Config", null, url,
   					configFeedParser, (enabledModuleCount == 0)?true:false, this);
            downloadTask.setCacheMode(false);
            downloadTask.execute();
   			Log.d(TAG, "server hit count "+counter);
   			 		 
   	     } 
		
	}

	
	/**
	 * A 200 result either installs share data or, for the config, builds the screen once and
	 * afterwards only dismisses the loader. Any other code shows the no-data dialog unless the
	 * activity is finishing. The district popup is static-gated, so it opens at most once per
	 * process.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		
		if ( statusCode == 200) {
			if (null != configFeedParser )
				if (null != configFeedParser.getParsedData())
					isBadgeIndicatorOn = configFeedParser.getParsedData().isBadgeIndicatorOn();
			// If useShareFeed is false, a share result falls to the config branch below instead.
			if (isShareTask && res.getBoolean(R.bool.useShareFeed)){
				isShareTask = false;
				if (ShareParser.getShareData() != null) {
					BottomBar.setShareData(ShareParser.getShareData());
					shareAppDialog = new ShareDialog(UIActivity.this, new ShareAppData(context, ShareParser.getShareData()));
				}
			} else {
				// The first successful config builds the screen, then starts the share-feed
				// download if enabled; that download's result comes back through this same method.
				if (!isViewSet) {
					setData();
					if (res.getBoolean(R.bool.useShareFeed))
						reteriveShareData();
				} else {
					if(isFetchDataDialogShown == true){
						dismissDialog(DIALOG_FETCH_DATA);
						isFetchDataDialogShown = false;
					}
				}
			}
		} else {
			
			if(!isFinishing()){
				showDialog(DIALOG_NO_DATA);
			}
		}
		 if(ApplicationController.isDistrictApp){
			 ApplicationController.isSchoolsSaved = Utils.isSchoolConfigured(context);
			 if(ApplicationController.isSchoolsSaved == false && showDistPopup){
				 Intent intent = new Intent(this, DistrictPopup.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
				 showDistPopup = false;
			 }
		 }
		 
	}
	
	private static boolean showDistPopup = true;
	/**
	 * Runs only while shareData is null; it sets isShareTask so the coming 200 is routed to the
	 * share branch.
	 */
	private void reteriveShareData() {
		
		if (shareData == null){
			isShareTask = true;
			String url = Utils.buildFeedUrl(this, R.string.shareFeed);   			
			downloadTask = new DownloadOrRetrieveTask(this, "ShareData", null, url,	shareFeedParser, false, this);       
			downloadTask.setCacheMode(false);
            downloadTask.execute();
		}
	}

	/**
	 * Order matters: icons and saved push flags are loaded first, then the config, which may
	 * return early. After that come setView, the reminder and push dialogs, and finally isViewSet
	 * and loader dismissal. An early return leaves both unchanged while the retry fetch is in
	 * progress.
	 */
	private void setData() {
		
		menuIcons.clear();
		insertMenuIcon();
		writePrefsBoolean("u360prefs", new String[] { "isPrimaryUI" }, new boolean[] { ApplicationController.isInPrimaryUI() });
		isPushOn = readPrefsBoolean("u360prefs", "isPushEnabled", false);
		isPushSetToForget = readPrefsBoolean("u360prefs", "isPushSetToForget", false);
		if(configFeedParser.getParsedData() != null){
			if(!setConfigData())
				return;
			ApplicationController.bottomBarButtons = configFeedParser.getParsedData().getButtons();
			ApplicationController.strictLevel = configFeedParser.getParsedData().getStrictLevel();
			ApplicationController.isGroupFlagOn = configFeedParser.getParsedData().isGroupFlagOn();
			boolean hasD2Link = configFeedParser.getParsedData().isHasD2L();
			if(hasD2Link)
			{
				ApplicationController.d2lHostUrl = configFeedParser.getParsedData().getD2lHostUrl();
				ApplicationController.d2lAppId = configFeedParser.getParsedData().getD2lAppId();
				ApplicationController.d2lAppKey = configFeedParser.getParsedData().getD2lAppKey();
			}
			if((isPushOn &&  configFeedParser.getParsedData().isPushEnabled()))
			   MirivexFCMInstanceIDService.doPushRegistration();
			Log.d(TAG, "push id "+configFeedParser.getParsedData().getPushId());
		}
		
		setView();
		
		if(configFeedParser.getParsedData() != null){
			String reminderDate = configFeedParser.getParsedData().getReminderDate();
			ApplicationController.isDirectoryVisible = configFeedParser.getParsedData().isDirectoryVisible();
			ApplicationController.isCelsius = configFeedParser.getParsedData().isCelsius();
			
			if(configFeedParser.getParsedData().isHasReminder())
				if(checkReminder(reminderDate)){
					showReminderDialog();
					Log.d(TAG, "reminder dialog shown");
				}
		}
		// Offered only when the user has not asked to forget, push is off locally, and the config
		// enables push.
		if(!isPushSetToForget &&!isPushOn && configFeedParser.getParsedData() != null && configFeedParser.getParsedData().isPushEnabled()) {
			pushAlertDialog = createPushAlertDialog();
			pushAlertDialog.show();
			Log.d(TAG, "push dialog shown");
		}
		isViewSet = true;
		if(isFetchDataDialogShown == true){
			dismissDialog(DIALOG_FETCH_DATA);
			isFetchDataDialogShown = false;
		}
	}
	
	 /**
	  * The dialog is built once and reused, so later reminder text from the config is not shown
	  * here.
	  */
	 public void showReminderDialog() {
		 if (reminderAlertDialog == null)
			 reminderAlertDialog = createReminderAlertDialog();
		 reminderAlertDialog.show();		 
	 }
	 
	 /**
	  * Any returning activity, including the location-settings resolution, makes the subclass
	  * rebuild its view.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		 super.onActivityResult(requestCode, resultCode, data);
		 setView();
	 }

	/**
	 * Casts the adapter view to ListView and forwards the tap to the onListItemClick hook.
	 */
	private final AdapterView.OnItemClickListener mOnClickListener = (l, v, position, id) -> onListItemClick((ListView)l, v, position, id);

	
	/**
	 * Inner class bound to the activity; a result code of 0 shows a Success toast.
	 */
	class MessagesResultReceiver extends ResultReceiver {

		public MessagesResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			if (resultCode == 0) {
				Toast.makeText(UIActivity.this, "Success", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Static, so it holds no reference to the activity. On result code 0 it reads the stored
	 * notification count from GroupDB.
	 */
	static class NotificationCountResultReceiver extends ResultReceiver {

		public NotificationCountResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			if (resultCode == 0) {

				NotificationCountResponse notificationCountData = GroupDB.getInstance().getNotificationCountData();

				if(null!=notificationCountData){

                    String postCount = notificationCountData.getPostcount();

                    TextUtils.isEmpty(postCount);

                }

			}
		}
	}

}
