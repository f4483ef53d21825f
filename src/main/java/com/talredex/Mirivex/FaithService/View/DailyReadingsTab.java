/*
 * Lists the daily readings in a tab and opens one in DailyReadingsDetails when tapped. Each
 * onResume runs retreiveFeed, which hides the list behind a progress bar and downloads the feed
 * only when no readings are held; cached readings go straight to onGsonReceived with status 200.
 * onGsonReceived builds a ReadingsAdapter or shows a dialog, and onNoDataDialogOKClicked retries.
 * Rows reuse the saint row layout with its date view hidden.
 */
package com.talredex.Mirivex.FaithService.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseTabContentView;
import com.talredex.Mirivex.FaithService.Activity.DailyReadingsDetails;
import com.talredex.Mirivex.FaithService.Model.Reading;
import com.talredex.Mirivex.FaithService.Model.Readings;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class DailyReadingsTab extends BaseTabContentView implements OnGsonRetreivedListener{


	private DownloadOrRetrieveTask task;
	private ProgressBar progressBar;
	/**
	 * Held across resumes, so a later onResume rebuilds the list from this copy without
	 * downloading.
	 */
	private Readings readings;
	private ListView listView;
	private Context context;

	public DailyReadingsTab(Context context) {
		this.context=context;	
		
		
	}

	@Override
	public void onCreate(Context context, Bundle saveInstance) {
		super.onCreate(context,saveInstance);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.common_listview_main, null);

		progressBar = (ProgressBar) contentView.findViewById(R.id.common_listview_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		listView=(ListView)contentView.findViewById(R.id.common_listview_listView);
	
		setContentView(contentView);
		Utils.enableFocusToList(context, listView);
		
		
		if(context.getResources().getString(R.string.primary_ui).equalsIgnoreCase("coverflow")) 
			listView.setNextFocusDownId(R.id.bottombar_chant_icon);
		else
			listView.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}


	private void retreiveFeed() {
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		if(readings==null || readings.getReadings().isEmpty()){

			 task = new DownloadOrRetrieveTask(context, "readings", null,"readings", Utils.buildFeedUrl(context,R.string.faithreadings),readings,Readings.class,false,this);

			 task.execute();
		}else 
			onGsonReceived(readings,200);
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		// The progress bar is hidden first, so the dialog for a status other than 200 (1) or null
		// or empty data (0) appears without it; the list stays hidden in those cases.
		progressBar.setVisibility(View.GONE);
		
		if(statusCode==200){

			readings=(Readings)modelData;
			if(readings!=null && !readings.getReadings().isEmpty())
				setListView();	
			else
				showDialog(0);
		

		}else{
			showDialog(1);
		}

	}

	private void setListView() {

		// A new adapter is made on each call, including every resume with cached readings.
		listView.setAdapter(new ReadingsAdapter(context, R.layout.faithservice_saint_row, readings.getReadings()));

		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// Row taps open the details screen whether or not accessibility is enabled.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(context,DailyReadingsDetails.class);
				// The cast requires Reading to be Parcelable, or a ClassCastException is thrown on
				// tap; the same position indexes the list for the tracker title.
				intent.putExtra("reading", (Parcelable) readings.getReadings().get(position));
				ApplicationController.sendTrackerEvent("FaithService", "Readings Selected", readings.getReadings().get(position).getTitle(), 0);
				
				((Activity)context).startActivityForResult(intent, 0);


			}
		});	

	}


	//Custom Adapter
	private class ReadingsAdapter extends ArrayAdapter<Reading>{

		int resourceID;
		public ReadingsAdapter(Context context, int resource,List<Reading> objects) {
			super(context, resource, objects);
			resourceID=resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView==null){
				LayoutInflater inflater = 
						(LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID,null);	
				
			}
			
            // Unless the bottom bar is the wheel layout, the last row gets 40 density-scaled
            // pixels of bottom padding, truncated to int; at density 1.5 that is 60. Other rows
            // are reset to 0 because views are recycled.
            if(bottomBarType!=R.layout.ui_bottombar_wheel){
            	
            	if(position==getCount()-1)
            		convertView.setPadding(0, 0,0, (int) (ApplicationController.density*40));
            	else
            		convertView.setPadding(0, 0,0, 0);
            }
			
			// The saint row layout's date view is not used for readings.
			convertView.findViewById(R.id.faithservice_saint_date).setVisibility(View.GONE);

			TextView titleView =(TextView)convertView.findViewById(R.id.faithservice_saint_title);
			// A null title or prayer text clears the reused view's previous text.
			if(getItem(position).getTitle()!=null)
				titleView.setText(Html.fromHtml(getItem(position).getTitle()));
			else
				titleView.setText("");

			TextView prayer =(TextView)convertView.findViewById(R.id.faithservice_saint_desc);
			if(getItem(position).getPrayerShortText()!=null)
				prayer.setText(Html.fromHtml(getItem(position).getPrayerShortText()));
			else
				prayer.setText("");

			return convertView;
		}
		
	}

	//retry dialog delegate
	@Override
	protected void onNoDataDialogOKClicked() {
		// Retrying goes back through retreiveFeed, which downloads again because a failed or empty
		// result leaves no readings held.
		retreiveFeed();
	}

}
