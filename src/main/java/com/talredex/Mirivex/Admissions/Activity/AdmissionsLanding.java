/*
 * Builds a landing screen that lists one module's sub-modules and opens whichever one the user
 * picks. onCreate reads the module id, applies an optional per-module logo and background, and
 * chooses row drawables from string-resource flags. It also builds the color key names that
 * AdmissionAdapter resolves and fills the map from code identifiers to activity classes. The
 * setList override receives the data: a single entry is opened at once and this screen finishes,
 * otherwise the data is kept and shown. Taps and that single-entry shortcut both go through
 * onItemClickListener, which starts a mapped activity, downloads a PDF, or launches the intent
 * built by parseItemClick.
 */
package com.talredex.Mirivex.Admissions.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Admissions.Adapter.AdmissionAdapter;
import com.talredex.Mirivex.Admissions.Counselor.Activity.CustomListCounselor;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.Checklist.Activity.CheckListActivity;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.Library.Activity.LibraryHours;
import com.talredex.Mirivex.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XCampusNews.Activity.Campusnews;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;

import java.util.HashMap;
import java.util.Map;

public class AdmissionsLanding extends AbstractFramedSubModule {
	AdmissionAdapter admissionAdapter;
    /**
     * Slots 0–2 hold top, middle and bottom row drawables, and slots 3–4 hold color resource ids;
     * onCreate overwrites them according to the row flags.
     */
    protected int[] resources = {R.drawable.toprow, R.drawable.middlerow, R.drawable.bottomrow, R.color.admissionslist,R.color.black};
    /**
     * onCreate fills the first five slots with theme color key names, which AdmissionAdapter reads
     * as title, subtitle, row, arrow and outline, in that order.
     */
    protected String[] colorresources= { "black", "black", "black","black", "black" , "black"};
    /**
     * Keyed by sub-module code identifier; a code with no entry here is treated as a PDF or a
     * plain link in onItemClickListener.
     */
    protected Map<String, Class> activities = new HashMap<>();
	private RecyclerView recyclerView;
	/**
	 * Stays null until the first setList call that reaches the list branch, and the touch listener
	 * passes whatever value it holds at tap time.
	 */
	private SubModuleData subModuleData;
	/**
	 * Read from the launching intent; selects the custom logo and background names and the prefix
	 * of the color keys.
	 */
	private int mID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.admission_admissionslanding_main);

		// The intent must carry extras; if the ModuleID key is missing, Bundle.getInt yields 0.
		mID = getIntent().getExtras().getInt("ModuleID");

		ImageView ivinnerLogo = (ImageView) findViewById(R.id.admissions_landing_logo);
		RelativeLayout rlAdmisBackground = (RelativeLayout) findViewById(R.id.admissions_landing_layout);

		//custom logo for this module, if provided
		Drawable imgSubLogo = Utils.getCustomDrawable(context, "admislogo_" + mID);

		if(imgSubLogo != null) {
			// The image drawable is cleared so that only the custom drawable, set as the
			// background, is visible.
			ivinnerLogo.setImageDrawable(null);
			ivinnerLogo.setBackground(null);
			ivinnerLogo.setBackground(imgSubLogo);
		}
		/* custom top background, if provided */
		Drawable imgAdmisBackground = Utils.getCustomDrawable(context, "admisbackground_" + mID);
		if(imgAdmisBackground != null) {
			rlAdmisBackground.setBackground(null);
			rlAdmisBackground.setBackground(imgAdmisBackground);
		}

		//xxhdpi specific images
		if(ApplicationController.isXXHighResolution)
			ivinnerLogo.setBackground(Utils.resizeToXXhdpi(context, ivinnerLogo.getBackground()));

		/**
		 * list row drawables chosen from string resource flags
		 */
		if (getResources().getString(R.string.useDefaultRows_Admissions).equals("false")) {

			boolean useAthleticsRows = false;
			boolean useLibraryRows = false;

			// The row flags only count when the default-rows flag is the string "false"; each flag
			// is on only for the exact string "true".
			useAthleticsRows = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true");
			useLibraryRows = getResources().getString(R.string.useLibraryRows_Admissions).equals("true");

			// both flags set: fall back to admissions rows
			if(useAthleticsRows && useLibraryRows) {
				// With both flags set, both are turned off, so the admissions rows are used
				// instead.
				useAthleticsRows = false;
				useLibraryRows = false;
			}

			// Athletics takes precedence over library, which takes precedence over admissions; for
			// example athletics "false" and library "true" selects librarytoprow, librarymiddlerow
			// and librarybottomrow.
			resources[0]  = (useAthleticsRows) ? R.drawable.athleticstoprow :
					(useLibraryRows) ? R.drawable.librarytoprow : R.drawable.admistoprow;
			resources[1] = (useAthleticsRows) ? R.drawable.athleticsmiddlerow :
					(useLibraryRows) ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow;
			resources[2] = (useAthleticsRows) ? R.drawable.athleticsbottomrow :
					(useLibraryRows) ? R.drawable.librarybottomrow : R.drawable.admisbottomrow;

		}
		// These two slots are set whatever the flags say.
		resources[3] = R.color.admissionslist_title_color ;
		resources[4] = R.color.admissionslist_subtitle_color;

		colorresources[0] = "admissionslist_title_color";
		colorresources[1] = "admissionslist_subtitle_color";
		colorresources[2] = "admissionslist_row_color";
		colorresources[3] = "admissionslist_arrow_color";
		colorresources[4] = "admissionslist_outline_color";
		// Any module other than the default admissions one gets keys prefixed with its id; for
		// example mID 42 gives "42admissionslist_title_color".
		if (mID != ActivityPicker.ADMISSIONS) {
			colorresources[0] = mID + "admissionslist_title_color";
			colorresources[1] = mID +  "admissionslist_subtitle_color";
			colorresources[2] = mID +  "admissionslist_row_color";
			colorresources[3] = mID +  "admissionslist_arrow_color";
			colorresources[4] = mID +  "admissionslist_outline_color";
		}
		recyclerView = findViewById(R.id.admission_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// A tap passes the stored subModuleData and the tapped adapter position to
		// onItemClickListener; long presses do nothing.
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				onItemClickListener(subModuleData,position);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));
		setActivities();
	}
	protected void setActivities() {
		final ApplicationController controller = (ApplicationController) getApplication();


		// Both contact codes look up the "admissions_contact" name, so they resolve to the same
		// class.
		activities.put("admissions_contact", controller.getCustomClasses("admissions_contact", ContactFormActivity.class));
		activities.put("admissions_contact_form", controller.getCustomClasses("admissions_contact", ContactFormActivity.class));
    	// Each entry stores whatever getCustomClasses returns for the key, with the shown class
    	// passed as the default.
    	activities.put("library_hours", controller.getCustomClasses("library_hours", LibraryHours.class));
		activities.put("custom_event", controller.getCustomClasses("custom_event", Calendar.class));
		activities.put("admissions_find", controller.getCustomClasses("admissions_find", CustomListCounselor.class));
			activities.put("htmlreferences", controller.getCustomClasses("htmlreferences", HtmlReferencesActivity.class));
			activities.put("admissions_events", controller.getCustomClasses("admissions_events", Calendar.class));
		activities.put("directcall", controller.getCustomClasses("directcall", ActivityDirectCall.class));
			activities.put("admission_course", controller.getCustomClasses("admission_course", CourseList.class));
			activities.put("admissions_checklist", controller.getCustomClasses("admissions_checklist", CheckListActivity.class));
			activities.put("admissions_faq", controller.getCustomClasses("admissions_faq", FAQCategory.class));
		activities.put("admissions_news", controller.getCustomClasses("admissions_news", Campusnews.class));
			activities.put("admissions_Hours", controller.getCustomClasses("admissions_Hours", LibraryHours.class));
			activities.put("admissions_bulletins", controller.getCustomClasses("admissions_bulletins", Bulletins.class));
			// The Flickr and Vimeo codes share Photostream as their default class.
			activities.put("admissions_flickr", controller.getCustomClasses("admissions_flickr", Photostream.class));
			activities.put("admissions_vimeo", controller.getCustomClasses("admissions_vimeo", Photostream.class));
	}

	@Override
	protected String getDefaultParam() {
		return "22";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.admissionsheading);
	}


	@Override
	protected void setList(SubModuleData subModuleData) {
		try {
			// With exactly one sub-module, it is opened directly, this screen finishes, and the
			// zero transition stops the landing screen from flashing into view.
			if (subModuleData.getSubModules() != null && subModuleData.getSubModules().size() == 1) {
				onItemClickListener(subModuleData,0);
				finish();
				overridePendingTransition(0, 0);
			}else {
				// 10 dp and 20 dp converted to pixels; at a density of 2.0 this gives 20 px
				// horizontal and 40 px vertical padding.
				int hpadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
				int vpadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
				// Only the first list is kept; later calls return here without touching the
				// adapter, the padding or the progress bar.
				if (this.subModuleData != null) return;
				this.subModuleData = subModuleData;
				// A null or empty sub-module list leaves the RecyclerView with no adapter, which
				// means an empty screen.
				if (subModuleData.getSubModules() != null && subModuleData.getSubModules().size() > 0) {
					admissionAdapter = new AdmissionAdapter(this, subModuleData, colorresources, true);
					recyclerView.setAdapter(admissionAdapter);
				} else {
					recyclerView.setAdapter(null);
				}

				recyclerView.setPadding(hpadding,vpadding,hpadding,vpadding);

				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception in this method, including one thrown by the single-entry shortcut, is
			// printed and the screen stays as it was.
			e.printStackTrace();
		}
	}

	private void onItemClickListener(SubModuleData subModuleData,int position) {
		// position must be a valid index into the sub-module list.
		SubModuleData.SubModule subModule = subModuleData.getSubModules().get(position);
		ApplicationController.sendTrackerEvent("Selected " + subModule.getTitle(), getActivityTitle().toString(), subModule.getTitle(), 0);

		Intent intent = new Intent();
		intent.putExtra("Title", subModule.getTitle());
		intent.putExtra("SubModuleID", subModule.getSubModuleID());
		intent.putExtra("param", subModule.getParam());
		intent.putExtra("Url", subModule.getFeedURL());
		intent.putExtra("isInitialCategory", subModule.getIsInitialCategory());
		intent.putExtra("isSkipDetails",subModule.isSkipDetails());

		//code identifier routed to existing activities;
		//if route is not found we consider it is a simple link (html or redirect)
		if (activities.get(subModule.getCodeIdentifier()) != null) {

			// ModuleID starts as this screen's moduleID and is replaced by the sub-module's param
			// when that param is non-empty; param "305" gives ModuleID 305, and the param must
			// parse as an int.
			intent.setClass(context, activities.get(subModule.getCodeIdentifier()));
			intent.putExtra("ModuleID", moduleID);

			if (!TextUtils.isEmpty(subModule.getParam())) {
				intent.putExtra("ModuleID", Integer.parseInt(subModule.getParam()));
			}
			// These two module ids add extra flags for the target activity.
			if (mID == 1591)
				intent.putExtra("redirect_detail", true);
			if (mID == 1456) {
				intent.putExtra("isTodayView", true);
			}
		} else if (isPdf(subModule.getFeedURL(), false)) {
			// A PDF link is downloaded and the method returns, so no activity is started.
			Utils.downloadPdf(context, subModule.getFeedURL());
			return;

		} else {
			// parseItemClick returns a new intent, so the Title, param, Url and other extras set
			// above carry over only if it sets them itself.
			intent = parseItemClick(subModule);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("SubModuleID", subModule.getSubModuleID());
			intent.putExtra("useBrowser", subModule.isExternal());
		}
		// An existing instance of the target activity is reused and moved to the front instead of
		// a new one being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
