/*
 * Shows one sport's schedule as a list, fetched from a feed either by sport id or by a guid entry.
 * onCreate reads the intent extras, picks the mode and sets up the top bar and list. onResume
 * starts a DownloadOrRetrieveTask that is handed scheduleParser and reports back through
 * onFeedRetrevied, which builds the list from that parser's games or shows a toast or failure
 * dialog; retry from the dialog repeats the same request. Tapping a row opens its details, and the
 * forward button offers to copy every game into the device calendar, skipping ones already there.
 */
package com.talredex.Mirivex.XAthletics.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.BackButtonListener;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.Game;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsScheduleDetails;
import com.talredex.Mirivex.XAthletics.Parser.ScheduleParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements OnFeedRetreivedListener so the download task can call onFeedRetrevied here when it
 * ends.
 */
public class ScheduleEvent extends BaseFrameActivity implements OnFeedRetreivedListener{

	public static final String TAG = "AthleticsSchedule";
	private ListView listview;
	static boolean finish_flag;
	RelativeLayout newsLayout = null;
	RelativeLayout scheduleLayout = null;
	LinearLayout fullLayout = null;
	RelativeLayout progress_layout =null;
	String GameName = null;
	String SportId = null;
	private DownloadOrRetrieveTask downloadTask;
	private String strGUID;
	/**
	 * True only when the guid extra is longer than 3 characters; it selects the entry feed and
	 * turns off the download cache.
	 */
	private boolean isGUIDSet;
	private Bundle extra;
	/**
	 * Shared by the download task, the list adapter, the row click handler and the calendar
	 * export; it is set to null in onDestroy, and onResume treats null like an empty schedule.
	 */
	private ScheduleParser scheduleParser = new ScheduleParser();
	private boolean isAccessibilityEnabled = false;
	private boolean isAthleticsNewsEnabled = true;
	private static final int C2DM_ID = 9999;
	/**
	 * Overwritten in onCreate from a boolean resource; decides whether the forward button is
	 * labelled for subscribing once games exist.
	 */
	private boolean useScheduleSubscribe = true;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_scheduleevent_main);

		this.context = this;
		this.isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		
		//get the arguments needed to construct the request
		this.extra = getIntent().getExtras();
		this.useScheduleSubscribe = getResources().getBoolean(R.bool.useScheduleSubscribe);
		// Bundle.getBoolean gives false when the key is absent, so a missing extra hides the
		// news/schedule bar.
		this.isAthleticsNewsEnabled = extra.getBoolean("AthleticsNewsEnabled");

		//get the bundle data
		GameName = extra.getString("GameName"); 
		SportId = extra.getString("SportId"); 

		// Callers may send the id under either capitalization; "SportId" wins when both are
		// present.
		if(SportId == null)
			SportId = extra.getString("SportID");
		
		this.strGUID = extra.getString("guid");

		// A guid of 3 characters or fewer, such as "abc", counts as unset and the sport feed is
		// used.
		if (strGUID != null && strGUID.length()>3)
		{
			this.isGUIDSet = true;
			//clear schedule parser if this is a GUID'd data stream!
			this.scheduleParser = new ScheduleParser();
			// set the title bar name from the bundle
			GameName = extra.getString("TitleBarName");  
		}
		else
		{
			this.isGUIDSet = false;
		}
		
		// Color Scheme
		Utils.setTopBarStyle(this,R.id.xathletics_schedulemain_leftHalftone,R.id.xathletics_schedulemain_leftShine);
		Utils.setTopBarStyle(this,R.id.xathletics_schedulemain_rightHalftone,R.id.xathletics_schedulemain_rightShine);

		setActivityTitle(GameName);

		fullLayout = (LinearLayout) findViewById(R.id.xathletics_schedulemain_full_layout);
		fullLayout.setBackgroundColor(0xFF000000);
		if(!this.isAthleticsNewsEnabled)
		{
			// Make top buttons invisible
			// go to Straight to schedule
			fullLayout.setVisibility(View.GONE);
		}
		else
		{
			fullLayout.setVisibility(View.VISIBLE);
		}

		newsLayout = (RelativeLayout)findViewById(R.id.xathletics_schedulemain_left_layout);
		newsLayout.setOnClickListener(NewsLayoutListener);
		findViewById(R.id.xathletics_schedulemain_leftShine).setOnClickListener(NewsLayoutListener);

		scheduleLayout = (RelativeLayout)findViewById(R.id.xathletics_schedulemain_right_layout);
		listview = (ListView) findViewById(R.id.xathletics_schedulemain_list);
		
		// The highlight colours are applied only when accessibility is off; with it on, the list
		// instead gets 2-pixel black dividers.
		if(!this.isAccessibilityEnabled)
		{
			// By default right side list is displayed
			newsLayout.setBackgroundResource(R.color.hilite_blue);
			scheduleLayout.setBackgroundResource(R.color.mirivex_blue);
		}
		
		if(this.isAccessibilityEnabled)
		{
			listview.setDivider(getResources().getDrawable(R.color.black));
			listview.setDividerHeight(2);
		}
		Utils.enableFocusToList(context, listview);
		setFocusFlowToBB(listview, R.id.xathletics_schedulemain_list);
		
		//Clear old notifications
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification posted under C2DM_ID, so opening the schedule clears it.
        mNotificationManager.cancel(C2DM_ID); 
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		// Dropping the parser makes later checks in onResume and onForwardButtonPressed see no
		// games.
		scheduleParser = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// "none" is the fallback when no campus was stored, and it keeps the CampusId parameter
		// out of the request.
		String currentCampusID = getSharedPreferences("u360prefs",MODE_PRIVATE).getString("athleticsCampusID", "none");
		
		// Downloads only while no games are loaded, so returning to a screen that already shows a
		// list does not fetch again.
		if(scheduleParser == null || scheduleParser.getSchedule().getGameCount() == 0)
		{
			progressBar.setVisibility(View.VISIBLE);
			
			String url = "";
			if (!this.isGUIDSet){
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("s", SportId));
				// In the sport branch only "none" is excluded, so an empty stored campus id still
				// adds an empty CampusId; the guid branch also drops the empty string.
				if(!currentCampusID.equals("none"))
				{
					paramsList.add(new BasicNameValuePair("CampusId", currentCampusID));
				}			
				url = Utils.buildFeedUrl(this, R.string.athleticsScheduleFeed, paramsList);
			}
			else{
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("guid", this.strGUID));
				if (!currentCampusID.equals("none") && !currentCampusID.isEmpty())
				{
					paramsList.add(new BasicNameValuePair("CampusId", currentCampusID));
				}
				url = Utils.buildFeedUrl(this, R.string.athleticsEntryFeed, paramsList);
			}
				
			// The cache key joins campus and sport, e.g. campus "12" and sport "5" give
			// "Athletics_Schedule_12_5"; in guid mode a missing SportId turns into the text "null"
			// in the key.
			downloadTask = new DownloadOrRetrieveTask(this, "Athletics_Schedule_"+ currentCampusID +"_" + SportId, null, url, scheduleParser, false, this);
			if (this.isGUIDSet)
			{
				// Guid data is always fetched fresh instead of coming from the cache.
				downloadTask.setCacheMode(false);
			}
			downloadTask.execute();
		}
		
	}
	
	/**
	 * Set the schedule to the ListView created via XML
	 * Loop through each game and populate the list with data
	 */
	private void setList(){
			
		// The adapter gets the parser's own game list, so row positions match indexes in
		// scheduleParser's schedule.
		listview.setAdapter(new CustomAdapter(context, scheduleParser.getSchedule().getGames(), R.layout.xathletics_scheduleevent_row));
		
		// The forward label is shown only when subscribing is enabled and at least one game was
		// parsed.
		if(useScheduleSubscribe && scheduleParser.getSchedule().getGameCount()>0)
		{
			this.forwardTextView.setText(this.getResources().getString(R.string.subscribeString));
			this.forwardTextView.setVisibility(View.VISIBLE);
		}
	
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
					
				// Position is used straight as an index into the same list the adapter shows.
				Game g = scheduleParser.getSchedule().getGames().get(position);
				
				Intent i = new Intent(context, SportsScheduleDetails.class);
				i.putExtra("GameName", GameName);
				i.putExtra("Title", g.getTitle());
				i.putExtra("Opponent", g.getOpponent());
				
				// Formats as abbreviated month, two-digit day and four-digit year, and the day as
				// the full weekday name; a game without a date sends empty strings for both.
				String date_str = g.getDate() == null ? "" : new SimpleDateFormat("MMM dd yyyy").format(g.getDate());
                String day = g.getDate() == null ? "" : new SimpleDateFormat("EEEE").format(g.getDate());
                i.putExtra("EventDate", date_str);
                i.putExtra("EventDay", day);
                i.putExtra("EventLocation", g.getLocation());                     
                i.putExtra("EventTime", g.getEventTime()); 
                i.putExtra("EventTimeOverride", g.getTimeOverride()); 
							
				startActivityForResult(i, 0);
			}
			});
	}
	/**
	 * Returns the third space-separated word, a space, then the second word with its trailing
	 * space: "a b c d" gives "c b ". The first loop copies the word after the second space, and
	 * the second loop copies the word after the first space.
	 */
	@Override
	public String getDateString(String str)
	{
        StringBuilder nbr = new StringBuilder(); 
        StringBuilder result = new StringBuilder();            
        Log.e(this.getClass().getSimpleName(), " Date in Getview str "+str);
        char ch;
        int count=0;
        for(int k=0;k<str.length();k++){
           ch =  str.charAt(k);         
           if(ch == ' '){
            count++;               
            if(count ==2){    
             for(int j=k+1;j<str.length();j++){    
                 ch = str.charAt(j);
                 // Setting k to j makes the outer loop resume after that space, so the space that
                 // ends the third word is not counted again.
                 if(ch == ' '){                              
                   k = j;
                   break;
                  }
              result.append(ch);
              } 
            }
            }
           else{
            nbr.append(ch);
        }
        } 
        result.append(' ');             
        for(int i=0;i<str.length();i++){
         ch = str.charAt(i);
         if(ch == ' '){
          for(int j=i+1;j<str.length();j++){    
              ch = str.charAt(j);
              result.append(ch);   
              if(ch == ' '){
               break;          
              }            
             }
          break;
          }
          else{                
              nbr.append(ch);
          }
        }
       return  result.toString(); 
  	}
		
	/**  Called when the DownloadOrRetrieveTask ends
	 * (non-Javadoc)
	 * @see com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener#onFeedRetrevied(int)
	 */
	@Override
	public void onFeedRetrevied(int responseCode) {
		
		// Only response code 200 counts as success; any other code hides the spinner and shows
		// dialog 1, whose retry runs onNoDataDialogOKClicked.
		if(responseCode == 200){
			
			// Feed is retrieved.  
			
			if (this.scheduleParser.getSchedule().getGameCount() > 0)
			{
				// Data from the network is valid!
				setList();
				
				//turn off spinner
				progressBar.setVisibility(View.GONE); 
		
			}
			else
			{
				// no games in the schedule
				progressBar.setVisibility(View.GONE);
				// A successful response with zero games only shows a toast; the list and forward
				// label are left as they were.
				Toast.makeText(this, R.string.schedule_none, Toast.LENGTH_LONG).show();
			}	
		}
		else {
			//turn off spinner
			progressBar.setVisibility(View.GONE);
			
			// show dialog if failed
			showDialog(1);
		}
	}

	/**
	 * Method to run when the retry button is pressed on the No Data Found dialog
	 */
	@Override
	protected void onNoDataDialogOKClicked()
	{
		// Retry asks again for what onResume asked for: the guid's entry or the sport's schedule,
		// with the stored campus and the same cache key.
		progressBar.setVisibility(View.VISIBLE);
		String currentCampusID = getSharedPreferences("u360prefs",MODE_PRIVATE).getString("athleticsCampusID", "none");
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(isGUIDSet ? new BasicNameValuePair("guid", strGUID) : new BasicNameValuePair("s", SportId));
		// Here an empty campus id is dropped in both modes, unlike the sport branch of onResume.
		if (!currentCampusID.equals("none") && !currentCampusID.isEmpty())
			paramsList.add(new BasicNameValuePair("CampusId", currentCampusID));
		String uri = Utils.buildFeedUrl(this, isGUIDSet ? R.string.athleticsEntryFeed : R.string.athleticsScheduleFeed, paramsList);
		downloadTask = new DownloadOrRetrieveTask(this, "Athletics_Schedule_"+ currentCampusID +"_" + SportId, null, uri, scheduleParser, false, this);
		if (isGUIDSet)
			downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		new BackButtonListener().finish((ApplicationController) getApplication(), this, strGUID);
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);

		// The null check matters once onDestroy has cleared the parser; without games no
		// confirmation dialog appears.
		if(this.scheduleParser!= null && this.scheduleParser.getSchedule().getGameCount() != 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleEvent.this);
			builder.setMessage(this.getResources().getString(R.string.scheduledialogString)).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
		}
	}
	
private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			switch(which){
            //Yes button clicked
			case DialogInterface.BUTTON_POSITIVE:
				
				// addCalendarEvent runs on this thread and hides the spinner again when it
				// finishes.
				progressBar.setVisibility(View.VISIBLE);
				addCalendarEvent(scheduleParser.getSchedule().getGames());				
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default :
				break;	
			}
		}
	};

	/**
	 * Custom Adapter for the List
	 *
	 */
	class CustomAdapter extends ArrayAdapter<Game> {
		Activity context;
		int resource;
		ArrayList<Game> games;
		
		CustomAdapter(Activity context, ArrayList<Game> games, int resource) {
			super(context, resource, games);

			this.context = context;
			this.resource = resource;
			this.games = games;		 
		}

		@Override
		public View getView(int position, View convertView,  ViewGroup parent) {
		
			if (convertView == null)
				convertView = context.getLayoutInflater().inflate(resource, null);

			// Unless the wheel bottom bar is used, the last row gets bottom padding of 60 scaled
			// by density (e.g. density 2.0 gives 120 px); other rows reset to zero because
			// recycled views may still carry that padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel)
			{
				// To Avoid last row to be hide by the menu we are adding margin to last row 
				if (position == (this.getCount() -1) )
				{
					convertView.setPadding(0, 0, 0, (int)(ApplicationController.density*60));
				}
				else
				{
					convertView.setPadding(0, 0, 0, 0);
				}
			}
			if(!isAccessibilityEnabled)
			{
				RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.xathletics_schedulerow_mainlayout);
				// Odd positions are light gray and even ones white, but only when accessibility is
				// off.
				if (position%2 != 0) {
						rl.setBackgroundColor(Color.LTGRAY);
				}
				else {
						rl.setBackgroundColor(Color.WHITE);
				}
				
			}

			// views of the row
			TextView tvTitle = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_EventTitle);
			TextView tvEventDate = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_eventdate);
			TextView tvEventTime = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_eventtime);
			TextView tvEventLocation = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_EventLocation);
			TextView tvHomeScore = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_HomeScore);
			TextView tvOpponentScore = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_OpponentScore);
			TextView tvEventResult = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_EventResult);
			TextView tvDashScore = (TextView)convertView.findViewById(R.id.xathletics_schedulerow_dash);


			// pull the game from the ArrayList
			Game g = games.get(position);

			if(g != null) {
				
				// opponent is title of record
				tvTitle.setText(g.getOpponent());

				String line = g.getEventTime();

				// "DontShow" in the event time blanks both the date and the time.
				String strDate = line.equalsIgnoreCase("DontShow") ? "" : Utils.getAthleticsScheduleDate(line);
				tvEventDate.setText(strDate);

				String strTime = line.equalsIgnoreCase("DontShow") ? " " : Utils.getNewsTimeZoneTime(line);


				// Event Time
				if(line.equalsIgnoreCase("DontShow"))
				{
					strTime = " ";		
					tvEventTime.setText(strTime);
				}
				else
				{

				// A time part of "00:00:00" shows "TBD" instead of the formatted time.
				String s = getTimeString(line);
					if(s.trim().equalsIgnoreCase("00:00:00"))
					{
						tvEventTime.setText("TBD");
					}
					else{
					tvEventTime.setText(strTime.toUpperCase());
				
				}
			
				}
				
				String timeOverride = g.getTimeOverride();

				// Any non-empty override replaces the time text set above, including "TBD" and the
				// blank.
				if ((timeOverride!=null) && !timeOverride.equalsIgnoreCase(""))
				{
					tvEventTime.setText(timeOverride);
				}


				tvEventLocation.setText(g.getLocation());
				tvHomeScore.setText(g.getHomeScore());
				tvOpponentScore.setText(g.getOpponentScore());
				// strTime is reused for the result; the dash between scores appears only when the
				// result is non-empty.
				strTime = g.getResult();
				tvEventResult.setText(strTime);

				//Add dash before Result string
				if(strTime.equalsIgnoreCase(""))
					tvDashScore.setText(" ");
				else
					tvDashScore.setText("-");

			} else {
				
				// explicitly blank data in row if no data is available.
				tvTitle.setText("");
				tvEventDate.setText("");
				tvEventTime.setText("");
				tvEventLocation.setText("");
				tvHomeScore.setText("");
				tvOpponentScore.setText("");
				tvEventResult.setText("");
			}
			
			// return the view that all of the data has been built upon
			Activity a = context;
			// The adapter's context must be a BaseActivity, because the final row is wrapped by
			// its getCustomRow.
			return ((BaseActivity) a).getCustomRow(a, convertView);
		}
	}


	/**
	 * Opens the news screen with the same extras and finishes this one, so the two screens replace
	 * each other rather than stacking.
	 */
	private View.OnClickListener NewsLayoutListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(ScheduleEvent.this,AthleticsNews.class);
			i.putExtras(extra);
			startActivityForResult(i, 0);
			finish();
		}
	};
	
	/**
	 * For each game, parses its event time, builds the calendar values, queries the provider for a
	 * matching event and inserts only when none is found.
	 */
	private void addCalendarEvent(ArrayList<Game> arrGames){
		
		for(Game g : arrGames){
			
			String title = g.getTitle();
		    String opponent = g.getOpponent();
		    String timeOverride = g.getTimeOverride();
		    String location = g.getLocation();
		    
            Date _date=null;
		    // Parses event times like "EEE, dd MMM yyyy kk:mm:ss ZZZ" in English; a game whose
		    // time does not parse is skipped without an entry.
		    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
		    	    
		    try {
		    _date = format.parse(g.getEventTime());	    	
		    } 
		    catch (ParseException e) {
		          e.printStackTrace();
		          continue;
		    }
		    
            ContentValues event = new ContentValues();
            // Calendar id 1 is used for every insert, and the duplicate query below matches on the
            // same "1".
            event.put(CalendarContract.Events.CALENDAR_ID, 1);
            
		    // An override longer than 2 characters is added to the title, e.g. "Final" with "TBA"
		    // becomes "Final, TBA"; the duplicate check then compares against this changed title.
		    if(timeOverride!=null && timeOverride.length()>2){
		        title+=", "+timeOverride;              
		    }

		    event.put(CalendarContract.Events.TITLE, title);
		    // With an opponent the description reads "Opponent: X" on one line and "Game:
		    // <GameName>" on the next; without one only the game line is written.
		    String description = opponent.isEmpty() ? "" : "Opponent: "+opponent+"\n" ;
            description += "Game: "+GameName;
	        event.put(CalendarContract.Events.DESCRIPTION, description);
	        event.put(CalendarContract.Events.EVENT_LOCATION, location);
	        // Start and end are the same instant, so each event has zero length.
	        event.put(CalendarContract.Events.DTSTART, _date.getTime());
	        event.put(CalendarContract.Events.DTEND, _date.getTime());
	        event.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
	        event.put(CalendarContract.Events.HAS_ALARM, 0); // 0 for false, 1 for true
	        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

	        Uri calendars;        

	        // Chooses the calendar provider URI by the running SDK version.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
	        {
	        	calendars  = Uri.parse("content://com.android.calendar/events");
            }
	        else
	        {
            	calendars = Uri.parse("content://calendar/events");
            }

	        // skip games that are already in the calendar
	        boolean found=false;
	        try {

	        // A match needs the same calendar, title, location and start millis, so re-exporting
	        // an unchanged schedule inserts nothing new.
	        String[] array = { "1" , title,location,String.valueOf(_date.getTime())};

	                Cursor cursor = context.getContentResolver().query(calendars, null,
	                        "((" + CalendarContract.Events.CALENDAR_ID + " = ?) AND ("
	                                   + CalendarContract.Events.TITLE + " = ?) AND ("
	                                   + CalendarContract.Events.EVENT_LOCATION+ " = ?)AND ("
	                                   + CalendarContract.Events.DTSTART+ " = ?))", array, null);

	          if(cursor.getCount()>0)
	          {found=true;}
	          cursor.close();
	        }catch(Exception e)
	        {
	            Log.e("Schedule",e.getMessage());
	        }


	        if(!found){
		    context.getContentResolver().insert(calendars, event);	
	        }

		}
		// The toast appears even when some games were skipped as unparseable or already present.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "All Schedules saved in Calendar!", Toast.LENGTH_SHORT).show();
	}
}
