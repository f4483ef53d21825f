package com.talredex.Mirivex.Info.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.ShareAppData;
import com.talredex.Mirivex.Common.Tasks.ResDownloaderTask;
import com.talredex.Mirivex.District.Activity.DistrictCategoryActivity;
import com.talredex.Mirivex.District.Activity.DistrictCategoryLanding;
import com.talredex.Mirivex.District.Activity.SchoolLanding;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class Info extends AbstractFramedSubModule implements OnPhotoUploadListener{

	/**
	 * These styling values are handed to Utils each time an InfoAdapter is built, before any row
	 * background is fetched.
	 */
	private static int bColor=0;
	private static int[] gdColors = new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
	private Activity context;
	private TextView copyline, emailof;
	private TextView webof;
	/**
	 * listItems holds title-only copies of the enabled modules for display, and listMap links each
	 * copy back to its full module. A row's index into listItems is therefore enough to recover
	 * everything a click needs.
	 */
	private ArrayList<SubModule> listItems;
	private Map<SubModule, SubModule> listMap = new HashMap<SubModule, SubModule>();
	private ImageView background;
	private String title;
	/**
	 * Set in onCreate and used as side padding in setList, so setList must not run before onCreate
	 * has computed it.
	 */
	private int DIP_10;
	/**
	 * Maps code identifiers to activity classes. It is filled by setActivities, and a row click
	 * checks it before the share, email and other branches.
	 */
	protected Map<String, Class> activities = new HashMap<String, Class>();
	private LinearLayout infoLayoutContainer, listLayout;
	private String userType = "";
	private ShareDialog shareAppDialog;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.info_info_main);
		context = this;
		infoLayoutContainer = (LinearLayout) findViewById(R.id.info_main_listlayout);
		if (!ApplicationController.isDistrictApp) {
			title = context.getResources().getString(R.string.information);
		} else {
			title = context.getResources().getString(R.string.settingsheading);
		}
		setActivityTitle(title);
		// Converts 10dp to pixels for the current screen; at a density of 2.0 this gives 20.
		DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  getResources().getDisplayMetrics());
		background = (ImageView) findViewById(R.id.info_main_bgimage);
		if (ApplicationController.isXXHighResolution) {
			background.setBackgroundDrawable(Utils.resizeToXXhdpi(context, R.drawable.about_1));
		}
		copyline = (TextView)findViewById(R.id.info_main_copyright);
		// The year is read once, when the screen is created.
		String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		copyline.setText(getResources().getString(R.string.copysym)+year+" "+getResources().getString(R.string.copyright));
		emailof= (TextView)findViewById(R.id.info_main_emailof);
		emailof.setText(getResources().getString(R.string.emailof));
		webof= (TextView)findViewById(R.id.info_main_webof);
		// When this flag resource equals "1", the email and web links are hidden and a co-branded
		// background replaces the default one, so no click listeners are attached to them.
		if (getResources().getString(R.string.hobsons).equalsIgnoreCase("1")) {
			emailof.setVisibility(View.GONE);
			webof.setVisibility(View.GONE);
			if (ApplicationController.isXXHighResolution) {
				background.setBackgroundDrawable(Utils.resizeToXXhdpi(context, R.drawable.about_cobrand_hobsons));
			} else {
				background.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_cobrand_hobsons));
			}
		} else {
			emailof.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					// The recipient is whatever text the email view shows, so changing that string
					// resource changes the address.
					String to[] = {emailof.getText().toString()};
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
					// The message/rfc822 type steers the chooser toward email apps.
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.email)));
				}
			});
			webof.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent webIntent = new Intent(Info.this, URLWebView.class);
					webIntent.putExtra("Link", getResources().getString(R.string.weblink));
					webIntent.putExtra("Callingfrom", "Info");
					webIntent.putExtra("Title", "Details");
					startActivity(webIntent);
				}
			});
		}
		// Sets the focus order to back arrow, web link, email link, then the list, and only when
		// accessibility is on.
		if (ApplicationController.isAccessibilityEnabled()) {
			setFocusFlowToContent(new int[] {R.id.common_topbar_leftarrow, R.id.info_main_webof, R.id.info_main_emailof,R.id.info_main_listlayout});
		}
		shareAppDialog = new ShareDialog(context, new ShareAppData(context,getBottomBar().getShareData()));
		// Must run before any row is clicked, because the click handler looks classes up in
		// activities.
		setActivities();

		// Seven taps on the background within three seconds upload the device info file.
		background.setOnClickListener(new View.OnClickListener() {
			// Trace: the first tap starts a 3 s timer that resets the count; taps 2 to 6 only add
			// to it; a 7th tap inside that window uploads. Five taps followed by a pause of more
			// than 3 s bring the count back to 0.
			int tapCount = 0; 

			@Override
			public void onClick(View v) {
				tapCount++; 
				if(tapCount == 1) {

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.removeCallbacks(this);
							tapCount = 0;
						}
					}, 3000);
				}else if(tapCount >= 7) {

					tapCount = 0;
					// Cancels the pending reset. Otherwise, after 7 taps in 1 s and a new first
					// tap at 1.5 s, the old timer would zero the new sequence at 3 s.
					handler.removeCallbacksAndMessages(null);
					uploadFile();
				}
			}
			private Handler handler = new Handler();
		});
	}

	private void uploadFile(){
		try {
			try{
				// Builds key=value lines. MANUFACTURER and PRODUCT are appended with no separator
				// between them.
				StringBuffer buffer = new StringBuffer().append("DeviceName=")
				.append(Build.MODEL)
				.append(",")
				.append(Build.MANUFACTURER)
				.append(Build.PRODUCT)
				.append(", ")
				.append(Build.DEVICE);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				buffer
				.append("\nWidthPixel=").append(dm.widthPixels)
				.append("\nHeightPixel=").append(dm.heightPixels)
				.append("\nScreenSize=").append(ApplicationController.screenSize)
				.append("\nDM-Density=").append(dm.density)
				.append("\nApp-Density=").append(ApplicationController.density)
				.append("\nDensityDpi=").append(dm.densityDpi)
				.append("\nis7Tablet=").append(ApplicationController.is7Tablet)
				.append("\nis10Tablet=").append(ApplicationController.is10Tablet)
				.append("\nisHighResolution=").append(ApplicationController.isHighResolution)
				.append("\nisXHighResolution=").append(ApplicationController.isXHighResolution)
				.append("\nisXXHighResolution=").append(ApplicationController.isXXHighResolution);
				// FileWriter without an append flag truncates the file, so each upload sends only
				// the latest snapshot.
				File file = new File(ApplicationController.ImageCacheDir, "DeviceInfo.txt");
				FileWriter writer = new FileWriter(file);
				// The finally block closes the writer even when writing throws, and that
				// IOException then reaches the outer catch.
				try {
					writer.append(buffer.toString());
					writer.flush();
				} finally {
					writer.close();
				}

				String filePath = file.getPath();
				if(file.exists()){
					// Headers name the form part "att" and the file "DeviceInfo.txt". This
					// activity implements OnPhotoUploadListener and is handed to the uploader, and
					// the reply is shown in onPhotoUpload.
					Map<String, String> additionalHeaders = new HashMap<String, String>();
					additionalHeaders.put("name", "att");
					additionalHeaders.put("filename", "DeviceInfo.txt");
					PhotoUploader uploader = new PhotoUploader(this, this, 5, 
							Constants.buildFeedUrl(this, R.string.group_file_upload_feed), 
							additionalHeaders, filePath, "text/html", null);
					uploader.execute();
				}else{
					Toast.makeText(this, "File content is empty.", Toast.LENGTH_SHORT).show();
				}
			}catch(IOException e){
				// A failure is only logged, and the user sees no message.
				e.printStackTrace();
			}
		}finally{
		}
	}

	/**
	 * Returns the installed version name, or an empty string if the package lookup fails. The
	 * email body uses it.
	 */
	private String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the user type on every return to the screen, so a change made in another screen
		// shows up here.
		SharedPreferences prefs = this.getSharedPreferences("u360prefs",Context.MODE_PRIVATE);
		userType = prefs.getString("usertype", "");
	}

	protected void setActivities() {
		ApplicationController app = ((ApplicationController)getApplication());
		// Each key matches a code identifier that the row click handler looks up. getCustomClasses
		// receives the default class for that key.
		activities.put("info_termsofuse", app.getCustomClasses("info_termsofuse", TermOfUse.class));
		activities.put("info_categories", app.getCustomClasses("info_categories", DistrictCategoryActivity.class));
		activities.put("info_accessibility", app.getCustomClasses("info_accessibility", Accessibility.class));
		activities.put("info_notifications", app.getCustomClasses("info_notifications", NotificationLanding.class));
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.information);
	}

	@Override
	protected String getDefaultParam() {
		return "28";
	}

	@Override
	protected void setList(SubModuleData mData) {
		// The list is rebuilt from scratch on each call, so repeated calls replace the rows
		// instead of stacking them.
		infoLayoutContainer.removeAllViews();
		int dp_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,  getResources().getDisplayMetrics());
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 10dp on the sides and 20dp on top; at a density of 2.0 that is 20, 40 and 20 pixels.
		listLayout.setPadding(DIP_10, dp_20, DIP_10, 0);
		setupListElements(mData);
		infoLayoutContainer.addView(listLayout);
		progressBar.setVisibility(View.GONE);
	}

	private void setupListElements(SubModuleData mData) {
		listItems = new ArrayList<SubModule>();
		listMap.clear();

		// Only enabled modules become rows. Each row gets a fresh copy carrying just the title,
		// and listMap keys on that copy object.
		for(SubModuleData.SubModule module : mData.getSubModules()) {
			if(module.isEnabled()) {
				SubModuleData.SubModule titleCopy = new SubModuleData.SubModule();
				titleCopy.setTitle(module .getTitle());
				listItems.add(titleCopy);
				listMap.put(titleCopy, module);
			}
		}

		// The adapter only produces views for a LinearLayout and is not attached to a list, so
		// every row is inflated up front with no recycling.
		InfoAdapter adapter = new InfoAdapter(context, R.layout.info_list_layout_row, listItems);

		listLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			// The tag is the row's index into listItems, which the click handler uses to reach the
			// full module through listMap.
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SubModule module = listMap.get(listItems.get((Integer)v.getTag()));
					// Branch order matters: clear-cache first, then any identifier in activities,
					// then share, and a row with identifier "usertype" skips the remaining
					// actions.
					if (module.getCodeIdentifier().equalsIgnoreCase("info_clearcatch")) {
						String content = getResources().getString(R.string.Clear_Catch);
						showClearCachePopup(module.getTitle(), content);
					} else if (activities.containsKey(module.getCodeIdentifier())) {
						Class cls = activities.get(module.getCodeIdentifier());
						Intent intent = new Intent(Info.this, cls);
						intent.putExtra("Title", module.getTitle());
						intent.putExtra("fromSetting", true);
						startActivityForResult(intent, 0);
					} else if (module.getCodeIdentifier().equalsIgnoreCase("info_shareapp")) {
						shareAppDialog.showDialog(context);
					} else if(!module.getCodeIdentifier().equalsIgnoreCase("usertype")) {
						if(module.getSubModuleType().equalsIgnoreCase("Email") || module.getCodeIdentifier().equalsIgnoreCase("info_emailsupport")) {
							// An empty param falls back to the default support address from
							// resources.
							String emailAddress = (module.getParam().isEmpty()) ? getResources().getString(R.string.email_address) : module.getParam();
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailAddress});
							StringBuilder builder = new StringBuilder();
							builder.append("\n");
							builder.append("\n");
							builder.append("Device: " + DeviceUtils.getDeviceName());
							builder.append("\n");
							builder.append("OS Version: " + android.os.Build.VERSION.RELEASE);
							builder.append("\n");
							String versionName = getResources().getString(R.string.versionName);
							// The version label in the email body depends on which app flavor the
							// versionName resource names, with "App Version" as the fallback.
							if (versionName.equals("M360Mobile")){
								builder.append("M3 Version: ");
							} else if (versionName.equals("U360Mobile")){
								builder.append("U3 Version: ");
							} else if (versionName.equals("SchoolMobile")){
								builder.append("S3 Version: ");
							} else {
								builder.append("App Version: ");
							}
							builder.append(getAppVersion());
							builder.append("\n");
							intent.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());
							intent.setType("message/rfc822");
							startActivity(Intent.createChooser(intent,getResources().getString(R.string.email)));
						} else if (module.getCodeIdentifier().equalsIgnoreCase("info_myschool")){
							// finish() is called first, so this screen leaves the back stack and
							// Back from the school landing does not return here.
							finish();
							Intent intent = new Intent(Info.this, SchoolLanding.class);
							intent.putExtra("showAll", false);
							intent.putExtra("Title", module.getTitle());
							startActivity(intent);
						} else if (module.getCodeIdentifier().equalsIgnoreCase("info_categories")){
							finish();
							Intent intent = new Intent(Info.this, DistrictCategoryLanding.class);
							intent.putExtra("Title", module.getTitle());
							startActivity(intent);
						} else {
							// Any other identifier gets its intent from parseItemClick, and the
							// screen starts that intent for a result.
							final Intent intent = parseItemClick(module);
							startActivityForResult(intent, 0);
						}

					}
					// The tracker event fires for every row click, including the clear-cache and
					// "usertype" rows.
					ApplicationController.sendTrackerEvent("Selected "+ module.getTitle() ,getActivityTitle().toString(), module.getTitle(), 0);
				}
			});
			listLayout.addView(view);
			// The id equals the row index. The last row's id is then handed to the focus-flow call
			// that links the list to the bottom bar.
			listLayout.getChildAt(i).setId(i);
		}

		Utils.enableFocusToLayoutItems(listLayout);
		// The guard skips focus wiring when there are no rows; with zero rows, getChildAt(-1)
		// would find no view.
		if(!adapter.isEmpty())
			setFocusFlowRightToBB(listLayout.getChildAt(adapter.getCount()-1),listLayout.getChildAt(adapter.getCount()-1).getId());
	}

	/**
	 * The popup fills the screen. Alpha 190 of 255 leaves the backdrop
	 * about 75% opaque.
	 */
	protected void showClearCachePopup(String title, String content) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View tView = inflater.inflate(R.layout.block_member_popup, null);
		final PopupWindow popupWindow = new PopupWindow(tView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tView.getBackground().setAlpha(190);
		View view = getWindow().getDecorView();
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tView.setOnClickListener((views) -> popupWindow.dismiss());
		TextView tvDialogTitleb = (TextView) tView.findViewById(R.id.tv_dialog_title);
		TextView tvDialogContentb = (TextView) tView.findViewById(R.id.tv_dialog_text);
		tvDialogTitleb.setVisibility(View.VISIBLE);
		tvDialogTitleb.setText(title);
		tvDialogContentb.setText(content);

		// The layout's block and remove buttons are reused as Cancel and Clear, and its own cancel
		// button is hidden.
		tView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		TextView tvBlock = (TextView) tView.findViewById(R.id.tv_block);
		TextView tvRemove = (TextView) tView.findViewById(R.id.tv_remove);
		// This replaces the dismiss listener set above, because a view keeps only one click
		// listener. Taps on the backdrop therefore do nothing, and only Cancel or Clear closes the
		// popup.
		tView.setOnClickListener((views) -> {
		});
		tvBlock.setText("Cancel");
		tvBlock.setOnClickListener((views) -> {
			popupWindow.dismiss();
		});
		tvRemove.setText("Clear");
		tvRemove.setOnClickListener((views) -> {
			popupWindow.dismiss();
			// Clear empties the cache directory and resets the stored modification time. It sets
			// the clearCache flag, removes three keys from u360prefs, wipes the checklist and
			// bulletin preference files, and clears the group cache.
			ResDownloaderTask.deleteDirectory(new File(context.getCacheDir().getAbsolutePath()),new ArrayList<String>());
			Utils.removeModTime();
			ApplicationController.clearCache=true;
			SharedPreferences pref = getSharedPreferences("u360prefs",Context.MODE_PRIVATE);
			pref.edit().remove("athleticsCampusID").apply();
			pref.edit().remove("directory_username").apply();
			pref.edit().remove("directory_password").apply();
			SharedPreferences checklistPrefs = getSharedPreferences("ChecklistName", Context.MODE_PRIVATE);
			checklistPrefs.edit().clear().apply();
			SharedPreferences bulletinPrefs = getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);
			bulletinPrefs.edit().clear().apply();
			GroupDB.getInstance().clearGroupCache();
		});
	}

	/**
	 * Renders each row with a background picked by its place in the group. With three items, row 0
	 * gets the top shape, row 1 the middle shape and row 2 the bottom shape; a single item gets
	 * the single-row shape.
	 */
	public static class InfoAdapter extends ArrayAdapter<SubModuleData.SubModule> {
		private Context context;
		private int resourceID;

		public InfoAdapter(Context context, int textViewResourceId, List<SubModuleData.SubModule> infoItems) {
			super(context, textViewResourceId, infoItems);
			this.resourceID = textViewResourceId;
			this.context = context;
			this.items =infoItems;
			// These Utils settings must be in place before getView asks Utils for row drawables.
			Utils.setCornerRadii(15);
			Utils.setBorderColor(bColor);
			Utils.setgradientColor(gdColors);
		}
		private List<SubModuleData.SubModule> items;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
				// The background is chosen only when a view is inflated. setupListElements always
				// passes a null view, so every row gets one.
				Drawable rowbg = (getCount() == 1 ) ? Utils.getSingleRow() : position == 0 ? Utils.getTopRow() : position == getCount() - 1 ? Utils.getBottomRow() : Utils.getMiddleRow();
				convertView.findViewById(R.id.info_row_wrapper).setBackgroundDrawable(rowbg);
			}
			TextView rowEntry = (TextView) convertView.findViewById(R.id.info_row_Entry);
			rowEntry.setText(items.get(position).getTitle());
			// setupListElements replaces this tag with the row index right after getView returns,
			// so clicks resolve modules by index, not through this tag.
			convertView.setTag(items.get(position));
			return convertView;
		}
	}

	@Override
	public void onPhotoUpload(String results) {
		// An empty reply shows "Failed", and a reply containing "rc":0 shows "Success". Any other
		// reply, such as one with "rc":1, shows nothing.
		if (TextUtils.isEmpty(results)) {
			Toast.makeText(this, "Result : Failed", Toast.LENGTH_SHORT).show();
		} else if (results.contains("\"rc\":0")) {
			Toast.makeText(this, "Result : Success", Toast.LENGTH_SHORT).show();
		}
	}
}
