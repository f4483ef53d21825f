/*
 * Shows one sport's game schedule as a list and can copy the listed games into the device
 * calendar. On each resume, retreiveFeed starts a download only while the parser holds no games,
 * passing the sport ID and any stored campus ID; onFeedRetrevied then calls setList, which binds
 * the parser's games to CustomAdapter and opens SportsScheduleDetails when a row is tapped. The
 * forward button, labelled for subscribing, asks for confirmation and then runs addCalendarEvent
 * over the same game list. The scheduleParser field is the shared state: the adapter, the click
 * handler and the calendar export all read their games from it.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XAthletics.Model.Game;
import com.talredex.Mirivex.XAthletics.Parser.ScheduleParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SportsSchedule extends TopNavStyler
{
	private CustomAdapter listAdapter;
	/**
	 * Created once per activity, so games parsed by one download stay here; retreiveFeed checks
	 * its game count to skip downloading again on later resumes.
	 */
	protected ScheduleParser scheduleParser = new ScheduleParser();

	private String strGameName, strSportID;
	/**
	 * Overwritten in onCreate from a boolean resource; when false, setList never shows the
	 * subscribe text on the forward button.
	 */
	private boolean useScheduleSubscribe = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// GameName and SportID come from the launching intent and are passed on to the top-nav
		// picker, the details screen and the calendar description; SportID is sent as the s
		// parameter of the feed request.
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");

		useScheduleSubscribe = getResources().getBoolean(R.bool.useScheduleSubscribe);

		setActivityTitle(strGameName);

		listView.setDividerHeight(0);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every resume, including the return from the details screen, but the download
		// only starts while no games are parsed.
		retreiveFeed();
	}
	
	@Override
	protected void onTopNavClicked(View v, SubModuleData.SubModule subModule)
	{

		Log.d("Test", subModule.getSubModuleID() + "");

		// Tapping the tab for this screen does nothing; any other tab starts the activity the
		// picker chooses and finishes this one so it leaves the back stack.
		if(!subModule.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier()))
		{
			Intent intent = AthleticsTopNavActivitiyPicker.pickActivity(this, subModule,subModuleItems, strGameName, strSportID);

			startActivity(intent);
			finish();
		}
	}
	
	
	/**************Method to retreive feed***************/
	@Override
	protected void retreiveFeed()
	{
		SharedPreferences sharedPref = getSharedPreferences("u360prefs",Context.MODE_PRIVATE);
		// Defaults to the literal "none", which is treated the same as an empty value: no CampusId
		// argument is sent.
		String campusID = sharedPref.getString("athleticsCampusID", "none");

		// After a successful download the count is above zero, so later resumes reuse the parsed
		// games instead of downloading again.
		if(scheduleParser == null || scheduleParser.getSchedule().getGameCount()==0)
		{	
			progressBar.setVisibility(View.VISIBLE);
			
			List <NameValuePair> l_oArgs = new ArrayList<NameValuePair>();
			
			l_oArgs.add(new BasicNameValuePair("s", strSportID));
			if(!campusID.equals("none")&&!campusID.isEmpty())
			{
				l_oArgs.add(new BasicNameValuePair("CampusId", campusID));
			}

			String feedUrl = Utils.buildFeedUrl(this, R.string.athleticsScheduleFeed, l_oArgs);
			// The cache key is per sport and campus, so different sports or campuses never share a stored feed.
			downloadTask = new DownloadOrRetrieveTask(this, "Athletics_Schedule_" + strSportID + "_" + campusID, null, feedUrl, scheduleParser, false, this);
			downloadTask.execute();
		}
	}
	/*******Set list*********/
	@Override
	protected void setList()
	{
		progressBar.setVisibility(View.GONE);
		
		listView.setSelector(R.drawable.list_view_normal_selector);
			
		//Set up the list based upon the information in the feed parser.
		listAdapter = new CustomAdapter(this, scheduleParser.getSchedule().getGames(), R.layout.xathletics_scheduleevent_row);
		
		listView.setAdapter(listAdapter);

		// The subscribe label appears only when the resource flag is set and there is at least one
		// game; onForwardButtonPressed repeats the game-count check before offering the export.
		if(useScheduleSubscribe)
		{
			if(scheduleParser.getSchedule().getGameCount()>0)
			{
				forwardTextView.setText(getResources().getString(R.string.subscribeString));
				forwardTextView.setVisibility(View.VISIBLE);
			}
		}
		
        listView.setOnItemClickListener((parent, view, position, id) -> {
			//Open the details page for the selected game.
			Game item = listAdapter.getItem(position);

			Intent detailsIntent = new Intent(context, SportsScheduleDetails.class);

			detailsIntent.putExtra("GameName", strGameName);
			detailsIntent.putExtra("Title", item.getTitle());
			detailsIntent.putExtra("Opponent", item.getOpponent());
			// A game without a date sends empty strings for both EventDate and EventDay; otherwise
			// they are formatted with the default locale as abbreviated month, two-digit day and
			// four-digit year, and as the full day name.
			detailsIntent.putExtra("EventDate", item.getDate() == null ? "" : new SimpleDateFormat("MMM dd yyyy").format(item.getDate()));
			detailsIntent.putExtra("EventDay", item.getDate() == null ? "" : new SimpleDateFormat("EEEE").format(item.getDate()));
			detailsIntent.putExtra("EventLocation", item.getLocation());
			detailsIntent.putExtra("EventTime", item.getEventTime());
			detailsIntent.putExtra("EventTimeOverride", item.getTimeOverride());
			detailsIntent.putExtra("Description", item.getDescription());

			startActivityForResult(detailsIntent, 0);
		});
		
		listView.requestLayout();
		listView.invalidate();
        listView.setVisibility(View.VISIBLE);

		//Restore the list's scroll position.
		setListPositon();
	}
	
	
	@Override
	public void onFeedRetrevied(int statusCode)
	{
		// Only HTTP 200 counts as success; any other status hides the spinner and shows the dialog
		// with id 1.
		if(statusCode == 200)
		{
			if(scheduleParser.getSchedule().getGameCount() > 0)
			{
					setList();
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this,R.string.schedule_none,Toast.LENGTH_LONG).show();
				//This is to reset athleticsCampusID to none
				SharedPreferences sharedPref = getSharedPreferences("u360prefs",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();

				// Dropping the stored campus means the next retreiveFeed, on the next resume,
				// requests the sport without a CampusId, since the game count is still zero.
				editor.putString("athleticsCampusID", "none");
				editor.apply();
			}
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}//End feedrecevied
	
	
	/********************getDateString**************************/
	@Override
	public  String getDateString(String str)
	{
		// Builds its result from the first words of str: the word after the second space, a space,
		// then the word after the first space with its trailing space. For "w1 w2 w3 w4" the first
		// loop yields "w3", the separator makes "w3 ", and the second loop appends "w2 " to give
		// "w3 w2 ". With no spaces the result is a single space.
		StringBuilder input = new StringBuilder();
		StringBuilder result = new StringBuilder();
		
		int count = 0;
		
		Log.e(getClass().getSimpleName()," Date in Getview str "+str);
		
		for(int i=0;i<str.length();i++)
		{
			char ch = str.charAt(i);

			if(ch==' ')
			{
				count++;
				
				// On the second space the following word is copied; setting i to the space that
				// ends it makes the outer loop resume after that space, so it is not counted as a
				// third.
				if(count ==2)
				{
					for(int j=i+1;j<str.length();j++) 
					{

						ch = str.charAt(j);
						
						if(ch==' ')
						{
							i = j;
							break;
						}
						result.append(ch);
					}
				}
			}
			else
			{
				input.append(ch);
			}
		}
		
		result.append(' ');

		for(int i=0;i<str.length();i++)
		{
			char ch = str.charAt(i);

			if(ch==' ')
			{
				for(int j=i+1;j<str.length();j++) // +1 is added so that
				// the first ' ' is not added
				{

					ch = str.charAt(j);
					result.append(ch);
					if(ch==' ')
					{
						break;
					}

				}
				// Only the first space is handled; if no closing space follows, the rest of the
				// string is appended.
				break;
			}
			else
			{
				input.append(ch);
			}
		}
		return result.toString();
	}

	
	//****************CustomAdapter*************************//
	class CustomAdapter extends ArrayAdapter<Game>
	{
		/**
		 * Holds the same list that is passed to super, so games.get(position) reads the games the
		 * adapter serves through getItem.
		 */
		Activity context;
		int resource;
		ArrayList<Game> games;
		
		CustomAdapter(Activity context, ArrayList<Game> games, int resource)
		{
			super(context, resource, games);
			
			this.context = context;
			this.resource = resource;
			this.games  = games;
		}//Constructor: CustomAdapter

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep their earlier padding and background, which is why each branch
			// below sets them explicitly.
			if (convertView == null)
			{
				convertView = context.getLayoutInflater().inflate(resource, null);
			}//End ifconVertview null
			
			if(bottomBarType!=R.layout.ui_bottombar_wheel)
			{
				// Only the last row gets extra bottom padding of 40 density-scaled pixels, e.g. 80
				// px at density 2, and only when the bottom bar is not the wheel layout.
				if(position==getCount() -1)
					convertView.setPadding(0, 0, 0, (int) (40*ApplicationController.density));
				else
					convertView.setPadding(0, 0, 0, 0);
			}
			
			if(!isAccessibilityEnabled)	{
				RelativeLayout mainLayout = (RelativeLayout) convertView.findViewById(R.id.xathletics_schedulerow_mainlayout);

				// Alternating stripes, odd positions white and even positions gray, are skipped
				// when accessibility is enabled.
				if(position%2!=0)
                    mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                else
                    mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
			}
			
			TextView eventTitle = convertView.findViewById(R.id.xathletics_schedulerow_EventTitle);
			eventTitle.setText(games.get(position).getOpponent());
			
			TextView date = convertView.findViewById(R.id.xathletics_schedulerow_eventdate);
			String strdate = games.get(position).getEventTime();
			// The "DontShow" marker, compared ignoring case, blanks the date; any other value is
			// formatted by Utils.
			strdate = strdate.equalsIgnoreCase("DontShow") ? "" : Utils.getAthleticsScheduleDate(strdate);
			date.setText(strdate);
			
			TextView gametime = convertView.findViewById(R.id.xathletics_schedulerow_eventtime);
			
            // Time text precedence: "DontShow" gives a single space, a time part of 00:00:00 gives
            // "TBD", otherwise the formatted time in upper case; a non-empty override then
            // replaces whichever was chosen.
            if(games.get(position).getEventTime().equalsIgnoreCase("DontShow"))
            {
                gametime.setText(" ");
            }
            else if(getTimeString(games.get(position).getEventTime()).trim().equalsIgnoreCase("00:00:00"))
			{
				gametime.setText("TBD");
			}
			else
			{
				gametime.setText(Utils.getNewsTimeZoneTime(games.get(position).getEventTime()).toUpperCase());
			}
			
			String gameTimeOverride = games.get(position).getTimeOverride();
			if(gameTimeOverride != null && !gameTimeOverride.equalsIgnoreCase("")){
				gametime.setText(gameTimeOverride);
			}
			
			TextView eventLocation = convertView.findViewById(R.id.xathletics_schedulerow_EventLocation);
			eventLocation.setText(games.get(position).getLocation());
			
			TextView homescore= convertView.findViewById(R.id.xathletics_schedulerow_HomeScore);
			homescore.setText(games.get(position).getHomeScore());
			
			TextView opponentscore= convertView.findViewById(R.id.xathletics_schedulerow_OpponentScore);
			opponentscore.setText(games.get(position).getOpponentScore());
			
			TextView eventResult= convertView.findViewById(R.id.xathletics_schedulerow_EventResult);
			eventResult.setText(games.get(position).getResult());

			return ((BaseActivity)context).getCustomRow(context, convertView);
		}//End function getview
	}//End class CustomAdapter
	
	
	@Override
	protected String getCurrentCodeSegmentIdentifier()
	{
		// Compared in onTopNavClicked with a tab's code identifier to detect the tab of this
		// screen.
		return "athletics_schedule";
	}
	
	@Override
	protected void onForwardButtonPressed(View v)
	{
		super.onForwardButtonPressed(v);
		
		// The superclass handler always runs first; the confirmation dialog appears only once
		// games are parsed.
		if(scheduleParser!=null && scheduleParser.getSchedule().getGameCount()!=0)
		{
			new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.scheduledialogString))
			    .setPositiveButton("Yes", dialogClickListener)
			    .setNegativeButton("No", dialogClickListener).show();
		}
	}
	
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
		        
	        	progressBar.setVisibility(View.VISIBLE);
		       
	        	// The export runs inside this click callback and hides the spinner itself when it
	        	// finishes.
	        	addCalendarEvent(scheduleParser.getSchedule().getGames());

	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	            dialog.dismiss();
	            break;
	        }
	    }
	};

	/**
	 * Adds one calendar event per game, skipping games whose event time does not parse and games
	 * already present. A game counts as present when calendar_id 1 holds an event with the same
	 * title, location and start millis, so running the export twice adds nothing new. The final
	 * toast is shown even if some games were skipped.
	 */
	private void addCalendarEvent(ArrayList<Game> arrGames)
	{
		for(Game objGame:arrGames)
		{
			String title = objGame.getTitle();
			String opponent = objGame.getOpponent();
			String timeOverride = objGame.getTimeOverride();
			String location =  objGame.getLocation();
			String eventTime = objGame.getEventTime();

			// kk is the 1–24 hour field. EEE and MMM are parsed as English names.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
			Date parsedDate = null;
			try {
				parsedDate = simpleDateFormat.parse(eventTime);
			} catch (ParseException e) {
				e.printStackTrace();
				continue;
			}
			
			
			ContentValues values = new ContentValues();

			values.put("calendar_id", 1);
			// An override longer than two characters is appended, e.g. "Home Game" with override
			// "TBA" becomes "Home Game, TBA"; a two-character override is left out. The duplicate
			// query uses this final title.
			if(timeOverride!=null && timeOverride.length()>2)
				title += ", "+timeOverride;
			values.put("title", title);
			String description = "";
			if(!opponent.isEmpty())
				description = "Opponent: "+opponent+"\n";
			description += "Game: "+strGameName;
			values.put("description", description);
			values.put("eventLocation", location);
			// Start and end are the same instant, giving a zero-length timed event.
			values.put("dtstart", parsedDate.getTime());
			values.put("dtend", parsedDate.getTime());
			values.put("allDay", 0);
			values.put("hasAlarm", 0);
			values.put("eventTimezone", TimeZone.getDefault().getID());
			
		    Uri url;
			// Froyo and later use the com.android.calendar authority; older releases use the
			// calendar authority.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				url = Uri.parse("content://com.android.calendar/events");
			}
			else
			{
				url = Uri.parse("content://calendar/events");
			}
			
			boolean eventExists = false;
			
			try
			{
				String where = "((calendar_id = ?) AND (title = ?) AND (eventLocation = ?)AND (dtstart = ?))";
				String[] whereParameters = new String[]{"1", title,location, String.valueOf(parsedDate.getTime())};

				Cursor cursor = context.getContentResolver().query(url, null, where, whereParameters, null);

				if(cursor.getCount() > 0)
				{
					eventExists = true;
				}
				cursor.close();
			}
			catch(Exception e)
			{
				Log.e("Schedule", e.getMessage());
			}
			
			if(!eventExists)
				context.getContentResolver().insert(url, values);
		} //End for(Game objGame:arrGames)
		
		progressBar.setVisibility(View.GONE);
		Toast.makeText(SportsSchedule.this
				, "All Schedules saved in Calendar!"
				, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){}
}
