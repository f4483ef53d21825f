package com.talredex.Mirivex.Calendar.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Activity.CalendarDetails;
import com.talredex.Mirivex.Calendar.Adapter.EventAdapter;
import com.talredex.Mirivex.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Model.EventMetadata;
import com.talredex.Mirivex.Calendar.Tasks.RetrieveEvent;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The events of one day, today at first; the arrows step to the previous or next day. Arguments:
 * Title, Param, categoryId, ModuleID (default 3), isTodayView. CalendarMonthFragment builds on it.
 */
public class TodayViewFragment extends Fragment implements CalendarFeedRetreivedListener {

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	protected BaseFrameActivity context;
	protected View inflatedView;
	private ListView list;
	private TextView emptyText;
	private TextView dayText;
	protected ProgressBar progressBar;
	private EventAdapter eventAdapter;
	private RetrieveEvent eventRetreiveTask;
	protected int moduleID;
	protected String categoryId;
	protected Date day = new Date();
	private boolean isEventSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleID = getArguments().getInt("ModuleID", ActivityPicker.CALENDAR);
		categoryId = getArguments().getString("categoryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflatedView = inflater.inflate(getLayoutId(), container, false);
		context = (BaseFrameActivity) getActivity();
		progressBar = (ProgressBar) getActivity().findViewById(R.id.common_baseframe_Progress);
		list = (ListView) inflatedView.findViewById(R.id.calendar_todayview_list);
		emptyText = (TextView) inflatedView.findViewById(R.id.calendar_todayview_empty);
		dayText = (TextView) inflatedView.findViewById(R.id.calendar_todayview_day);
		inflatedView.findViewById(R.id.calendar_todayview_previous).setOnClickListener(v -> step(-1));
		inflatedView.findViewById(R.id.calendar_todayview_next).setOnClickListener(v -> step(1));
		list.setOnItemClickListener((parent, view, position, id) -> {
			Object item = eventAdapter.getItem(position);
			if (item instanceof CalendarEvent)
				performClick((CalendarEvent) item);
		});
		return inflatedView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host may update the arguments after this fragment was created.
		moduleID = getArguments().getInt("ModuleID", ActivityPicker.CALENDAR);
		categoryId = getArguments().getString("categoryId");
		// Returning from an event's details keeps the day as it was.
		if (!isEventSelected)
			showDay(day);
		isEventSelected = false;
	}

	protected int getLayoutId() {
		return R.layout.calendar_todayview_fragment;
	}

	/**
	 * The arrows: one day back (-1) or forward (1).
	 */
	protected void step(int direction) {
		showDay(new Date(day.getTime() + direction * ONE_DAY));
	}

	/**
	 * Shows the events of the given day.
	 */
	protected void showDay(Date date) {
		day = date;
		dayText.setText(new SimpleDateFormat("EEEE, MMM dd yyyy").format(day));
		emptyText.setVisibility(View.GONE);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		eventRetreiveTask = new RetrieveEvent(context, Integer.toString(moduleID), categoryId);
		eventRetreiveTask.retreiveEventsAsync(day, new DayAnswer(day), 0);
	}

	/**
	 * Passes the answer for the day asked on, unless another day is shown by then (the arrows
	 * tapped again before it came).
	 */
	private class DayAnswer implements CalendarFeedRetreivedListener {
		private final Date asked;

		DayAnswer(Date asked) {
			this.asked = asked;
		}

		@Override
		public void onDataRetreived(EventMetadata metadata, List<CalendarEvent> events, ArrayList<Category> categories) {
			if (asked == day)
				TodayViewFragment.this.onDataRetreived(metadata, events, categories);
		}

		@Override
		public void onError(String errorMsg) {
			if (asked == day)
				TodayViewFragment.this.onError(errorMsg);
		}

		@Override
		public void onFeedEmpty() {
			if (asked == day)
				TodayViewFragment.this.onFeedEmpty();
		}
	}

	@Override
	public void onDataRetreived(EventMetadata metadata, List<CalendarEvent> events, ArrayList<Category> categories) {
		if (!isAdded())
			return;
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
		eventAdapter = new EventAdapter(context, events, day, metadata.isShowTime(), true);
		list.setAdapter(eventAdapter);
		list.setVisibility(View.VISIBLE);
		emptyText.setVisibility(eventAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String errorMsg) {
		if (!isAdded())
			return;
		if (progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
		if (!context.isFinishing())
			context.showDialog(1);
	}

	@Override
	public void onFeedEmpty() {
		if (!isAdded())
			return;
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		list.setAdapter(null);
		emptyText.setVisibility(View.VISIBLE);
	}

	private void performClick(CalendarEvent selectedEvent) {
		Intent details = new Intent(context, CalendarDetails.class);
		details.putExtra("Des", selectedEvent.getDescription());
		details.putExtra("Title", selectedEvent.getTitle());
		SimpleDateFormat sd = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		details.putExtra("EventDate", sd.format(selectedEvent.getDate()));
		if (selectedEvent.getEndDate() != null && selectedEvent.getEventendTime() != null) {
			details.putExtra("EventEndDate", sd.format(selectedEvent.getEndDate()));
			details.putExtra("EventEndDay", new SimpleDateFormat("EEEE").format(selectedEvent.getEndDate()));
			details.putExtra("EventEndTime", selectedEvent.getEventendTime());
		}
		details.putExtra("EventDay", new SimpleDateFormat("EEEE").format(selectedEvent.getDate()));
		details.putExtra("EventLocation", selectedEvent.getLocation());
		details.putExtra("Link", selectedEvent.getUrl());
		details.putExtra("EventTime", selectedEvent.getEventTime());
		details.putExtra("EventUTCTime", selectedEvent.getUTCTime());
		details.putExtra("EventAllDay", selectedEvent.getAllday());
		details.putExtra("EventTimeOverride", selectedEvent.getEventTimeOverride());
		details.putExtra("uniqueId", selectedEvent.getGuid());
		isEventSelected = true;
		startActivity(details);
		ApplicationController.sendTrackerEvent("Events", "Event Selected", selectedEvent.getTitle(), 0);
	}
}
