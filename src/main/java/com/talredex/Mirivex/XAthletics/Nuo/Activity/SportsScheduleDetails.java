/*
 * Shows the details of one game passed in as intent extras and lets the user share it or add it to
 * the device calendar. onCreate copies the extras into fields and wires the share button to a
 * ShareDialog that takes this activity as its ShareDataProvider; onResume fills the views from
 * those fields. Tapping the add-event row either asks for calendar permissions, with
 * onRequestPermissionsResult doing the add once the first permission is granted, or calls
 * addCalendarEvent directly. The on-screen date line and the shared message follow the same rules
 * built from eventTime, eventTimeoverride and eventDay.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SportsScheduleDetails extends BaseFrameActivity implements ShareDataProvider
{
	String strGameName;
	/**
	 * Every field here is set from the extras in onCreate, so these initial values are replaced;
	 * an extra the sender left out becomes null.
	 */
	String  strTitle, strOpponent= "", eventDate, eventDay, strlocation, eventTime, eventTimeoverride = null, description;
	
	RelativeLayout addEventLayout;
	private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.xathletics_nuo_sportsschedule_details);
		
		Bundle extras = getIntent().getExtras();
		strGameName = extras.getString("GameName");
		strTitle = extras.getString("Title");
		strOpponent = extras.getString("Opponent");
		eventDate = extras.getString("EventDate");
        eventDay = extras.getString("EventDay");
		strlocation = extras.getString("EventLocation");

		eventTime = extras.getString("EventTime");
		eventTimeoverride = extras.getString("EventTimeOverride");
		description = extras.getString("Description");
		setActivityTitle(strGameName);
		
		// The dialog reads this activity back through getData, getDialogTitle and the is...Enabled
		// methods.
		shareDialog= new ShareDialog(this, this);

		shareButton.setVisibility(View.VISIBLE);

		shareButton.setOnClickListener(view -> shareDialog.showDialog(context));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The request code is not checked; the first result, WRITE_CALENDAR in the request built
		// in setDataToViews, decides whether the event is added.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			addCalendarEvent();
		}
	}

	/**
	 * Single-game version of the list's calendar export. A missing or unparseable time stops with a
	 * failure toast, and a duplicate on calendar 1 is reported, not inserted.
	 */
	private void addCalendarEvent() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
		Date parsedDate = null;
		
		try {
			parsedDate = simpleDateFormat.parse(eventTime);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(SportsScheduleDetails.this
					, "Failed to add Schedule!"
					, Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		ContentValues values = new ContentValues();
	 
		values.put("calendar_id", 1);
		String title = strTitle;
		// Same title rule as the list export; the duplicate query below matches on this combined
		// title.
		if(eventTimeoverride!=null && eventTimeoverride.length()>2)
			title += ", "+eventTimeoverride;
		values.put("title", title); 	
		String description = "";
		if(!strOpponent.isEmpty())
			description = "Opponent: "+strOpponent+"\n";
		description += "Game: "+strGameName;
		values.put("description", description);
		values.put("eventLocation", strlocation);		
		values.put("dtstart", parsedDate.getTime());
		values.put("dtend", parsedDate.getTime());
		values.put("allDay", 0);
		values.put("hasAlarm", 0);
		values.put("eventTimezone", TimeZone.getDefault().getID());
			
	    Uri url;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			url = Uri.parse("content://com.android.calendar/events");
		}
		else
		{
			url = Uri.parse("content://calendar/events");
		}
		
		boolean isEventExists = false;
		
		try
		{
			String where = "((calendar_id = ?) AND (title = ?) AND (eventLocation = ?)AND (dtstart = ?))";
			// Matches on calendar_id, title, location and exact start millis; a failed query is
			// only logged and leads to an insert.
			String[] whereParameters = new String[]{"1", title,strlocation, String.valueOf(parsedDate.getTime())};

			Cursor cursor = context.getContentResolver().query(url, null, where, whereParameters, null);

			if(cursor.getCount() > 0)
			{
				isEventExists = true;
			}
			cursor.close();
		}
		catch(Exception e)
		{
			Log.e("Schedule", e.getMessage());
		}
		
		if(!isEventExists)
		{
			context.getContentResolver().insert(url, values);
			Toast.makeText(SportsScheduleDetails.this
				, "Schedule saved in Calendar!"
				, Toast.LENGTH_SHORT).show();
		}
		else
		{
		Toast.makeText(SportsScheduleDetails.this
				, "Schedule Already saved in Calendar!"
				, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		//Set the data to the views.
		setDataToViews();
	}//End function onResume()

	/***************Method to set data to views************************/
	private void setDataToViews()
	{ 
		// One configured instance name shows the opponent as the title; any other instance shows
		// the game title.
		if(getResources().getString(R.string.instanceName).equalsIgnoreCase("farbrook")) {
			setData(R.id.xathletics_sportsschedule_title, strOpponent);
		} else
			setData(R.id.xathletics_sportsschedule_title, strTitle);

		setData(R.id.xathletics_sportsschedule_location, strlocation);

		TextView textView = findViewById(R.id.xathletics_sportsschedule_location);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setTextColor(Color.BLUE);
		// Web addresses inside the location text become links.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		// Tapping the location opens a maps search for the URL-encoded location text.
		textView.setOnClickListener(view -> {
			String url = "http://maps.google.co.in/maps?q="+Uri.encode(strlocation);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		});

		// The description section is made visible only when a Description extra was passed.
		if(description != null)
		{
			findViewById(R.id.schedule_details).setVisibility(View.VISIBLE);
			setData(R.id.schedule_description, description);
		}
		
		addEventLayout = findViewById(R.id.xathletics_sportsschedule_addEvent);
		// When the checkPermissions resource is false the add-event row is hidden, so this screen
		// never writes to the calendar.
		if(!getResources().getBoolean(R.bool.checkPermissions)) {
			addEventLayout.setVisibility(View.GONE);
		}
		else{
			addEventLayout.setOnClickListener(view -> {
				// Asks for write and read calendar access on Android 6.0 or later when write
				// access is missing; the add then happens in onRequestPermissionsResult instead of
				// here.
				if(getResources().getBoolean(R.bool.checkPermissions) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR,
							Manifest.permission.READ_CALENDAR}, 101);
				}
				else {
					try {
						addCalendarEvent();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// With no event time (or "DontShow"), the date from the list screen is shown as is (empty for "DontShow").
		if(eventTime == null || eventTime.equalsIgnoreCase("DontShow"))
		{
			setData(R.id.xathletics_sportsschedule_date, eventDate);
		}
		else
		{
			//Event with a date and time
			String date = Utils.getAthleticsScheduleDate(eventTime);

			// An override longer than two characters takes the place of the formatted time: day,
			// the Utils date, then the override. Otherwise the date is recomputed by
			// getDateMonthYear and the line is day, date and time separated by commas.
			if(eventTimeoverride != null && eventTimeoverride.length() > 2)
			{
				setData(R.id.xathletics_sportsschedule_date,(eventDay + ", " + date + " " + eventTimeoverride));
			}
			else
			{
				String time = Utils.getNewsTimeZoneTime(eventTime);

				date = getDateMonthYear(eventTime);

				setData(R.id.xathletics_sportsschedule_date,(eventDay + ", " + date + ", " + time));
			}
		}
	}
	
	/**
	 * Converts text in the "EEE, dd MMM yyyy kk:mm:ss ZZZ" pattern to "MMM dd yyyy". Text in
	 * another pattern gives "".
	 */
	public static String getDateMonthYear(String pubdate)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
		Date parsedDate = null;

		try {
			 parsedDate = simpleDateFormat.parse(pubdate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		
		// Output uses the default locale, while the parsing above uses English names.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
		
		return sdf.format(parsedDate);
	}

	
	/*****************Method to set Details*********/
	private void setData(int id, String data)
	{
		((TextView) findViewById(id)).setText(data);
	}

	
	@Override
	protected void onBackButtonPressed(View v)
	{
		super.onBackButtonPressed(v);
		// Closes the details screen after the base back handling.
		finish();
	}
	
	@Override
	public ShareData getData()
	{
		ShareData shareData = new ShareData();
		shareData.setName(strTitle);
		String message;

		// Same branching as the date line in setDataToViews; title, location and date are
		// separated by blank lines, and one text serves as both the tweet and the email body.
		if(eventTime == null || eventTime.equalsIgnoreCase("DontShow"))
		{
			message =strTitle + "\n\n" + strlocation + "\n\n" + eventDate;
		}
		else
		{
			//Event with a date and time
			String date = Utils.getAthleticsScheduleDate(eventTime);

			if(eventTimeoverride != null && eventTimeoverride.length() > 2)
			{
				message =strTitle + "\n\n" + strlocation + "\n\n" + eventDay + ", " + date + " " + eventTimeoverride;
			}
			else
			{
				String time = Utils.getNewsTimeZoneTime(eventTime);

				date = getDateMonthYear(eventTime);

				message =strTitle + "\n\n" + strlocation + "\n\n" + eventDay + ", " + date + ", " + time;
			}
		}

		shareData.setTwitterMessage(message);
		shareData.setEmailBody(message);
		// The email subject is the opponent, not the title.
		shareData.setEmailSubject(strOpponent);

		return shareData;
	}

	@Override
	public boolean isEmailEnabled()
	{
		// Each share channel is on only when its string resource is exactly "true", compared
		// case-sensitively.
		return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}

	@Override
	public boolean isFacebookEnabled()
	{
		return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}

	@Override
	public boolean isSMSEnabled()
	{
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled()
	{
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}

	@Override
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}
}
