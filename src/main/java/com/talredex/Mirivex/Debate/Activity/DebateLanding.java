package com.talredex.Mirivex.Debate.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Debate.Model.DebateTimer;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class DebateLanding extends AbstractFramedSubModule implements ViewFactory, OnGsonRetreivedListener
{
	private static final String TAG = "DebateLanding";
	
	/**
	 * Used as the Message "what" code. The 5000 ms delays below are separate literals that happen
	 * to share this value.
	 */
	protected static final int UPDATE_TIMER = 5000;
	
	private LinearLayout menuLayoutContainer;
	private LinearLayout listLayout;

	
	private ArrayList<CurvedListItem> curvedListItems;
	private Map<CurvedListItem, SubModule> 	listMap  			= new HashMap<CurvedListItem, SubModule>();

	protected  int[] 			resources   		= { R.drawable.debate_toprow, R.drawable.debate_middlerow, R.drawable.debate_bottomrow,
														R.color.black, R.color.black
														};
	
	private Map<String, Drawable> 	icons 	    		= new HashMap<String, Drawable>();
	private Map<String, Class> 		activities  		= new HashMap<String, Class>();

	private DownloadOrRetrieveTask task;
	
	private TextSwitcher daysSwitcher;
	private TextSwitcher hoursSwitcher;
	private TextSwitcher minsSwitcher;
	
	private TextSwitcher descriptionSwitcher;
	
	private boolean isInterrupt = false;
	private DebateTimer debateTimer;
	private long countDownMillis = 0;
	private long diffSeconds = 0;
	private long diffMinutes = 0;
	private long diffHours = 0;
	private long diffDays = 0;
	/**
	 * Starting at -1 guarantees the first updateTimer sets all three counters.
	 */
	private long prevDiffDays = -1;
	private long prevDiffHours = -1;
	private long prevDiffMinutes = -1;
	private String prevDescription = "";
	/**
	 * Both calendars are static, so they are shared by every instance. dateCalendar stays null
	 * until onGsonReceived sets it, and updateTimer only runs after that.
	 */
	private static Calendar currentCalendar = Calendar.getInstance();
	private static Calendar dateCalendar;
	
	/**
	 * Each run sends UPDATE_TIMER, and handleMessage posts this runnable again after 5 s. Together
	 * they loop until isInterrupt is set.
	 */
	private Runnable countDownTimer = new Runnable() {
		
		@Override
		public void run() {
			if(!isInterrupt){
				handler.sendEmptyMessage(UPDATE_TIMER);
			}
		}
	};
	private Handler handler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == UPDATE_TIMER) {
				updateTimer();
				// This re-post is what keeps the countdown ticking. Dropping it leaves the display
				// frozen after one update.
				handler.postDelayed(countDownTimer, 5000);
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.debate_landing_main);
		setActivityTitle(title);
		
		daysSwitcher = (TextSwitcher) findViewById(R.id.days);
	    hoursSwitcher = (TextSwitcher) findViewById(R.id.hours);
	    minsSwitcher = (TextSwitcher) findViewById(R.id.mins);
		descriptionSwitcher = (TextSwitcher) findViewById(R.id.debate_description);
		
		daysSwitcher.setFactory(this);
		hoursSwitcher.setFactory(this);
		minsSwitcher.setFactory(this);

		descriptionSwitcher.setFactory(new ViewFactory() {
			
			@Override
			public View makeView() {
				TextView tv = new TextView(context);
				tv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				tv.setTextSize(13);
				tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				return tv;
			}
		});

		Animation in = AnimationUtils.loadAnimation(this, R.anim.merge_in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.split_out);
	    
		daysSwitcher.setInAnimation(in);
		daysSwitcher.setOutAnimation(out);

		hoursSwitcher.setInAnimation(in);
		hoursSwitcher.setOutAnimation(out);

		minsSwitcher.setInAnimation(in);
		minsSwitcher.setOutAnimation(out);
	    
	    descriptionSwitcher.setInAnimation(in);
	    descriptionSwitcher.setOutAnimation(out);
	    
		menuLayoutContainer = (LinearLayout)findViewById(R.id.debate_landing_listlayout);
		
		setListIcons();
	}

	@Override
	protected void onPause() {
		super.onPause();	
		
		// Stops the tick loop while the activity is not visible.
		stopCountDownTimer();
	}
	

	protected void setListIcons()
	{
   		icons.put("debate_events", 		Utils.getDrawable(context, null, R.drawable.events_debate));
		icons.put("debate_news", 		Utils.getDrawable(context, null, R.drawable.news_debate));
		icons.put("debate_maps", 		Utils.getDrawable(context, null, R.drawable.map_debate));
		icons.put("debate_tickets", 	Utils.getDrawable(context, null, R.drawable.tickets_debate));
		icons.put("debate_media", 		Utils.getDrawable(context, null, R.drawable.media_debate));
		icons.put("debate_about", 		Utils.getDrawable(context, null, R.drawable.about_us_debate));	
		icons.put("debate_register",    Utils.getDrawable(context, null, R.drawable.vote_debate));		
		icons.put("debate_resources",   Utils.getDrawable(context, null, R.drawable.resources_debate));
		icons.put("admissions_default", Utils.getDrawable(context, null, R.drawable.linksicon));
	}

	@Override
	protected String getDefaultTitle() 
	{
		return getResources().getString(R.string.debate);
	}
	
	@Override
	protected String getDefaultParam() 
	{
		return "47";
	}

	@Override
	protected void setList(SubModuleData subModuleData) 
	{
		// With an empty list nothing is rebuilt, and the progress bar keeps its current
		// visibility.
		if (!subModuleData.getSubModules().isEmpty())
		{
			for(int i =0; i< subModuleData.getSubModules().size(); i++)
			{
				// Each "debate_countdown" entry overwrites param and starts a fetch.
				if (subModuleData.getSubModules().get(i).getCodeIdentifier().equals("debate_countdown"))
				{
					param = subModuleData.getSubModules().get(i).getParam();
					retriveTime();
				}
			}
			
			// Clears rows from an earlier setList call so the menu is not duplicated.
			menuLayoutContainer.removeAllViews();
			
			final int sidePadding 	= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			final int topPadding 	= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());					

			listLayout = new LinearLayout(context);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			listLayout.setPadding(sidePadding, topPadding, sidePadding, 0);

			setupListElements(subModuleData);

			menuLayoutContainer.addView(listLayout);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	private void startCountDownTimer() {
		isInterrupt = false;
		handler.postDelayed(countDownTimer, 5000);	
	}
	
	private void stopCountDownTimer() 
	{
		isInterrupt = true;
		// The runnable posted here sees isInterrupt set and sends nothing, so the loop ends.
		// Callbacks already pending also run but do nothing.
		handler.postDelayed(countDownTimer, 0);
	}

	private void updateTimer() 
	{
		currentCalendar = Calendar.getInstance();  
		if (dateCalendar.getTimeInMillis() > currentCalendar.getTimeInMillis()) 
		{
			// Whole seconds remaining. For example, 93784 s gives 1 day, 2 hours, 3 minutes, and
			// the 4 leftover seconds are not shown.
			long diff = (dateCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis())/1000;
			
			diffSeconds = diff;
			diffMinutes = (diff / 60) % 60;
			diffHours = (diff / 60 / 60) % 24;
			diffDays = diff / 60 / 60 / 24;

			// Text is set only when a value changes, so the switch animation plays only on a real
			// change and not on every 5 s tick.
			if (diffDays != prevDiffDays)
			{
				daysSwitcher.setText(String.valueOf(diffDays));
				prevDiffDays = diffDays;
				Log.d(TAG,"Updating countdown days to "+ String.valueOf(diffDays));
			}

			if (diffHours!= prevDiffHours)
			{
				hoursSwitcher.setText(String.valueOf(diffHours));
				prevDiffHours= diffHours;
				Log.d(TAG,"Updating countdown hours to "+ String.valueOf(diffHours));
			}

			if (diffMinutes != prevDiffMinutes)
			{
				minsSwitcher.setText(String.valueOf(diffMinutes));
				prevDiffMinutes = diffMinutes;
				Log.d(TAG,"Updating countdown minutes to "+ String.valueOf(diffMinutes));
			}
		}
		else
		{
			daysSwitcher.setVisibility(View.GONE);
			hoursSwitcher.setVisibility(View.GONE);
			minsSwitcher.setVisibility(View.GONE);
			
			findViewById(R.id.daysLabel).setVisibility(View.GONE);
			findViewById(R.id.hoursLabel).setVisibility(View.GONE);
			findViewById(R.id.minsLabel).setVisibility(View.GONE);
			
			// prevDescription stops the completed text from being set, and animated, again on
			// every tick.
			if (debateTimer != null)
			{
				if (!prevDescription.equals(debateTimer.getCountDownobject().getCompletedText()))
				{
					prevDescription =  debateTimer.getCountDownobject().getCompletedText();				
					descriptionSwitcher.setText(Html.fromHtml(debateTimer.getCountDownobject().getCompletedText()));
				}				
			}
		}
	}

	/**
	 * Builds a clickable row for every enabled sub module
	 * @param subModuleData
	 */
	private void setupListElements(SubModuleData subModuleData)
	{
		curvedListItems 			= new ArrayList<CurvedListItem>();
    	CurvedListItem curvedListItem = new CurvedListItem();

		// the countdown entry is not shown as a row
		for (SubModule subModule : subModuleData.getSubModules()) 
		{

			// Disabling the countdown entry keeps it out of the rows below. This changes the
			// passed SubModuleData itself.
			if(subModule.getCodeIdentifier().equals("debate_countdown"))
			{
				subModule.setEnabled(false);
			}
			
		}
		
		// get enabled sub menus
		for (SubModule subModule : subModuleData.getSubModules()) 
		{
			if (subModule.isEnabled()) 
			{
				curvedListItem = new CurvedListItem();
				
				curvedListItem.setTitle(subModule.getTitle());
				
				if(icons.containsKey(subModule.getCodeIdentifier())) 
				{
					curvedListItem.setIcon(icons.get(subModule.getCodeIdentifier()));
				}
				else 
				{
					curvedListItem.setIcon(icons.get("admissions_default"));
				}
				
				curvedListItems.add(curvedListItem);
				listMap.put(curvedListItem, subModule);
			}
		}
		
		CurvedListAdapter clsadapter = new CurvedListAdapter(this, curvedListItems, 
				this.isAccessiblityEnabled ? this.accessibleResources : this.resources);	
	
		int noOfFeeds = clsadapter.getCount();
		
		for (int i = 0; i < noOfFeeds; i++)
		{
			View rowView = clsadapter.getView(i, null, null);
			// The tag holds the row index, which the click handler uses to look up both
			// curvedListItems and listMap.
			rowView.setTag(i);
			rowView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View l)
				{
					int i = ((Integer)l.getTag()).intValue();
					SubModule item = listMap.get(curvedListItems.get(i));
					
					// Dispatch order: a mapped activity first, then a non-PDF feed through
					// parseItemClick, otherwise the PDF is downloaded.
					if (activities.containsKey(item.getCodeIdentifier()))
					{
						Intent intent= new Intent(DebateLanding.this, activities.get(item.getCodeIdentifier()));
																		
						intent.putExtra("Title", item.getTitle());
						
						startActivityForResult(intent, 0);
					}
					else if (!isPdf(item.getFeedURL(), false))
					{
						Intent intent = parseItemClick(item);

						startActivityForResult(intent, 0);
					}
					else
					{
						Utils.downloadPdf(context, item.getFeedURL());
					}
					
					ApplicationController.sendTrackerEvent("Selected "+item.getTitle(),getActivityTitle().toString());
				}
			});
			
			listLayout.addView(rowView);
		}
	}
	
	private void retriveTime()
	{
		progressBar.setVisibility(View.VISIBLE);
		
		// Fetches only when no timer is cached or its timestamp is empty. Otherwise the cached
		// timer is replayed as a 200 reply.
		if((debateTimer == null) || (debateTimer.getCountDownobject().getTimeStamp().equals("")))
		{
			String url = null;
			
			// The "id" query pair is added only for a non-empty param.
			if ((param != null) 	&& 
				(!param.equals("")))
			{
				NameValuePair nameValuePair = new BasicNameValuePair("id", param);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs.add(nameValuePair);
				
				url = Utils.buildFeedUrl(this, R.string.countdown, nameValuePairs);
			}
			else 
			{
				url = Utils.buildFeedUrl(this, R.string.countdown);		
			}			 
			
			task = new DownloadOrRetrieveTask(this, "countdown", null, "countdown", url, 	
					debateTimer, DebateTimer.class, false, this);
			
			task.execute();
		}
		else 
		{
			onGsonReceived(debateTimer, 200);
		}
	}
	
	@Override
	public void onGsonReceived(Object modelData, int replyCode) 
	{
		// A non-200 reply or a null model leaves the progress bar visible and the countdown not
		// started.
		if((replyCode == 200) && (modelData != null))
		{
			debateTimer = (DebateTimer)modelData;
			
			Time counDownTime = getTimeWithZone(debateTimer.getCountDownobject().getTimeStamp());

			// When parsing fails, countDownMillis keeps its previous value. At first that is 0, a
			// past instant, so updateTimer shows the completed text.
			if (counDownTime != null)
			{
				countDownMillis = counDownTime.toMillis(true);
			}
			
			dateCalendar = Calendar.getInstance();  
			dateCalendar.setTimeInMillis(countDownMillis);
			
			descriptionSwitcher.setText(Html.fromHtml(debateTimer.getCountDownobject().getLabelText()));
			prevDescription = "";

			// Updates once immediately, since the loop's first tick comes only 5 s after
			// startCountDownTimer.
			updateTimer();				

			startCountDownTimer();
			
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns a timestamp with a "hhmm" offset into an RFC 3339 string and parses it in the local zone
	 */
	private Time getTimeWithZone(String dateString)
	{
		// Precondition: the string must contain "T", and the part after it must hold "+" or "-"
		// followed by at least four offset characters. Otherwise the substring or nextToken calls
		// throw outside the try.
		if (dateString == null)
			return null;
		
		String rfc3339 = dateString.substring(0,dateString.indexOf("T")) + "T"; 
		String timePart = dateString.substring(dateString.indexOf("T") + 1);
		
		String offsetSign = "";
		
		StringTokenizer tokenizer;
		// Only the time part is searched, because the date part's own dashes would be taken for
		// the offset sign.
		if (timePart.contains("-"))
		{
			tokenizer = new StringTokenizer(timePart,"-");
			offsetSign = "-";
		}
		else
		{
			tokenizer = new StringTokenizer(timePart,"+");
			offsetSign = "+";
		}
		
		String token = tokenizer.nextToken();
		String offset = tokenizer.nextToken();
		
		// For example, "2016-10-09T21:00:00-0500" becomes "2016-10-09T21:00:00.000-05:00".
		rfc3339 += token + ".000" + offsetSign  + offset.substring(0, 2) + ":" + offset.substring(2, 4);
		
		try 
		{
			Time time = new Time();
			time.parse3339(rfc3339);
			// Switching zones keeps the same instant, so toMillis in the caller is unaffected.
			time.switchTimezone(TimeZone.getDefault().getID());			
			return time;
		}
		catch(Exception e){
			return null;
		}
	}
	
	@Override
	public View makeView() 
	{
		// Factory for the days, hours and minutes switchers. The description switcher uses its own
		// smaller factory.
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		t.setTextSize(21);
		t.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		t.setTextColor(Color.BLACK);
		return t;
	}
}
