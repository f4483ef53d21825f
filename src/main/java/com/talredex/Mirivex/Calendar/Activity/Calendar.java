package com.talredex.Mirivex.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Fragments.CalendarListFragment;
import com.talredex.Mirivex.Calendar.Fragments.CalendarMonthFragment;
import com.talredex.Mirivex.Calendar.Fragments.TodayViewFragment;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

/**
 * Events of a calendar module with three tabs: today's events (TodayViewFragment), the upcoming
 * events list with search and paging (CalendarListFragment) and the month grid
 * (CalendarMonthFragment). The top-right button filters by category (CalendarCategories), or in
 * district apps opens the school list.
 *
 * Extras: ActivityPicker's (ModuleID, Title, Param, isDistrict), "selTab" (0 today, 1 upcoming,
 * 2 month),
 * "categoryId" or "noCategory", "redirect_detail", "isTodayView" (today only, without tabs),
 * "isInitialCategory" (ask for the categories first) and "noPopUp".
 */
public class Calendar extends BaseFrameActivity {

	private static final String TAG = "Calendar";
	/** Positions for displayFragment. */
	static final int TODAYVIEW = 1;
	static final int LISTVIEW = 2;
	static final int MONTHVIEW = 3;
	private static final int CATEGORY_REQUEST = 999;

	private int moduleID;
	private String title;
	private String param;
	private String categoryId;
	private boolean isDistrict;
	private boolean redirectDetail;
	private boolean isTodayView;
	private boolean noPopUp;
	private int currentPosition;
	private ArrayList<Category> categories = new ArrayList<Category>();
	private Fragment todayFragment;
	private Fragment listFragment;
	private Fragment monthFragment;
	private TextView todayTab;
	private TextView upcomingTab;
	private TextView monthTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.calendar_calendar_main);

		Intent intent = getIntent();
		moduleID = intent.getIntExtra("ModuleID", ActivityPicker.CALENDAR);
		title = intent.getStringExtra("Title");
		param = intent.getStringExtra("Param");
		categoryId = intent.getStringExtra("categoryId");
		if (intent.getBooleanExtra("noCategory", false))
			categoryId = null;
		isDistrict = intent.getBooleanExtra("isDistrict", false);
		// RetrieveEvent reads a district calendar's schools and categories under this flag.
		ApplicationController.isEventDistrict = isDistrict;
		redirectDetail = intent.getBooleanExtra("redirect_detail", false);
		isTodayView = intent.getBooleanExtra("isTodayView", false);
		noPopUp = intent.getBooleanExtra("noPopUp", false);
		if (title == null)
			title = getString(R.string.eventsheading);
		setActivityTitle(title);

		todayTab = (TextView) findViewById(R.id.calendar_tab_today);
		upcomingTab = (TextView) findViewById(R.id.calendar_tab_upcoming);
		todayTab.setOnClickListener(v -> displayFragment(TODAYVIEW));
		upcomingTab.setOnClickListener(v -> displayFragment(LISTVIEW));
		monthTab = (TextView) findViewById(R.id.calendar_tab_month);
		monthTab.setOnClickListener(v -> displayFragment(MONTHVIEW));

		if (isTodayView || redirectDetail) {
			findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
			findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
		}

		if (savedInstanceState == null && intent.getBooleanExtra("isInitialCategory", false)) {
			// The user picks the categories first; the list follows with the chosen ones.
			Intent categoriesIntent = new Intent(this, CalendarCategories.class);
			categoriesIntent.putExtra("ModuleID", moduleID);
			categoriesIntent.putExtra("Title", getString(R.string.categories));
			categoriesIntent.putExtra("Param", param);
			categoriesIntent.putExtra("isInitialCategoryOn", true);
			categoriesIntent.putExtra("isNoPopUp", noPopUp);
			categoriesIntent.putParcelableArrayListExtra("categories", new ArrayList<Category>());
			startActivityForResult(categoriesIntent, CATEGORY_REQUEST);
		}

		// selTab 0 is the today tab, 1 the upcoming list, 2 the month grid.
		int selTab = intent.getIntExtra("selTab", 1);
		if (isTodayView) {
			displayFragment(TODAYVIEW);
		} else if (redirectDetail) {
			displayFragment(LISTVIEW);
		} else {
			displayFragment(selTab == 0 ? TODAYVIEW : selTab == 2 ? MONTHVIEW : LISTVIEW);
		}
	}

	/**
	 * Shows the fragment of the given position (TODAYVIEW, LISTVIEW or MONTHVIEW) in the content
	 * area.
	 */
	void displayFragment(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("Title", title);
		bundle.putString("Param", param);
		bundle.putString("categoryId", categoryId);
		bundle.putInt("ModuleID", moduleID);
		bundle.putBoolean("isDistrict", isDistrict);

		Fragment fragment;
		if (position == TODAYVIEW) {
			bundle.putBoolean("isTodayView", true);
			if (todayFragment == null) {
				todayFragment = new TodayViewFragment();
				todayFragment.setArguments(bundle);
			} else {
				todayFragment.getArguments().putAll(bundle);
			}
			fragment = todayFragment;
		} else if (position == MONTHVIEW) {
			if (monthFragment == null) {
				monthFragment = new CalendarMonthFragment();
				monthFragment.setArguments(bundle);
			} else {
				monthFragment.getArguments().putAll(bundle);
			}
			fragment = monthFragment;
		} else {
			bundle.putBoolean("redirect_detail", redirectDetail);
			if (listFragment == null) {
				listFragment = new CalendarListFragment();
				listFragment.setArguments(bundle);
			} else {
				listFragment.getArguments().putAll(bundle);
			}
			fragment = listFragment;
		}
		markTab(todayTab, position == TODAYVIEW);
		markTab(upcomingTab, position == LISTVIEW);
		markTab(monthTab, position == MONTHVIEW);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.disallowAddToBackStack();
		transaction.replace(R.id.calendar_content_layout, fragment);
		transaction.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		currentPosition = position;
	}

	private static void markTab(TextView tab, boolean selected) {
		tab.setSelected(selected);
		tab.setTypeface(null, selected ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
	}

	/**
	 * The categories of the last loaded events, offered by the top-right button.
	 */
	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		if (ApplicationController.isDistrictApp && isDistrict) {
			finish();
			Intent intent = new Intent(this, EventCalanderListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Param", param);
			intent.putExtra("incomingActivity", currentPosition == TODAYVIEW ? 0 : currentPosition == MONTHVIEW ? 2 : 1);
			intent.putExtra("isDistrict", isDistrict);
			intent.putExtra("Title", getString(R.string.schools));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, CalendarCategories.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Title", getString(R.string.categories));
			intent.putExtra("Param", param);
			intent.putExtra("incomingActivity", "List");
			intent.putExtra("isNoPopUp", noPopUp);
			intent.putParcelableArrayListExtra("categories", categories);
			startActivityForResult(intent, CATEGORY_REQUEST);
		}
	}

	/**
	 * Retry of the no-data dialog: the shown fragment reads its feed again (what the list
	 * fragment's own onNoDataDialogOKClicked does).
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.calendar_content_layout);
		if (shown != null)
			shown.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CATEGORY_REQUEST && resultCode == RESULT_OK && data != null) {
			categoryId = data.getStringExtra("categoryId");
			String categoryTitle = data.getStringExtra("Title");
			if (!data.getBooleanExtra("isInitialCategoryOn", false) && !TextUtils.isEmpty(categoryTitle))
				setActivityTitle(categoryTitle);
			// The fragments read categoryId from their arguments when they resume.
			if (todayFragment != null)
				todayFragment.getArguments().putString("categoryId", categoryId);
			if (monthFragment != null)
				monthFragment.getArguments().putString("categoryId", categoryId);
			if (listFragment != null) {
				listFragment.getArguments().putString("categoryId", categoryId);
				((CalendarListFragment) listFragment).setCategoryId(categoryId);
			}
		}
	}
}
