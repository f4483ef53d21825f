/*
 * Shows the app's modules as a vertical list for accessibility mode, with a bottom bar pinned
 * below it and a spacer header row above it. setView builds the layout, loads the sorted modules
 * into items and attaches CustomAdapter, which draws each row from items using a custom icon or
 * the fallback drawable registered in insertMenuIcon. Clicks map list positions back to items by
 * subtracting one for the header. The chant item plays through the bottom bar, and any other item
 * goes to onItemClick. onResume shows a one-time accessibility notice, and onStop and onDestroy
 * stop the clock that setView starts.
 */
package com.talredex.Mirivex.UI.VerticalCurve.AccessibilityListMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.ui.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/* 
   for accessibility mode 
 */

public class ListMode2 extends  UIActivity
{
	private static final String TAG = "ListMode2";
	/**
	 * Refreshed from ApplicationController in both setView and onResume.
	 */
	private boolean isAccessibilityEnabled = false;

	public ListMode2() {
		super(LIST_MODE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{   
		super.onCreate(savedInstanceState);
	}

	private RelativeLayout ll; 
	/**
	 * Filled in setView. The adapter and onListItemClick index into it, so it must be set before
	 * the list is drawn or clicked.
	 */
	private ArrayList<Module> items;
	public BottomBar bb;

	/**
	 * ListView positions count the header added in setView, so position 1 maps to items index 0.
	 * The header is added as non-selectable, so position 0 is not expected here.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		//position - 1 skips the list header
		if(items.get(position- 1).getId()== ActivityPicker.CHANT_ACCESSIBILITY){
			// The chant entry does not open a module. Instead, the bottom bar plays the chant.
			bb.playChant();
		}else{
			onItemClick(items.get(position- 1));
		}
	}
	
	@Override
	public void onDestroy(){
	super.onDestroy();
	stopTime();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopTime();
	}
	
	protected void onResume(){
		super.onResume();
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		// Read from a field rather than the method used above, and only this value decides whether
		// the notice appears.
		final boolean isAccessible = ApplicationController.isAccessible;
		/*
		 * Notify the user once that the app is in Accessibility mode
		 */
		boolean isNoticeShown = mPrefs.getBoolean("accessibilityNoticeShown", false); 
		// The shown flag is written only when OK is pressed. Because the dialog cannot be
		// cancelled, leaving the screen without pressing OK lets the notice appear again on the
		// next resume.
		if(isAccessible && !isNoticeShown){
			AlertDialog alertDialog = new AlertDialog.Builder(ListMode2.this).setTitle("")
					.setMessage("This application is now in Accessibility Mode.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){
		
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							mPrefs.edit().putBoolean("accessibilityNoticeShown", true).apply();
							dialog.dismiss();
						}
					}).show();
		}
	}
	/**
	 * Registers fallback icons keyed by module id. getView uses them only when a module has no
	 * custom primary icon. Several ids share the same drawable.
	 */
	@Override
	public void insertMenuIcon(){
		putMenuIconDrawable(1, R.drawable.campusnews_vertical);
		putMenuIconDrawable(2, R.drawable.athletics_vertical);
		putMenuIconDrawable(3, R.drawable.events_vertical);
		putMenuIconDrawable(4, R.drawable.campusnews_vertical);
		putMenuIconDrawable(5, R.drawable.campusnews_vertical);	
		putMenuIconDrawable(6, R.drawable.checklist_vertical);
		putMenuIconDrawable(7, R.drawable.campusmap_vertical);
		putMenuIconDrawable(8, R.drawable.twitter_vertical);
		putMenuIconDrawable(9, R.drawable.polls_vertical);
		putMenuIconDrawable(10, R.drawable.multimedia_vertical);
		putMenuIconDrawable(11, R.drawable.courses_vertical);
		putMenuIconDrawable(12, R.drawable.bulletins_vertical);
		putMenuIconDrawable(13, R.drawable.campusnews_vertical);
		putMenuIconDrawable(14, R.drawable.weather_vertical);
		putMenuIconDrawable(15, R.drawable.directory_vertical);
		putMenuIconDrawable(16, R.drawable.links_vertical);
		putMenuIconDrawable(17, R.drawable.references_vertical);
		putMenuIconDrawable(18, R.drawable.customlogo);
		putMenuIconDrawable(19, R.drawable.campustour_vertical);
		putMenuIconDrawable(20, R.drawable.alumni_vertical);
		putMenuIconDrawable(21, R.drawable.radio_vertical);
		putMenuIconDrawable(22, R.drawable.admissions_vertical);
		putMenuIconDrawable(23, R.drawable.library_vertical);
		putMenuIconDrawable(24, R.drawable.customlogo);
		putMenuIconDrawable(26, R.drawable.emergency_vertical);
		putMenuIconDrawable(47, R.drawable.debate_vertical);
		putMenuIconDrawable(30, R.drawable.blog_vertical);
		putMenuIconDrawable(35, R.drawable.faithservice_vertical);
	}

	@Override
	public void setView(){
		ll = new RelativeLayout(this);
		ll.setId(R.id.list2_relative_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		View itemLayout = inflater.inflate(R.layout.menu2, null);
		Utils.enableFocus(ListMode2.this, itemLayout);
		ListView lv = (ListView) itemLayout.findViewById(R.id.ui_list);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);  
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Despite its name, this becomes the list's bottom margin. For example, density 2.0 gives
		// 80 px, which leaves room for the bottom bar so the list does not run under it.
		int topMargin = (int)(40*density);
		params1.bottomMargin = topMargin;
		ll.addView(itemLayout, params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bb = new BottomBar(this, true, true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);
		Utils.enableFocusToBB(ListMode2.this, bb);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		ll.addView(bb,params2);
		setContentView(ll);

		super.setContextMenuView(ll); //required for context menu
		items = getSortedModules();	
		
		isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		if (isAccessibilityEnabled)
		{			
			View toggleIcon = itemLayout.findViewById(R.id.list2_menu_toggleui);
			View infoIcon = itemLayout.findViewById(R.id.list2_menu_infowheel);
			
			// The swap happens only when the info icon exists in the layout: the toggle is hidden
			// and the info icon is shown in its place.
			if (infoIcon != null)
			{
				toggleIcon.setVisibility(View.GONE);
				infoIcon.setVisibility(View.VISIBLE);
			}
		}

		// Links focus between the list and the bottom bar's main icon in both directions for key
		// or D-pad navigation.
		ImageView mainAppIconBottom = (ImageView)bb.findViewById(R.id.bottombar_mainapp_icon);
		mainAppIconBottom.setNextFocusUpId(R.id.ui_list);
		mainAppIconBottom.setNextFocusLeftId(R.id.ui_list);
		lv.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		//To solve the menu invisible problem
		RelativeLayout hItem = (RelativeLayout)inflater.inflate(R.layout.listspacer, null);  
		// A non-selectable header shifts every adapter row down by one, which is why
		// onListItemClick subtracts one.
		getListView().addHeaderView(hItem, null, false);
		setListAdapter(new CustomAdapter(this));

		time = (TextView) findViewById(R.id.list2_menu_timewheel);
		TextView dayWheel = (TextView) findViewById(R.id.list2_menu_daywheel);
		ImageView infoWheel = (ImageView) itemLayout.findViewById(R.id.list2_menu_infowheel);
		infoWheel.setOnClickListener(ButtonListener);
		// "EEEE" formats the full weekday name, such as "Monday", in the default locale. It is set
		// once here, so it does not change while the screen stays open past midnight.
		DateFormat df = new SimpleDateFormat("EEEE");
		dayWheel.setText(df.format(new Date()));
		renewTime();

	}
	@Override
	protected String getActivityName(){
		return getResources().getString(R.string.app_name)+" - ListMode UI";
	}

	class CustomAdapter extends ArrayAdapter<String> {
		Activity context;

		CustomAdapter(Activity context) {
			super(context, R.layout.menurow2);
			this.context=context;

		}
		/**
		 * The count comes from items rather than from the adapter's own string data, so getView
		 * indexes items directly. These positions exclude the header, which ListView offsets
		 * itself.
		 */
		public int getCount(){   
			return items.size();
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView; 

			// Reuses a recycled row when one is given and inflates a new row only otherwise.
			if (row == null){
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.menurow2, null);
			}


			TextView tv = (TextView)row.findViewById(R.id.list2_menu_row_label);
			ImageView img = (ImageView)row.findViewById(R.id.list2_menu_row_icon);
			tv.setText(items.get(position).getDisplayName().trim());

			// A custom drawable takes priority; without one, the icon falls back to the id-based
			// drawable from insertMenuIcon.
			Drawable picture = Utils.getCustomDrawable(context, items.get(position).getPrimaryicon());
			if (picture != null)
			{  
				img.setBackgroundDrawable(picture);
			}
			else
			{   
				img.setBackgroundResource(getMenuIconDrawable(items.get(position).getId())); 
			}    
			return row;
		}
	}

	private View.OnClickListener ButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Only the info wheel reacts to this listener, and a click on it switches to the info
			// screen.
			if (v.getId() == R.id.list2_menu_infowheel) {
				switchToInfo();
			}
		}
	};

	@Override
	public boolean isCoverflowSort() {
		// Returning false tells the base class that this list does not use coverflow ordering.
		return false;
	}

}
