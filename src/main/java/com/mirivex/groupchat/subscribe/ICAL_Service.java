package com.mirivex.groupchat.subscribe;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.Log;

import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

/**
 * Resyncs each group's iCalendar feed into the device calendar, using a cached copy of the
 * previous feed to remove the events it inserted last time.
 */
public class ICAL_Service extends IntentService
{
	private final String TAG = getClass().getSimpleName();
	private ICalendar.Component mCalendar = null;

	public ICAL_Service()
	{
		super("ICAL_Service");
	}

	public ICAL_Service(String name)
	{
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.i(TAG, "iCAL service started");

		SharedPreferences prefs = getSharedPreferences("ical_prefs", MODE_PRIVATE);
		Map<String, ?> keys = prefs.getAll();
		// Each stored preference value is a group id, and the keys are not used. Groups are
		// handled one by one, so a failure in one group does not stop the others.
		for (Entry<String, ?> entry : keys.entrySet())
		{
			try
			{
				String gid = entry.getValue().toString();
				String fileName_new = gid + "_new.ics";
				String fileName_old = gid + "_old.ics";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("gid", gid));
				params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
				String feed = Constants.buildFeedUrl(this, R.string.calendarical_feed, params);
				Log.i("Sync iCAL Feed: ", feed);

				// Both the _new and _old files live in the app cache directory. The _old file
				// records what the previous run inserted.
				String downloadDir = getCacheDir().getPath() + File.separator;
				boolean success = downloadFile(feed, downloadDir + fileName_new);
				// A failed download leaves the _old file untouched, so the next run can still
				// clean up its events.
				if (!success)
					continue;

				// The order matters here. Events from the previous feed are deleted first, then
				// the new feed is inserted, then the new file becomes the _old file for the next
				// run.
				File fileToSync = new File(downloadDir + fileName_old);
				if (fileToSync.exists())
				{
					parseICalendar(downloadDir + fileName_old, true);
					// Deleting the old file first leaves the rename target free.
					fileToSync.delete();
				}

				parseICalendar(downloadDir + fileName_new, false);
				File newFile = new File(downloadDir + fileName_new);
				newFile.renameTo(fileToSync);
			} catch (Exception e)
			{
				Log.e(TAG, "Error: " + e.getMessage());
				e.printStackTrace();
			}
		}

		stopSelf();

		Log.i(TAG, "iCAL service finished.");
	}

	/**
	 * Downloads a file from a URL
	 * 
	 * @param fileURL
	 *            HTTP URL of the file to be downloaded
	 * @param saveFilePath
	 *            path of the file to save the download to
	 * @throws java.io.IOException
	 */
	private boolean downloadFile(String fileURL, String saveFilePath) throws IOException
	{
		if (TextUtils.isEmpty(fileURL))
			return false;

		Log.i(TAG, "Downloading " + fileURL);

		URL url = new URL(fileURL);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		int responseCode = httpConn.getResponseCode();

		// always check HTTP response code first
		if (responseCode == HttpURLConnection.HTTP_OK)
		{
			String disposition = httpConn.getHeaderField("Content-Disposition");
			String contentType = httpConn.getContentType();
			int contentLength = httpConn.getContentLength();

			String fileName = "";
			if (disposition != null)
			{
				// extracts file name from header field
				int index = disposition.indexOf("filename=");
				if (index > 0)
				{
					// Skips the 10 characters of filename=" and drops the final closing quote. For
					// example, attachment; filename="cal.ics" gives cal.ics.
					fileName = disposition.substring(index + 10, disposition.length() - 1);
				}
			} else
			{
				// extracts file name from URL
				fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
						fileURL.length());
			}

			// check if file is a valid iCAl file, else stop
			if (!fileName.contains(".ics"))
			{
				Log.e(TAG, "Invalid iCAL File" + fileName);
				httpConn.disconnect();
				return false;
			}

			Log.i(TAG, "Content-Type = " + contentType);
			Log.i(TAG, "Content-Disposition = " + disposition);
			Log.i(TAG, "Content-Length = " + contentLength);
			Log.i(TAG, "fileName = " + fileName);

			// This fallback applies only when no path is given. onHandleIntent always passes a
			// cache path.
			if (TextUtils.isEmpty(saveFilePath))
				saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;

			// Delete file if already exists
			File file = new File(saveFilePath);
			if (file.exists())
				file.delete();

			// opens input stream from the HTTP connection and an output stream to save into file
			try (InputStream inputStream = httpConn.getInputStream();
				 FileOutputStream outputStream = new FileOutputStream(saveFilePath))
			{
				int bytesRead = -1;
				byte[] buffer = new byte[4096];
				while ((bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);
				}
			}

			Log.i(TAG, "File downloaded: " + saveFilePath);
			return true;
		} else
		{
			Log.i(TAG, "No file to download. Server replied HTTP code: " + responseCode);
		}
		httpConn.disconnect();
		return false;
	}

	/**
	 * Parses an iCalendar calendar and either deletes the events or syncs with
	 * local calendar
	 * 
	 * @param filePath
	 * @param doCleanUp
	 *            : Events cleanup if true
	 */
	private void parseICalendar(String filePath, boolean doCleanUp)
	{
		BufferedReader reader = null;
		String iCalData = null;
		try
		{
			reader = new BufferedReader(new FileReader(filePath));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			iCalData = sb.toString();
		} catch (FileNotFoundException e)
		{
			Log.w(TAG, "iCAL File not found." + e.getMessage());
		} catch (IOException e)
		{
			Log.w(TAG, "Could not read data from iCAL file." + e.getMessage(), e);
		} finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			} catch (IOException e)
			{
				Log.w(TAG, "Could not close InputStream.", e);
			}
		}

		if (TextUtils.isEmpty(iCalData))
			return;

		// Cleared before parsing because syncCalendar reads this field, and a failed parse must
		// not reuse the previous group's calendar.
		mCalendar = null;
		try
		{
			mCalendar = ICalendar.parseCalendar(iCalData);
		} catch (ICalendar.FormatException e)
		{
			Log.d(TAG, "Could not parse iCalendar.", e);
			return;
		}

		// A calendar with no components has nothing to insert or delete.
		if (mCalendar.getComponents() == null)
		{
			Log.d(TAG, "No events in iCalendar.");
			return;
		}

		syncCalendar(doCleanUp);
	}

	/**
	 * Syncs or Deletes iCAl Calendar Events in local calendar
	 * 
	 * @param cleanup
	 *            : delete events from local calendar if true
	 */
	private void syncCalendar(boolean cleanup)
	{
		for (ICalendar.Component comp : mCalendar.getComponents())
		{
			if (!"VEVENT".equals(comp.getName()))
			{
				continue;
			}

			String dtEnd = "";
			String dtStart = "";
			try
			{
				// get DTEND from iCAL file
				if (comp.getProperties("DTEND") != null)
					dtEnd = comp.getProperties("DTEND").get(0)
							.getValue();

				// convert DTEND time to epoch
				SimpleDateFormat iCALDateformat = null;
				// A value without Z is read in the device's default time zone.
				// A value without a time (an all-day event) is the start of that day.
				if (dtEnd.contains("Z"))
					iCALDateformat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
				else if (!dtEnd.contains("T"))
					iCALDateformat = new SimpleDateFormat("yyyyMMdd");
				else
					iCALDateformat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

				// An event whose DTEND or DTSTART is missing or fails to parse is neither inserted
				// nor deleted.
				Date dateEnd = iCALDateformat.parse(dtEnd);

				// cleanup : only parse events that are not expired
				if (cleanup && new Date().getTime() > dateEnd.getTime())
					continue;

				// Stored as epoch milliseconds in decimal, for example 1000 for one second past
				// the epoch. deleteEvent matches these exact strings.
				dtEnd = dateEnd.getTime() + "";

				if (comp.getProperties("DTSTART") != null)
					dtStart = comp.getProperties("DTSTART").get(0)
							.getValue();

				// convert DTSTART time to epoch
				if (dtStart.contains("Z"))
					iCALDateformat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
				else if (!dtStart.contains("T"))
					iCALDateformat = new SimpleDateFormat("yyyyMMdd");
				else
					iCALDateformat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

				Date dateStart = iCALDateformat.parse(dtStart);
				dtStart = dateStart.getTime() + "";

			} catch (ParseException e1)
			{
				e1.printStackTrace();
				continue;
			}

			String summary = "";
			String location = "";
			String description = "";

			// get Summary, Location, Description from iCAL file
			if (comp.getProperties("SUMMARY") != null)
				summary = comp.getProperties("SUMMARY").get(0)
						.getValue();

			if (comp.getProperties("LOCATION") != null)
				location = comp.getProperties("LOCATION").get(0)
						.getValue();

			if (comp.getProperties("DESCRIPTION") != null)
				description = comp.getProperties("DESCRIPTION").get(0)
						.getValue();

			// During cleanup, events that have already ended were skipped above, so past events
			// stay in the local calendar.
			if (cleanup)
				deleteEvent(dtStart, dtEnd, summary, description, location);
			else
			{
				ContentValues values = new ContentValues();
				values.put(CalendarContract.Events.DTSTART, dtStart);
				values.put(CalendarContract.Events.DTEND, dtEnd);
				values.put(CalendarContract.Events.TITLE, summary);
				values.put(CalendarContract.Events.DESCRIPTION, description);
				values.put(CalendarContract.Events.EVENT_LOCATION, location);
				addEventToCalendar(values);
			}
		}

		if (cleanup)
			Log.i(TAG, "Events cleanup done in local calendar.");
		else
			Log.i(TAG, "Events Sync completed.");
	}

	/**
	 * Insert an event in local calendar
	 * 
	 * @param calEvent
	 */
	void addEventToCalendar(ContentValues calEvent)
	{
		// Get event title, date/time of event
		String eventTitle = calEvent.get(CalendarContract.Events.TITLE).toString();
		// These toString calls need TITLE and DTSTART to be present. syncCalendar always puts
		// both, defaulting to "".
		String eventStartTime = calEvent.get(CalendarContract.Events.DTSTART).toString();

		// Add event to GroupChat's Local Calendar
		calEvent.put(CalendarContract.Events.CALENDAR_ID, 1);
		calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		try
		{
			Uri eventUri = Uri.parse("content://com.android.calendar/events");
			// only insert the event if it is not already in the calendar
			if (!isEventsinCal(eventTitle, eventStartTime, false))
				getContentResolver().insert(eventUri, calEvent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Delete an event from local calendar
	 * 
	 * @param dtStart
	 *            : event start time
	 * @param dtEnd
	 *            : event end time
	 * @param title
	 *            : event title
	 * @param description
	 *            : event description
	 * @param location
	 *            : event location
	 */
	private void deleteEvent(String dtStart, String dtEnd, String title, String description, String location)
	{
		ContentResolver contentResolver = getContentResolver();
		Uri uri = Uri.parse("content://com.android.calendar/events");
		// All six columns must match exactly. An event edited in the calendar app after insertion
		// is not deleted.
		String where = Events.CALENDAR_ID + "=? and "
				+ Events.DTSTART + "=? and "
				+ Events.DTEND + "=? and "
				+ Events.TITLE + "=? and "
				+ Events.DESCRIPTION + "=? and "
				+ Events.EVENT_LOCATION + "=?";

		contentResolver.delete(uri,
				where,
				new String[] {
						String.valueOf(1),
						dtStart,
						dtEnd,
						title,
						description,
						location
				});
	}

	/**
	 * Check if event exists in local calendar
	 * 
	 * @param eventTitle
	 * @param eventStartTime
	 * @param all_day
	 * @return true if a matching event exists
	 */
	private boolean isEventsinCal(String eventTitle, String eventStartTime, boolean all_day)
	{
		Cursor cursor = null;
		ContentResolver cr = getContentResolver();

		Uri.Builder builder = Uri.parse("content://com.android.calendar/events").buildUpon();
		// All-day lookups ignore the start time. addEventToCalendar always passes false.
		if (all_day)
		// check if all day event exists
		{
			String[] selectArgs = new String[] { "1", eventTitle };
			String selection = "calendar_id = ? AND title = ?  AND allDay = 1";
			cursor = cr.query(builder.build(), new String[] { "calendar_id", "title" }, selection, selectArgs, null);
		} else
		{
			// check if event exists in calendar at event start time
			String[] selectArgs = new String[] { "1", eventTitle, eventStartTime };
			String selection = "calendar_id = ? AND title = ? AND dtstart = ?";
			cursor = cr.query(builder.build(), new String[] { "calendar_id", "title", "dtstart" }, selection,
					selectArgs, null);
		}

		if (cursor.getCount() > 0)
		{
			cursor.close();
			return true;
		} else
		{
			cursor.close();
			return false;
		}
	}

	/**
	 * Convert iCAL time to Local Time
	 * 
	 * @param OurDate
	 * @return
	 */
	private String convertTimeZoneToLocal(String OurDate)
	{
		SimpleDateFormat iUTCformat = null;
		Date dateUTC = null;
		// Returned unchanged when parsing or formatting throws.
		String time = "00-00-0000 00:00";
		try
		{
			if (OurDate.contains("Z"))
			{
				iUTCformat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
			} else
				iUTCformat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

			iUTCformat.setTimeZone(TimeZone.getTimeZone("EDT"));
			dateUTC = iUTCformat.parse(OurDate);

			SimpleDateFormat iLocalformat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
			iLocalformat.setTimeZone(TimeZone.getTimeZone("IST"));

			time = iLocalformat.format(dateUTC);
		} catch (Exception e)
		{
		}

		return time;
	}
}
