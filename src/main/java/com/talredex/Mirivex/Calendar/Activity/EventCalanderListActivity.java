package com.talredex.Mirivex.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Parser.CalendarCategoryFeedParser;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * School picker for district calendars. Picking a school downloads and caches its event
 * categories; tapping a saved school opens EventCategoryActivity for that school, which returns to
 * Calendar on the tab given by "incomingActivity" (0 today, 1 upcoming, 2 month; "List" = 1).
 */
public class EventCalanderListActivity extends SchoolListActivity {

	private int moduleId;
	private String param;
	private int incomingActivity;
	private CalendarCategoryFeedParser calendarCategoryParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleId = getIntent().getIntExtra("ModuleID", ActivityPicker.CALENDAR);
		param = getIntent().getStringExtra("Param");
		Object incoming = getIntent().getExtras() != null ? getIntent().getExtras().get("incomingActivity") : null;
		if (incoming instanceof Integer) {
			incomingActivity = (Integer) incoming;
		} else {
			incomingActivity = "List".equals(incoming) ? 1 : 0;
		}
	}

	/**
	 * The calendar was closed to open this list, so leaving the list reopens it on the same tab.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		reopenCalendar();
	}

	private void reopenCalendar() {
		Intent calendar = new Intent(this, Calendar.class);
		calendar.putExtra("selTab", incomingActivity);
		calendar.putExtra("ModuleID", moduleId);
		calendar.putExtra("Param", param);
		calendar.putExtra("isDistrict", true);
		startActivity(calendar);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		super.onFeedRetrevied(statusCode);
		if (statusCode == 200 && calendarCategoryParser != null) {
			if (calendarCategoryParser.getFeed() != null) {
				for (Category category : calendarCategoryParser.getFeed()) {
					SchoolDataReader.cacheCategoryList(context, "" + moduleId, category.getSchoolid(), category.getId(), category.getName());
				}
			}
			// Cached once per download.
			calendarCategoryParser = null;
		}
	}

	@Override
	protected void featchCategory(int id) {
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("schools", String.valueOf(id)));
		String url = Utils.buildFeedUrl(this, R.string.calendarCategoryFeed, parameters);
		calendarCategoryParser = new CalendarCategoryFeedParser();
		downloadTask = new DownloadOrRetrieveTask(this, "Calendar_Category_" + moduleId + "_" + id, null, url, calendarCategoryParser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onListClicked(int position, View row) {
		Intent intent = new Intent(context, EventCategoryActivity.class);
		intent.putExtra("Title", getString(R.string.categories));
		intent.putExtra("sid", ((School) row.getTag()).getSchoolID());
		intent.putExtra("ModuleID", moduleId);
		intent.putExtra("Param", param);
		intent.putExtra("incomingActivity", incomingActivity);
		intent.putExtra("isOneSchoolPresent", isOneschoolpresent);
		startActivityForResult(intent, 0);
	}
}
