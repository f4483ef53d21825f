package com.talredex.Mirivex.Calendar.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Parser.CalendarFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Details of one event: title, day and date, time (or "All Day" or the override text), end, location,
 * the HTML description and the event's link, with "Add to calendar" (into the phone's calendar 1, once) and
 * share.
 *
 * Started from the event lists with the event's extras (Des, Title, EventDate "MMM dd yyyy",
 * EventDay, EventTime, EventUTCTime, EventAllDay, EventTimeOverride, EventEndDate, EventEndDay,
 * EventEndTime, EventLocation, Link, uniqueId), or from a push with "feedURL" and "guid": then
 * the calendar feed is read and the event with that guid is shown.
 */
public class CalendarDetails extends BaseFrameActivity implements OnFeedRetreivedListener, ShareDataProvider {

	private static final int CALENDAR_PERMISSION = 7;

	private String description;
	private String eventTitle;
	private String eventDate;
	private String eventDay;
	private String eventTime;
	private String eventUTCTime;
	private String eventAllDay;
	private String eventTimeOverride;
	private String eventEndDate;
	private String eventEndDay;
	private String eventEndTime;
	private String eventLocation;
	private String link;
	private String guid;
	private CalendarFeedParser parser;
	private DownloadOrRetrieveTask downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.calendar_calendardetails_main);

		Intent intent = getIntent();
		String titleBarName = intent.getStringExtra("TitleBarName");
		setActivityTitle(titleBarName != null ? titleBarName : getString(R.string.eventsheading));
		guid = intent.getStringExtra("guid");

		findViewById(R.id.calendar_details_link).setOnClickListener(v -> openLink());
		findViewById(R.id.calendar_details_addtocalendar).setOnClickListener(v -> addToCalendar());
		ShareDialog shareDialog = new ShareDialog(this, this);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(v -> shareDialog.showDialog(this));

		String feedURL = intent.getStringExtra("feedURL");
		if (feedURL != null && intent.getStringExtra("EventDate") == null) {
			progressBar.setVisibility(View.VISIBLE);
			parser = new CalendarFeedParser();
			downloadTask = new DownloadOrRetrieveTask(this, "EVENTS_push", null, feedURL, parser, true, this);
			downloadTask.execute();
		} else {
			description = intent.getStringExtra("Des");
			eventTitle = intent.getStringExtra("Title");
			eventDate = intent.getStringExtra("EventDate");
			eventDay = intent.getStringExtra("EventDay");
			eventTime = intent.getStringExtra("EventTime");
			eventUTCTime = intent.getStringExtra("EventUTCTime");
			eventAllDay = intent.getStringExtra("EventAllDay");
			eventTimeOverride = intent.getStringExtra("EventTimeOverride");
			eventEndDate = intent.getStringExtra("EventEndDate");
			eventEndDay = intent.getStringExtra("EventEndDay");
			eventEndTime = intent.getStringExtra("EventEndTime");
			eventLocation = intent.getStringExtra("EventLocation");
			link = intent.getStringExtra("Link");
			showEvent();
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode != 200) {
			showDialog(1);
			return;
		}
		CalendarEvent found = null;
		for (CalendarEvent event : parser.getData()) {
			if (guid == null || guid.equalsIgnoreCase(event.getGuid())) {
				found = event;
				break;
			}
		}
		if (found == null) {
			showDialog(0);
			return;
		}
		SimpleDateFormat date = new SimpleDateFormat("MMM dd yyyy", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("EEEE");
		description = found.getDescription();
		eventTitle = found.getTitle();
		eventDate = date.format(found.getDate());
		eventDay = day.format(found.getDate());
		eventTime = found.getEventTime();
		eventUTCTime = found.getUTCTime();
		eventAllDay = found.getAllday();
		eventTimeOverride = found.getEventTimeOverride();
		if (found.getEndDate() != null && found.getEventendTime() != null) {
			eventEndDate = date.format(found.getEndDate());
			eventEndDay = day.format(found.getEndDate());
			eventEndTime = found.getEventendTime();
		}
		eventLocation = found.getLocation();
		link = found.getUrl();
		showEvent();
	}

	private void showEvent() {
		((TextView) findViewById(R.id.calendar_details_title)).setText(eventTitle);
		((TextView) findViewById(R.id.calendar_details_date)).setText(join(eventDay, eventDate));
		setTextOrHide(R.id.calendar_details_time, getTimeText());
		String end = null;
		if (!TextUtils.isEmpty(eventEndDate))
			end = getString(R.string.calendarEnds) + " " + join(eventEndDay, eventEndDate) + " " + eventEndTime;
		setTextOrHide(R.id.calendar_details_enddate, end);
		setTextOrHide(R.id.calendar_details_location, eventLocation);

		WebView webView = (WebView) findViewById(R.id.calendar_details_description);
		if (!TextUtils.isEmpty(description)) {
			webView.setVisibility(View.VISIBLE);
			webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
		} else {
			webView.setVisibility(View.GONE);
		}
		findViewById(R.id.calendar_details_link).setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
	}

	/**
	 * The override text (longer than 2 characters) wins; ALLDAY "1" shows "All Day", "3" no time.
	 */
	private String getTimeText() {
		if (eventTimeOverride != null && eventTimeOverride.length() > 2)
			return eventTimeOverride;
		if ("1".equals(eventAllDay))
			return getString(R.string.all_day);
		if ("3".equals(eventAllDay))
			return null;
		return eventTime;
	}

	private static String join(String day, String date) {
		if (TextUtils.isEmpty(day))
			return date;
		return day + ", " + date;
	}

	private void setTextOrHide(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void openLink() {
		if (TextUtils.isEmpty(link))
			return;
		if (Utils.getFileExtension(link).equalsIgnoreCase("pdf")) {
			Utils.downloadPdf(this, link);
			return;
		}
		Intent web = new Intent(this, URLWebView.class);
		web.putExtra("Link", link);
		web.putExtra("Title", eventTitle);
		web.putExtra("Callingfrom", "CalendarDetails");
		startActivity(web);
	}

	/**
	 * Writes the event into the phone's calendar 1 (after asking for the calendar permissions),
	 * unless an event of the same title, place and start is there already.
	 */
	private void addToCalendar() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR,
					Manifest.permission.READ_CALENDAR}, CALENDAR_PERMISSION);
			return;
		}
		boolean allDay = "1".equals(eventAllDay);
		long start = Utils.getDeviceTimeZoneDate(eventUTCTime).getTime();
		// the feed's end time is "8:00 PM" or "20:00:00"; none known: the event ends as it starts
		long end = start;
		for (String pattern : new String[]{"MMM dd yyyy h:mm a", "MMM dd yyyy HH:mm:ss"}) {
			try {
				end = new SimpleDateFormat(pattern, Locale.US).parse(eventEndDate + " " + eventEndTime).getTime();
				break;
			} catch (Exception e) {
				// the other form
			}
		}
		String place = eventLocation == null ? "" : eventLocation;
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, 1);
		event.put(CalendarContract.Events.TITLE, eventTitle);
		event.put(CalendarContract.Events.DESCRIPTION, description == null ? "" : Html.fromHtml(description,
				Html.FROM_HTML_MODE_LEGACY).toString().trim());
		event.put(CalendarContract.Events.EVENT_LOCATION, place);
		event.put(CalendarContract.Events.DTSTART, start);
		event.put(CalendarContract.Events.DTEND, Math.max(start, end));
		event.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		boolean found = false;
		try (Cursor cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
				"((" + CalendarContract.Events.CALENDAR_ID + " = ?) AND (" + CalendarContract.Events.TITLE + " = ?) AND ("
						+ CalendarContract.Events.EVENT_LOCATION + " = ?) AND (" + CalendarContract.Events.DTSTART + " = ?))",
				new String[]{"1", eventTitle, place, String.valueOf(start)}, null)) {
			found = cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			// no calendar to ask: the event is added
		}
		try {
			if (!found)
				getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
			Toast.makeText(this, found ? R.string.calendarAlreadyAdded : R.string.calendarAdded, Toast.LENGTH_SHORT).show();
			ApplicationController.sendTrackerEvent("Events", "Add To Calendar", eventTitle, 0);
		} catch (RuntimeException e) {
			Toast.makeText(this, R.string.calendarNoApp, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CALENDAR_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			addToCalendar();
	}

	@Override
	public ShareData getData() {
		ShareData shareData = new ShareData();
		shareData.setName(eventTitle);
		String time = getTimeText();
		String message = eventTitle + "\n\n" + (TextUtils.isEmpty(eventLocation) ? "" : eventLocation + "\n\n")
				+ join(eventDay, eventDate) + (TextUtils.isEmpty(time) ? "" : ", " + time)
				+ (TextUtils.isEmpty(link) ? "" : "\n\n" + link);
		shareData.setTwitterMessage(message);
		shareData.setEmailBody(message);
		shareData.setEmailSubject(eventTitle);
		return shareData;
	}

	@Override
	public String getDialogTitle() {
		return getString(R.string.shareArticleTitle);
	}

	@Override
	public boolean isFacebookEnabled() {
		return "true".equals(getString(R.string.shareFacebookEnabled));
	}

	@Override
	public boolean isEmailEnabled() {
		return "true".equals(getString(R.string.shareEmailEnabled));
	}

	@Override
	public boolean isSMSEnabled() {
		return "true".equals(getString(R.string.shareSMSEnabled));
	}

	@Override
	public boolean isTwitterEnabled() {
		return "true".equals(getString(R.string.shareTwitterEnabled));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null)
			downloadTask.cancel(true);
	}
}
