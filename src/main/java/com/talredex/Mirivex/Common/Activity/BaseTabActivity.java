package com.talredex.Mirivex.Common.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.TabUI.Tab;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Abstract class that all activities that use tabs should extend. Use variable "contentView" to display content in this screen.
 */

public abstract class BaseTabActivity extends BaseFrameActivity {

	/*
	   * Private members
	   */
	private int currentActiveTab;
	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private TabAdapter tabsAdapter;
	private boolean isAutoFitEnabled = true;
	private RelativeLayout tabLayout;
	private LinearLayout tabBar;
	private RelativeLayout container;
	private Bundle savedInstanceState;
	protected View contentView;


/**
 * Keeps the bundle so tab contents created later, on first display in setContainerView, receive
 * the same saved state.
 */
@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		//set the layout
		LayoutInflater mInflater = LayoutInflater.from(this);
		contentView = mInflater.inflate(R.layout.ui_tabactivity_main, null);
		tabLayout = (RelativeLayout) contentView.findViewById(R.id.ui_tabactivity_tabLayout);
				tabBar = (LinearLayout) contentView.findViewById(R.id.ui_tabactivity_tabBar);
				container = (RelativeLayout) contentView.findViewById(R.id.ui_tabactivity_container);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setContentPane(contentView);
		Utils.setTopBarStyle(BaseTabActivity.this, R.id.common_topbar_halftone, R.id.common_topbar_halfshine);

		//initialize the tabsAdapter
		tabsAdapter = new TabAdapter(this, R.layout.common_basetabactivity_tab, tabs);
	}


	


	@Override protected void onPause() {
		super.onPause();
		try {
			// Throws when there are no tabs or the active index is out of range; the catch only
			// logs it, so pausing never stops the activity from pausing.
			tabs.get(getActiveTabIndex()).getTabContainer().onPause();
		}
		catch (Exception e) {
			Log.e("TabActivity", e.getMessage());
		}
	}


	@Override protected void onDestroy() {
		super.onDestroy();
		// Every tab's content is destroyed, not just the active one, which resets each one's
		// isInitialized flag.
		for (Tab item : tabs) {
			if (item.getTabContainer() != null) {
				item.getTabContainer().onDestroy();
			}
		}
	}


	public RelativeLayout getTabLayout() {
		return tabLayout;
		
	}


	public void setTabLayout(RelativeLayout tabLayout) {
		this.tabLayout = tabLayout;
	}


    /**
     * Sets the Title name
     */

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}


		/**
		 * Get the current title in the header of the page.
		 * @return String
		 */

	public String getTitleText() {
		return (String) titleTextView.getText();
	}


		/**
		 * If set to true tabs would autofit the size of the screen else tabs would be of predefined width. (Default is autofit)
		 * @param val
		 */

	protected void setTabsAutoFit(boolean val) {
		isAutoFitEnabled = val;
				paintTabs(tabsAdapter, tabBar);
	}


		/**
		 * Return if tabs are autofitted or not.
		 * @return boolean
		 */

	protected boolean isTabsAutoFitEnabled() {
		return isAutoFitEnabled;
	}


		/**
		 * Sets the tab at index "index" as the selected item and shows the content view of that tab in the container.
		 * @param index
		 */

	protected void setTabSelected(int index) {
		// Out-of-range indexes are ignored, but the current active index must still point at an
		// existing tab, or the pause step below throws.
		if ((index < 0) || (index >= tabs.size())) {
			return;
		}
		// Selection colours are applied only when a tab view is inflated, so the flags change here
		// and the bar is then repainted.
		for (Tab tab : tabs) {
			tab.setSelected(false);
		}

		//pause the currently active tab before changing the active one.
		if (tabs.get(getActiveTabIndex()).getTabContainer() != null) {
			tabs.get(getActiveTabIndex()).getTabContainer().onPause();
		}
		setActiveTabIndex(index);
		tabs.get(index).setSelected(true);
		tabsAdapter.notifyDataSetChanged();
		paintTabs(tabsAdapter, tabBar);

		//change the view
		setContainerView(index);
	}


	private void setContainerView(int index) {
		if ((index < 0) || (index >= tabs.size())) {
			return;
		}
		// The old view is removed before the null check, so a tab without content leaves the
		// container empty.
		container.removeAllViews();
		BaseTabContentView item = tabs.get(index).getTabContainer();
		if (item == null) {
			return;
		}


		//call the right parent method
		if (item.isInitialized == false) {
			item.onCreate(this, savedInstanceState);
			item.onResume();
		}
		else {
			item.onResume();
		}


		//add "view" for the tab to the layout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		container.addView(item.getContentView(), params);
	}


		/**
		 * Adds a tab with a text title which links to the given BaseTabContentView.
		 * @param title
		 * @param view
		 * @param pos
		 * @param setSelected
		 */

	protected void addTabToLayout(String title, BaseTabContentView view, int pos, boolean setSelected) {
		// The overload adds the tab and may already select it. The content is attached only
		// afterwards, so the setContainerView call below is what shows it.
		addTabToLayout(title, pos, setSelected);
		// A pos of -1 means the tab was appended, so it now sits at the last index.
		if (pos == -1) {
			pos = tabs.size() - 1;
		}
		tabs.get(pos).setTabContainer(view);


		//if the tab is set to be the selected tab then set the tab to be the container view container
		if (setSelected) {
			setContainerView(pos);
		}
	}


		/**
		 * An overloaded function to add a tab to the existing layout of tabs at position pos.This does not specify the layout to be set against the new tab. Depending upon the requirement the correct layout should be set using setContainerToTab function.
		 * @param title
		 * @param pos
		 * @param setSelected
		 */

	protected void addTabToLayout(String title, int pos, boolean setSelected) {
		Tab tab = new Tab(title, pos, setSelected);
		// Any pos outside 0..size-1, including -1, appends the tab at the end.
		if ((pos < 0) || (pos >= tabs.size())) {
			tabs.add(tab);
		}
		else {
			tabs.add(pos, tab);
		}
		if (setSelected) {
			for (Tab item : tabs) {
				item.setSelected(false);
			}
			tab.setSelected(true);
			if (pos == -1) {
				pos = tabs.size() - 1;
			}
			// The active index is set before setTabSelected, so that call's pause step looks at
			// the new tab, which has no content yet.
			setActiveTabIndex(pos);
			setTabSelected(pos);
		}
		// The adapter must exist, so tabs can only be added after onCreate.
		tabsAdapter.notifyDataSetChanged();
				paintTabs(tabsAdapter, tabBar);
	}


		/**
		 * Creates a darker shade of the given color.
		 * @param primaryColor
		 * @return Integer color
		 */

	public int createHiliteColor(int primaryColor) {
		float[] primaryHSV = new float[3];
		Color.colorToHSV(primaryColor, primaryHSV);

		// Only the HSV value is scaled. Hue and saturation are unchanged, so value 1.0 becomes
		// 0.4.
		primaryHSV[2] *= 0.4f;

		return Color.HSVToColor(primaryHSV);
	}


	protected void setActiveTabIndex(int pos) {
		currentActiveTab = pos;
	}


	protected int getActiveTabIndex() {
		return currentActiveTab;
	}


	private void paintTabs(TabAdapter tabsAdapter, LinearLayout tabBar) {
		// Before onCreate there is no adapter, so there is nothing to paint.
		if (tabsAdapter == null) {
			return;
		}
		// The bar is rebuilt from freshly inflated views on every call. getView always gets a null
		// convertView, so each call also recomputes each tab's text width.
		tabBar.removeAllViews();
		int tabWidth = 0;
		int tabsWidth = 0;


		//draw the tabs
		for (int i = 0; i < tabsAdapter.getCount(); i++) {
			View iterView = tabsAdapter.getView(i, null, null);
			ViewGroup iterViewGroup = (ViewGroup) iterView;
			Utils.enableFocusToLayoutItems(iterViewGroup);
			iterView.setOnClickListener(tabClickListener);
			if (isAutoFitEnabled) {
				// Each getView call stores the tab's measured width. This first pass only adds the
				// widths up, and its views are discarded.
				tabsWidth += tabs.get(i).getTabTextWidth();
			}
			else if (tabsAdapter.getCount() > 1) {
				// A single tab is never added to the bar, so the bar stays empty.
				tabBar.addView(iterView);
			}
		}


		if (isAutoFitEnabled) {
			int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			Log.d("TabActivity", "tabsWidth " + tabsWidth);
			// If all tabs fit, the screen is split evenly, e.g. 1080 px and 3 tabs gives 360 px
			// each. Otherwise tabWidth stays 0 and each tab keeps its measured width.
			if ((tabsWidth < screenWidth) && (tabsAdapter.getCount() > 0)) {
				tabWidth = screenWidth / tabsAdapter.getCount();
			}
			for (int i = 0; i < tabsAdapter.getCount(); i++) {
				View iterView = tabsAdapter.getView(i, null, null);
				iterView.setOnClickListener(tabClickListener);
				if (tabWidth != 0) {
					iterView.getLayoutParams().width = tabWidth;
				}
				if (tabsAdapter.getCount() > 1) {
					tabBar.addView(iterView);
				}
			}
		}
	}


		/**
		 * Returns the view for tab at index "index".
		 * @param index
		 * @return View object.
		 */

	protected View getTab(int index) {
		// The view returned is newly inflated, not the instance shown in the tab bar. Changes to
		// it do not appear on screen.
		if ((tabs.isEmpty()) || (index >= tabs.size())) {
			return null;
		}
		if (tabsAdapter != null) {
			return tabsAdapter.getView(index, null, null);
		}
		return null;
	}


		/**
		 * Sets the layout for a certain tab.
		 * @param index
		 * @param layout
		 */

	protected void setContainerToTab(int index, BaseTabContentView layout) {
		if ((index < 0) || (index >= tabs.size())) {
			return;
		}
		tabs.get(index).setTabContainer(layout);
		// Only the active tab's content is put on screen right away. Other tabs pick theirs up
		// when selected.
		if (index == getActiveTabIndex()) {
			setContainerView(index);
		}
	}


	/*
	 * Adapter that builds the view for each Tab.
	 *
	 */
	private class TabAdapter extends ArrayAdapter<Tab> {

		/*
		   * Private members.
		   */
		private final int tabsWidth = 0;
		private Context context;
		private final int resourceID;
		private Drawable selected;
		private Paint paint;

		public TabAdapter(Context context, int layout, ArrayList<Tab> items) {
			super(context, layout, items);
			resourceID = layout;
			paint = new Paint();
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Views are only filled when newly inflated. Every caller here passes null, so this
			// branch always runs.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(resourceID, null);
				Tab tab = getItem(position);
				int tabWidth = 0;
				TextView tabTextView = (TextView) v.findViewById(R.id.common_basetabactivity_tab_tabTitle);
				tabTextView.setText(tab.getTitle());
				RelativeLayout tabItemlayout = (RelativeLayout) v.findViewById(R.id.common_basetabactivity_tab_itemlayout);
				tabItemlayout.setBackground(tab.isSelected() ? getResources().getDrawable(R.color.hilite_blue) : getResources().getDrawable(R.color.mirivex_blue));
				Utils.enableFocus(context, tabItemlayout);
				tabItemlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						if(hasFocus)
							tabTextView.setTextColor(getResources().getColor(R.color.solid_red));
							else
							tabTextView.setTextColor(getResources().getColor(R.color.white));
						
					}
				});
				Utils.setTopBarStyle(v, R.id.common_basetabactivity_tab_tabHalfTone, R.id.common_basetabactivity_tab_tabShine);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabTextView.getLayoutParams();


				//calculate width of the text using TextView's width and paint object
				Rect bounds = new Rect();
				paint = tabTextView.getPaint();


				paint.getTextBounds(tab.getTitle(), 0, tab.getTitle().length(), bounds);


				// Measured text width plus 10 plus both margins, e.g. 80 + 10 + 5 + 5 = 100 px.
				tabWidth = bounds.width() + 10 + params.leftMargin + params.rightMargin;
				tab.setTabTextWidth(tabWidth);


				//calculate the height
				Drawable dotDrawable = getResources().getDrawable(R.drawable.tabdots);


				int height = dotDrawable.getIntrinsicHeight();
				// The height comes from the tabdots drawable's intrinsic height, plus 40 on
				// XX-high-resolution screens.
				int tabHeight = ApplicationController.isXXHighResolution ? height + 40 : height;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tabWidth, tabHeight);
				v.setLayoutParams(layoutParams);
				// The click listener parses this tag back into the tab index.
				v.setTag(position);
			}
			return v;
		}
	}




	
	/*
	 * Tab Listener.
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The tag is the position set in TabAdapter.getView, so it matches the tab's index in
			// tabs.
			int tabID = Integer.parseInt(v.getTag().toString());
			setTabSelected(tabID);
		}
	};
}
