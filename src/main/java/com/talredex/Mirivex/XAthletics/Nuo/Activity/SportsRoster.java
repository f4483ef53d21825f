/*
 * Lists the roster of one sport, following the same flow as the news screen. onResume calls
 * retreiveFeed, which either reuses the participants already parsed or downloads the roster feed
 * with the sport and optional campus ID. onFeedRetrevied then fills the list, shows a toast if the
 * roster is empty, or shows dialog 1 on failure. A tap sends the chosen participant as a
 * Parcelable to SportsRosterDetails. The top navigation swaps in another athletics screen for the
 * same sport.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XAthletics.Model.Roster;
import com.talredex.Mirivex.XAthletics.Parser.RosterFeedParser;

import java.util.ArrayList;
import java.util.List;

public class SportsRoster  extends TopNavStyler{
	
	/**
	 * Holds the parsed roster; its participants list backs both the adapter and the cache check.
	 */
	private RosterFeedParser rosterParser = new RosterFeedParser();
	
	private String strGameName;
	private String strSportID;
	
	private Utils.ImageConfig smallSize = new Utils.ImageConfig() {
		
		@Override
		public boolean isFixAspect() {
			return false;
		}
		
		@Override
		public int getWidth() {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		}
		
		@Override
		public int getHeight() {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strGameName = getIntent().getStringExtra("GameName");
		strSportID = getIntent().getStringExtra("SportID");
		titleTextView.setText(strGameName);
		setTitle(strGameName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, SportsRosterDetails.class);
		intent.putExtra("GameName", strGameName);
		// The cast selects the Parcelable overload of putExtra; SportsRosterDetails reads the
		// participant back under the key "participant".
		intent.putExtra("participant", (Parcelable) rosterParser.getData().getParticipants().get(position));
		startActivityForResult(intent,0);
		// The participant's toString value is the label of the tracking event.
		ApplicationController.sendTrackerEvent(strGameName + " - Selected Player", getActivityTitle().toString(), rosterParser.getData().getParticipants().get(position).toString(), 0);
	}
	
	@Override
	protected void onTopNavClicked(View view, SubModuleData.SubModule module) {
		
		if (!module.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {

			// The picked activity replaces this one, and the game name and sport ID are carried
			// across.
			startActivity(AthleticsTopNavActivitiyPicker.pickActivity(this, module, subModuleItems, strGameName, strSportID));
			finish();
		}
	}
	
	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences settings = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
		String campusIdString = settings.getString("athleticsCampusID", "none");
		// A cache hit means at least one parsed participant, and then the download is skipped.
		if(rosterParser!= null && rosterParser.getData().getParticipants().size() != 0)
		{
			onFeedRetrevied(200);
		}
		else
		{
			List<NameValuePair> additionalParam = new ArrayList<NameValuePair>();
			additionalParam.add(new BasicNameValuePair("s", strSportID));
			// Both "none" and empty mean that no CampusId parameter is sent.
			if(!campusIdString.equals("none") && !campusIdString.isEmpty())
			{
				additionalParam.add(new BasicNameValuePair("CampusId", campusIdString));
			}
			String feedUrl = Utils.buildFeedUrl(this, R.string.athleticsRosterFeed, additionalParam);
			// The cache key combines the sport and campus IDs, so rosters are stored per sport and
			// campus.
			downloadTask = new DownloadOrRetrieveTask(this, "Athletics_Roster_" + strSportID + "_" + campusIdString,null, feedUrl, rosterParser, false, this);
			downloadTask.execute();
		}		
	}
	
	@Override
	protected void setList() {
		listView.setAdapter(new CustomAdapter(this, rosterParser.getData().getParticipants(), R.layout.xathletics_nuo_sportsroster_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}
	
	class CustomAdapter extends ArrayAdapter<Roster.Participant>{
		
		int resourceID;
		
		CustomAdapter(Context context, List<Roster.Participant> objects,int resourceId){
			super(context, resourceId, objects);
			
			resourceID = resourceId;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			View row = view;
			
			if(row == null){
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			
			// Only the last row gets 40 dp of bottom padding, and only when the bottom bar is not
			// the wheel layout. Other rows are reset because views are recycled.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					row.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					row.setPadding(0, 0, 0, 0);
				}
			}
			TextView name = (TextView) row.findViewById(R.id.xathletics_rosterrow_label);
			name.setText(getItem(position).getName());
			
			ImageView picIcon = (ImageView) row.findViewById(R.id.xathletics_rosterrow_picIcon);
			// Every row loads its image and scales it with fitCenter; no placeholder is set,
			// unlike the news rows.
			Glide.with(context)
		    .load(getItem(position).getImageURL())
		    .fitCenter()
		    .diskCacheStrategy(DiskCacheStrategy.ALL)
		    .into(picIcon);
			return context.getCustomRow(context, row);
		}
	}

	@Override
	public void onFeedRetrevied(int errorCode) {
		if (errorCode == 200) {
			if (rosterParser.getData().getParticipants().size() > 0) {
				setList();
			}
			else{
				// Unlike the news screen, an empty roster leaves the stored campus ID unchanged.
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_roster_none, Toast.LENGTH_LONG).show();
			}
		}
		else{
			progressBar.setVisibility(View.GONE);
			// Any code other than 200 counts as a failure.
			showDialog(1);
		}
	}
	
	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		// onTopNavClicked matches this value to ignore taps on the current tab.
		return "athletics_roster";
	}
}
