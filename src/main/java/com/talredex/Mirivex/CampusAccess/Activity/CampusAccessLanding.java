/*
 * Shows a campus-access landing screen made of a header logo above a vertical list of rounded,
 * themed rows, one for each enabled sub-module, and each row opens its sub-module when tapped.
 * onCreate sets the layout, chooses the logo and fills the icons and activities maps. The
 * overridden setList then receives SubModuleData and calls setupListElements, which makes a
 * CurvedListItem per enabled sub-module and records it in listMap. That method inflates each row
 * through CurvedListAdapter, restyles it, and tags it with its index. performClick uses that
 * index, through listItems and listMap, to find the sub-module, then either downloads a PDF or
 * starts the intent built by parseItemClick.
 */
package com.talredex.Mirivex.CampusAccess.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CampusAccessLanding extends AbstractFramedSubModule {

	/**
	 * Keyed by sub-module code identifier; "ca_default" is the fallback for identifiers with no
	 * entry.
	 */
	protected Map<String, Drawable> icons;

	/**
	 * Ten dp converted to pixels in onCreate; used for list, icon and arrow padding.
	 */
	private static int DIP_10;

	private LinearLayout menuLayoutContainer;
	private LinearLayout listLayout;
	private ImageView headerLogo;
	private ArrayList<CurvedListItem> listItems;
	/**
	 * Filled by setActivities, which is an empty hook here that subclasses can override.
	 */
	protected Map<String, Class> activities;
	/**
	 * Maps each built row item back to its sub-module so a tapped row's index can be resolved;
	 * cleared each time the list is rebuilt.
	 */
	private final Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();
	/**
	 * Passed to CurvedListAdapter: the top, middle and bottom row drawables followed by two colour
	 * resources.
	 */
	protected int resources[] = {R.drawable.ca_top_row,
			R.drawable.ca_middle_row, R.drawable.ca_bottom_row,
			R.color.ca_row_text_color, R.color.ca_row_text_color };

	public CampusAccessLanding() {
		super();
		icons = new HashMap<String, Drawable>();
		activities = new HashMap<String, Class>();
	}

	int listItemCount =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.campusaccess_landing_main);
		int ModuleID = getIntent().getExtras().getInt("ModuleID");
		menuLayoutContainer = (LinearLayout) findViewById(R.id.campusaccess_landing_mainlayout);
		headerLogo = (ImageView) findViewById(R.id.campusaccess_landing_logo);
		// On extra-extra-high resolution screens the logo is scaled and set as the image content;
		// the background set below is a separate layer of the same view.
		if(ApplicationController.isXXHighResolution) {
			Drawable logo = Utils.getCustomDrawable(context, R.drawable.campusaccesslogo);
			logo = Utils.resizeToXXhdpi(context, logo);
			headerLogo.setImageDrawable(logo);
		}		
		
		DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		Drawable logo;
		// A positive ModuleID other than CAMPUSACCESS selects a module-specific logo, e.g. 42
		// looks up "campusaccesslogo_42"; a missing extra reads as 0 and falls back to the plain
		// name.
		if(ModuleID != ActivityPicker.CAMPUSACCESS && ModuleID > 0){
			logo = Utils.getCustomDrawable(context, "campusaccesslogo_" + ModuleID);
		}else{
			logo = Utils.getCustomDrawable(context, "campusaccesslogo");
		}

		// With no logo found the header is hidden rather than left empty.
		if (logo != null) {
			headerLogo.setVisibility(View.VISIBLE);
			headerLogo.setBackground(logo);
		} else {
			headerLogo.setVisibility(View.GONE);
		}
		setListIcons();
		setActivities();
	}

	/**
	 * Where icons are added to the icons Map
	 */
	protected void setListIcons() {
		// Keys here must match the code identifiers of the sub-modules for the icons to be picked
		// up.
		icons.put("learn_power", Utils.getDrawable(context, null, R.drawable.ca_powerschool));
		icons.put("learn_moodle", Utils.getDrawable(context, null, R.drawable.ca_moodle));
		icons.put("ca_default", Utils.getDrawable(context, null, R.drawable.linksicon));
	}	

	/**
	 * Where activities to start are added to the activities Map
	 */
	protected void setActivities() {
		
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.campusaccessheading);
	}

	@Override
	protected void setList(SubModuleData subModule) {
		// Clearing the container first means a repeated setList replaces the list instead of
		// stacking a second one.
		menuLayoutContainer.removeAllViews();
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listLayout.setLayoutParams(listParams);
		listLayout.setPadding(DIP_10, DIP_10, DIP_10, 0);

		// Only shows the header here; when removeHeader is set, the visibility chosen in onCreate
		// stays as it is.
		if (!subModule.isRemoveHeader()) {
			headerLogo.setVisibility(View.VISIBLE);
		}
		setupListElements(subModule);

		menuLayoutContainer.addView(listLayout);
		progressBar.setVisibility(View.GONE);
	}


	/**
	 * Builds a themed row for each enabled sub module and adds it to the list layout.
	 */
	private void setupListElements(SubModuleData subModule) {
		
		listItems = new ArrayList<CurvedListItem>();
		listMap.clear();
		for (SubModuleData.SubModule element : subModule.getSubModules()) {
			if (element.isEnabled()) {
				CurvedListItem item = new CurvedListItem();
				item.setTitle(element.getTitle());
				// Icon priority: a custom drawable named by the sub-module's image name wins, then
				// the icon mapped to its code identifier, then "ca_default".
				if (icons.containsKey(element.getCodeIdentifier())) {
					item.setIcon(icons.get(element.getCodeIdentifier()));
				} else {
					item.setIcon(icons.get("ca_default"));
				}
				Drawable customIcon = Utils.getCustomDrawable(context, element.getImageName());
				if (customIcon != null)
					item.setIcon(customIcon);
				listItems.add(item);
				listMap.put(item, element);
			}
		
		}
		
		CurvedListAdapter adapter = new CurvedListAdapter(this, listItems, resources);
		
		for (int i = 0; i < adapter.getCount(); i++) {
			
			// Each row is inflated on its own with no recycled view or parent and is tagged with
			// its index, which performClick later turns back into the sub-module.
			View view = adapter.getView(i, null, null);
			view.setTag(i);

			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.ui_curvedlist_wrapper);
			LayerDrawable shape = (LayerDrawable) rl.getBackground();

			GradientDrawable iShape; 
			GradientDrawable outerShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {
					ThemeManager.getCustomColor("ca_row_color"),
					ThemeManager.getCustomGradient("ca_row_color") });

			// GradientDrawable takes eight radii as x/y pairs for top-left, top-right,
			// bottom-right and bottom-left. A single row is rounded on all corners, the first row
			// on its top two, the last row on its bottom two, and middle rows stay square, so the
			// rows join into one rounded block.
			float radius[] = new float[8];
			float radiusD = 8;

			if (adapter.getCount() == 1) {
				radius[0] = radiusD;
				radius[1] = radiusD;
				radius[2] = radiusD;
				radius[3] = radiusD;
				radius[4] = radiusD;
				radius[5] = radiusD;
				radius[6] = radiusD;
				radius[7] = radiusD;
			} else {
				if (i == 0) {
					radius[0] = radiusD;
					radius[1] = radiusD;
					radius[2] = radiusD;
					radius[3] = radiusD;
					radius[4] = 0;
					radius[5] = 0;
					radius[6] = 0;
					radius[7] = 0;
				} else if (i == adapter.getCount() - 1) {
					radius[0] = 0;
					radius[1] = 0;
					radius[2] = 0;
					radius[3] = 0;
					radius[4] = radiusD;
					radius[5] = radiusD;
					radius[6] = radiusD;
					radius[7] = radiusD;
				} else {
					radius[0] = 0;
					radius[1] = 0;
					radius[2] = 0;
					radius[3] = 0;
					radius[4] = 0;
					radius[5] = 0;
					radius[6] = 0;
					radius[7] = 0;
				}
			}
			outerShape.setCornerRadii(radius);	
			shape.setDrawableByLayerId(R.id.outer_shape, outerShape);
			// The inner layer is kept from the row's existing background and only gets a 2 dp
			// themed stroke.
			iShape = (GradientDrawable) shape.findDrawableByLayerId(R.id.inner_shape);
			iShape.setStroke(Utils.dipConverter(context, 2), ThemeManager.getCustomColor("ca_inner_rectangle"));
			shape.setDrawableByLayerId(R.id.inner_shape, iShape);
			TextView title = (TextView) view.findViewById(R.id.ui_curvedlist_title);
			// The size from getTextSize is passed through dipConverter before it is set.
			title.setTextSize(Utils.dipConverter(context, getTextSize()));
			Typeface type = title.getTypeface();
			title.setTypeface(Typeface.create(type, Typeface.BOLD));
			ImageView icon = (ImageView) view.findViewById(R.id.ui_curvedlist_icon);
			icon.setPadding(DIP_10, DIP_10, 0, DIP_10);
			
			ImageView arrowImage = (ImageView) view.findViewById(R.id.ui_curvedlist_arrowimage);
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.setPadding(0, 0, DIP_10, 0);

			if (ApplicationController.isThemesEnabled) {
				title.setTextColor(ThemeManager
						.getCustomColor("ca_row_text_color"));
				arrowImage.setColorFilter(ThemeManager.getCustomColor("ca_arrow_color"));
			}

			View.OnClickListener onClickItem = new View.OnClickListener() {
				public void onClick(View view) {
					performClick(view, view.getTag());
				}
			};

			view.setOnClickListener(onClickItem);
			listLayout.addView(view);
			// Each row's view ID is set to its index, matching its tag.
			listLayout.getChildAt(i).setId(i);
		}
		
		// With a single item, open it directly and close this screen
		listItemCount = adapter.getCount();
		
		// When showSingleCourses is on and there is exactly one row, it is opened at once through
		// a freshly inflated row tagged 0, and this screen is finished.
		if (getResources().getBoolean(R.bool.showSingleCourses) && listItemCount == 1) {
			   View v = adapter.getView(0, null, null);
			   v.setTag(0);
			   performClick(v, v.getTag());
			   this.finish();
		}
	}
	
	private void performClick(View view, Object tag) {
		// The tag is the row index; it selects the item in listItems, and listMap then gives the
		// sub-module.
		int pos = (Integer) tag;
		Intent intent = new Intent();
		SubModuleData.SubModule item = listMap.get(listItems.get(pos));
		ApplicationController.sendTrackerEvent("Selected " + item.getTitle(),
				getActivityTitle().toString(), item.getTitle(), 0);
		intent.putExtra("Title", item.getTitle());
		intent.putExtra("SubModuleID", item.getSubModuleID());
		intent.putExtra("param", item.getParam());
		intent.putExtra("Url", item.getFeedURL());

		// A feed URL that isPdf accepts is downloaded with Utils.downloadPdf and no activity is
		// started; otherwise the intent comes from parseItemClick.
		if (isPdf(item.getFeedURL(), false)) {
			Utils.downloadPdf(context, item.getFeedURL());
		} else {
			intent = parseItemClick(item);
			startActivity(intent);
		}
		

	}

	/**
	 * Tablet checks come first, so a tablet returns 30 whatever its density. Other devices get 8
	 * on extra-extra-high, 12 on extra-high and 16 otherwise.
	 */
	public float getTextSize() {
		float size = 16;
		if (ApplicationController.is10Tablet
				|| ApplicationController.is7Tablet) {
			size = 30;
		} else if (ApplicationController.isXXHighResolution) {
			size = 8;
		} else if (ApplicationController.isXHighResolution) {
			size = 12;
		} else {
			size = 16;
		}

		return size;
	}
	
	@Override
	protected String getDefaultParam() {
		return "59";
	}
}
