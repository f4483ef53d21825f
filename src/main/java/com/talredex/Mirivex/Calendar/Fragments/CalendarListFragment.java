/*
 * Shows a module's calendar events as a searchable list whose further pages load as the user
 * scrolls. Each onResume builds a RetrieveEvent for the module and category and, unless search
 * mode is on or the user is coming back from an event, asks for the first page. The results arrive
 * through onDataRetreived, which builds an EventAdapter and, outside search mode, wraps it in
 * EndlessCalendarListAdapter so that reaching the end fetches the next page and merges it through
 * EventAdapter.add. The isSearchMode, isEventSelected and listState fields link search input, item
 * clicks and later resumes: they decide whether a resume reloads, searches again or does nothing,
 * and they restore the scroll position.
 */
package com.talredex.Mirivex.Calendar.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.commonsware.cwac.adapter.EndlessAdapter;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Calendar.Activity.CalendarCategories;
import com.talredex.Mirivex.Calendar.Activity.CalendarDetails;
import com.talredex.Mirivex.Calendar.Activity.EventCalanderListActivity;
import com.talredex.Mirivex.Calendar.Adapter.EventAdapter;
import com.talredex.Mirivex.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Model.EventMetadata;
import com.talredex.Mirivex.Calendar.Tasks.RetrieveEvent;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class CalendarListFragment extends Fragment implements CalendarFeedRetreivedListener {
	private static final String TAG = "CalendarList";
	/**
	 * Request code for the categories or schools screen started from onForwardButtonPressed.
	 */
	private static final int CATEGORY_REQUEST = 999;

	private View inflatedView;
	private ListView list;
	private TextView emptyText;
	private EditText searchText;

	/**
	 * The host activity, set in onCreateView and cast to BaseFrameActivity.
	 */
	private BaseFrameActivity context;
	private EventAdapter eventAdapter;
	/**
	 * Rebuilt on every onResume, so searches and paging use the current categoryId.
	 */
	RetrieveEvent eventRetreiveTask;

	private int moduleID;
	private boolean isSearchMode;
	/**
	 * When set, the first event loaded is opened right away and the host activity is closed.
	 */
	private boolean redirectDetail;

	private ProgressBar progressBar;
	/**
	 * The first page is always requested as page 1; later pages come from the task's own page
	 * count.
	 */
	private final int currentPageCount = 1;
	private TextView imgCancelButton;
	private boolean isSearchEvents = false;
	private String categoryId;
	private boolean isDistrict;
	private String title;
	private String param;
	/**
	 * Scroll state saved when an event is opened and restored on the next data load; cleared by
	 * each new search.
	 */
	protected Parcelable listState;
	/**
	 * Set when an event is opened so the next onResume skips reloading, then cleared by that
	 * onResume.
	 */
	private boolean isEventSelected = false;
	private boolean showTabs = false;
	private ArrayList<Category> categories = new ArrayList<Category>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every argument is read from getArguments, so the fragment must be created with an
		// arguments bundle.
		redirectDetail = getArguments().getBoolean("redirect_detail", false);
		moduleID = getArguments().getInt("ModuleID", ActivityPicker.CALENDAR);
		isDistrict = getArguments().getBoolean("isDistrict", false);
		title = getArguments().getString("Title");
		param = getArguments().getString("Param");
		categoryId = getArguments().getString("categoryId");
		Timber.d("Module ID: " + moduleID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment instance, with its flags and adapter, is kept across configuration changes.
		setRetainInstance(true);
	}

	public void setCategoryId(String id) {
		this.categoryId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.calendarevent_fragment_main, null);
		context = (BaseFrameActivity) getActivity();
		intializeViews();
		progressBar.setVisibility(View.VISIBLE);
		ThemeManager.changeTheme(context, inflatedView);
		// When jumping straight to an event's details, the main calendar layout is hidden so the
		// list never shows.
		if (redirectDetail) {
			context.findViewById(R.id.calendar_main_layout).setVisibility(View.GONE);
		}
		return inflatedView;
	}

	private void intializeViews() {
		emptyText = (TextView) inflatedView.findViewById(R.id.tv_empty_text);
		emptyText.setVisibility(View.GONE);
		list = (ListView) inflatedView.findViewById(R.id.lazyevents_calendarevent_list);
		list.setVisibility(View.INVISIBLE);
		Utils.enableFocusToList(context, list);
		eventRetreiveTask = new RetrieveEvent(context, Integer.toString(moduleID), categoryId);

		// The progress bar belongs to the host activity's layout, not to this fragment's view.
		progressBar = (ProgressBar) getActivity().findViewById(R.id.common_baseframe_Progress);
		imgCancelButton = ((TextView) inflatedView.findViewById(R.id.lazyevents_calendarevent_delete));
		imgCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires SearchTextWatcher, which resets search state and
				// calls onResume too.
				searchText.setText("");
				isSearchMode = false;
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				progressBar.setVisibility(View.VISIBLE);
				onResume();
			}
		});

		searchText = ((EditText) inflatedView.findViewById(R.id.lazyevents_calendarevent_searchText));
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setCursorVisible(true);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
		});
		// Emptying the field leaves search mode and reloads the normal list.
		searchText.addTextChangedListener(new SearchTextWatcher());
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ImageView imgSearchButton = (ImageView) inflatedView.findViewById(R.id.lazyevents_calendarevent_searchicon);

		imgSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performSearch();
			}
		});
	}

	protected void performSearch() {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		isSearchMode = true;
		// A new search starts at the top, so no earlier scroll state is restored.
		listState = null;
		progressBar.setVisibility(View.VISIBLE);
		eventRetreiveTask.searchEvents(searchText.getText().toString(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// categoryId is re-read from the arguments on each resume, replacing any value set through
		// setCategoryId.
		categoryId = getArguments().getString("categoryId");
		eventRetreiveTask = new RetrieveEvent(context, Integer.toString(moduleID), categoryId);
		// Three cases: a normal list reloads page 1, search mode with text runs the search again,
		// and a return from an opened event reloads nothing.
		if (!isSearchMode && !isEventSelected) {
			progressBar.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			eventRetreiveTask.retreiveEventsAsync(new Date(), currentPageCount, this);
		} else if (isSearchMode && searchText.getText().length() > 0 && !isEventSelected) {
			performSearch();
		}
		isEventSelected = false;
	}

	@Override
	public void onDataRetreived(EventMetadata meta, List<CalendarEvent> eventsList, final ArrayList<Category> categories) {
		try {
			if (redirectDetail) {
				// An empty list makes get(0) throw; the catch below then reports it through
				// onError.
				performClick(eventsList.get(0));
				context.finish();
			} else {
				if (ApplicationController.isDistrictApp && ApplicationController.isEventDistrict) {
					if (SchoolDataReader.getActiveCategorisId(context, "" + moduleID) == null) {
						TextView split = ((TextView) context.findViewById(R.id.empty));
						split.setVisibility(View.GONE);
					}
				}

				progressBar.setVisibility(View.INVISIBLE);
				this.categories = categories;
				this.eventAdapter = new EventAdapter(context, eventsList, new Date(), meta.isShowTime(), true);

				// Search results are shown without paging; in either mode an empty adapter is not
				// set, so the list keeps its earlier adapter.
				if (isSearchMode) {
					if (eventAdapter != null && !eventAdapter.isEmpty()) {
						list.setAdapter(eventAdapter);
					}
				} else {
					EndlessCalendarListAdapter adapter = new EndlessCalendarListAdapter(eventAdapter);
					if (!adapter.isEmpty()) {
						list.setAdapter(adapter);
					}
				}

				if(listState != null) {
					list.onRestoreInstanceState(listState);
				}

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View itemView, int position, long id) {
						// Reads from eventAdapter directly; header rows are disabled, so only
						// event rows reach this cast.
						performClick((CalendarEvent) eventAdapter.getItem(position));
					}
				});

				list.setVisibility(View.VISIBLE);

				TextView topRightTextCallBack = (TextView) context.findViewById(R.id.common_topbar_righttext);

				// A district app with saved schools labels the top-right view with the schools
				// text; otherwise categories are handed to the Calendar activity.
				if (ApplicationController.isDistrictApp && ApplicationController.isSchoolsSaved) {
					topRightTextCallBack.setVisibility(View.VISIBLE);
					topRightTextCallBack.setText(getResources().getString(R.string.schools));

				} else if (categories != null && !categories.isEmpty()) {

					if(getActivity() != null) {
						((Calendar) getActivity()).setCategories(categories);
					}

					// The top-right view is shown, with empty text, only when there is no category
					// filter, no event search, and more than one category.
					if (categoryId == null && !isSearchEvents && categories.size() > 1 && topRightTextCallBack != null) {
						topRightTextCallBack.setVisibility(View.VISIBLE);
						topRightTextCallBack.setText("");
					}
				} else if(!TextUtils.isEmpty(categoryId) && topRightTextCallBack != null) {
					topRightTextCallBack.setVisibility(View.VISIBLE);
					topRightTextCallBack.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(e.getMessage());
		}
	}

	protected void performClick(CalendarEvent selectedEvent) {
		Intent details = new Intent(context, CalendarDetails.class);
		details.putExtra("Des", selectedEvent.getDescription());
		if (redirectDetail) {
			details.putExtra("Title", title);
		} else {
			details.putExtra("Title", selectedEvent.getTitle());
		}
		SimpleDateFormat sd = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		details.putExtra("EventDate", sd.format(selectedEvent.getDate()));
		// End date, end day and end time are added only when both the end date and end time are
		// present.
		if (selectedEvent.getEndDate() != null && selectedEvent.getEventendTime() != null) {
			details.putExtra("EventEndDate", sd.format(selectedEvent.getEndDate()));
			sd = new SimpleDateFormat("EEEE");
			details.putExtra("EventEndDay", sd.format(selectedEvent.getEndDate()));
			details.putExtra("EventEndTime", selectedEvent.getEventendTime());
		}
		sd = new SimpleDateFormat("EEEE");
		details.putExtra("EventDay", sd.format(selectedEvent.getDate()));
		details.putExtra("EventLocation", selectedEvent.getLocation());
		details.putExtra("Link", selectedEvent.getUrl());
		details.putExtra("EventTime", selectedEvent.getEventTime());
		details.putExtra("EventUTCTime", selectedEvent.getUTCTime());
		details.putExtra("EventAllDay", selectedEvent.getAllday());
		details.putExtra("EventTimeOverride", selectedEvent.getEventTimeOverride());
		details.putExtra("uniqueId", selectedEvent.getGuid());
		isEventSelected = true;
		startActivityForResult(details, 0);
		// Saved after starting the details screen so the next data load can restore the scroll
		// position.
		listState = list.onSaveInstanceState();
		ApplicationController.sendTrackerEvent("Events", "Event Selected", selectedEvent.getTitle(), 0);
	}

	@Override
	public void onError(String errorMsg) {
		progressBar.setVisibility(View.INVISIBLE);
		// Dialog 0 is shown only while the activity is not finishing.
		if (!context.isFinishing())
			context.showDialog(0);
	}

	@Override
	public void onFeedEmpty() {
		progressBar.setVisibility(View.GONE);
		// The adapter is removed so old events do not stay visible under the empty-state message.
		list.setAdapter(null);
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText("No Data Available");
	}

	protected void onNoDataDialogOKClicked() {
		// Retries by running the same reload logic as a resume.
		onResume();
	}

	protected void onForwardButtonPressed(View v) {
		// District apps close the current screen and open the schools list; all others open the
		// categories screen with the categories from the last load.
		if(ApplicationController.isDistrictApp && isDistrict){
			getActivity().finish();
			Intent intent = new Intent(context, EventCalanderListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Param", param);
			intent.putExtra("incomingActivity", "List");
			intent.putExtra("isDistrict", isDistrict);
			intent.putExtra("Title", getString(R.string.schools));
			startActivityForResult(intent, CATEGORY_REQUEST);
		}else{
		Intent intent = new Intent(context, CalendarCategories.class);
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", getString(R.string.categories));
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", "List");
		intent.putParcelableArrayListExtra("categories", categories);
		startActivityForResult(intent, CATEGORY_REQUEST);
		}
	}

	/**
	 * Adds a loading row after the EventAdapter's rows and fetches the next page when that row is
	 * reached.
	 */
	private class EndlessCalendarListAdapter extends EndlessAdapter {
		private View pendingView;
		private List<CalendarEvent> fetchedEvents;

		public EndlessCalendarListAdapter(ListAdapter wrapped) {
			super(wrapped);
		}

		@Override
		protected View getPendingView(ViewGroup parent) {
			// The loading row is inflated once and reused.
			if (pendingView == null) {
				pendingView = context.getLayoutInflater().inflate(R.layout.lazyevents_common_pendingrow, null);
			}
			ProgressBar progressBar1 = (ProgressBar) pendingView.findViewById(R.id.lazyevents_pending_progressBar1);
			progressBar1.setVisibility(View.VISIBLE);
			return (pendingView);
		}

		@Override
		protected boolean cacheInBackground() {
			fetchedEvents = new ArrayList<CalendarEvent>();
			boolean res;
			// Runs off the main thread in the library's contract; the page after the task's
			// current count is fetched into a fresh list, and the result tells the wrapper whether
			// to keep loading.
			res = eventRetreiveTask.retreiveEvents(new Date(), eventRetreiveTask.getCurrentPageCount() + 1, fetchedEvents);
			Timber.d("Progressive Caching " + res + " " + fetchedEvents.size());
			return res;
		}

		@Override
		protected void appendCachedData() {
			((EventAdapter) getWrappedAdapter()).add(fetchedEvents);
		}

		@Override
		protected boolean onException(View pendingView, Exception e) {
			// The error is logged, then shown through the same dialog used for load failures.
			Timber.e(e, "Loading next page failed");
			onError(e.getMessage());
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				imgCancelButton.setVisibility(View.GONE);
				isSearchMode = false;
				listState = null;
				onResume();
			} else {
				imgCancelButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

}
