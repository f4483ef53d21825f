package com.talredex.Mirivex.Calendar.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Adapter.CalendarViewAdapter;
import com.talredex.Mirivex.Calendar.Model.DayEventCount;
import com.talredex.Mirivex.Calendar.Parser.CalendarMonthParser;
import com.talredex.Mirivex.Calendar.Tasks.RetrieveEvent;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The month grid of a calendar: days with events are marked (month feed: DAYS / DAY { DATE,
 * EVENTCOUNT }), the arrows change the month, and the events of the tapped day are listed below.
 * Arguments as TodayViewFragment.
 */
public class CalendarMonthFragment extends TodayViewFragment implements OnFeedRetreivedListener,
		CalendarViewAdapter.OnCalendarCellClicked {

	private RecyclerView grid;
	private TextView monthTitle;
	private CalendarMonthParser monthParser;
	private DownloadOrRetrieveTask monthTask;

	@Override
	protected int getLayoutId() {
		return R.layout.calendar_month_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		monthTitle = (TextView) view.findViewById(R.id.calendar_month_title);
		grid = (RecyclerView) view.findViewById(R.id.calendar_month_grid);
		grid.setLayoutManager(new GridLayoutManager(getActivity(), 7));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMonth();
	}

	/**
	 * The arrows: the previous (-1) or next (1) month, starting on its first day (or today in the
	 * current month).
	 */
	@Override
	protected void step(int direction) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, direction);
		Calendar today = Calendar.getInstance();
		if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
			day = today.getTime();
		} else {
			day = calendar.getTime();
		}
		showDay(day);
		loadMonth();
	}

	private void loadMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(day));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		String start = sdf.format(calendar.getTime());
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		String end = sdf.format(calendar.getTime());

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", "" + moduleID));
		params.add(new BasicNameValuePair("dateStart", start));
		params.add(new BasicNameValuePair("dateEnd", end));
		params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
		if (ApplicationController.isDistrictApp && ApplicationController.isEventDistrict)
			params.add(new RetrieveEvent(context, "" + moduleID, null).addDistrictNVPairs());
		else if (!TextUtils.isEmpty(categoryId))
			params.add(new BasicNameValuePair("categoryId", categoryId));
		if (monthTask != null)
			monthTask.cancel(true);
		monthParser = new CalendarMonthParser();
		monthTask = new DownloadOrRetrieveTask(context, "EVENTS_MONTH_" + moduleID, null,
				Utils.buildFeedUrl(context, R.string.calendarMonthFeed, params), monthParser, true, this);
		monthTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		if (!isAdded())
			return;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		// Without counts the grid still shows the month, with no day marked.
		grid.setAdapter(new CalendarViewAdapter(context, day,
				statusCode == 200 ? monthParser.getData() : new ArrayList<DayEventCount>(), this,
				calendar.get(Calendar.MONTH)));
	}

	@Override
	public void onCalendarCellClicked(Date date) {
		showDay(date);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (monthTask != null)
			monthTask.cancel(true);
	}
}
