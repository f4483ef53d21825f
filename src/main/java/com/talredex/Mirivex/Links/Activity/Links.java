/*
 * Shows a list of links from a news-style feed and opens the chosen link according to its file
 * type. onCreate reads module, submodule, title and district flags from the intent. Each onResume
 * calls retreiveFeed, which builds request parameters, makes a fresh NewsFeedParser and starts a
 * DownloadOrRetrieveTask that reports back through onFeedRetrevied. onFeedRetrevied then fills the
 * list through setList, or shows empty text or a dialog. A tap opens the link in a web view, a
 * Pkard web view or a system viewer, and a long tap on a PDF offers email or print. In the
 * district app, fromDetails decides whether the next fetch adds the saved-school parameter.
 */
package com.talredex.Mirivex.Links.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;
import com.talredex.Mirivex.pkard.PkardWebViewActivity;

import java.util.ArrayList;

public class Links extends BaseRetrieveListActivity
{ 
	/**
	 * Replaced on every retreiveFeed call. List positions in the click handlers and the adapter
	 * all index into its getNews() list.
	 */
	public NewsFeedParser feedParser = new NewsFeedParser();
	private int moduleID;
	private String title;
	private String param;
	/**
	 * Set when a link is opened, so the fetch on return skips the school parameter and the forced
	 * download. The forward button clears it again.
	 */
	private boolean fromDetails = false;
	private boolean isDistrict;
	protected int submoduleID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The value 16 acts as "none" for the submodule: retreiveFeed adds no smid parameter and
		// uses no submodule suffix in the cache key.
		moduleID = getIntent().getIntExtra("ModuleID",16);
		isDistrict = getIntent().getExtras().getBoolean("isDistrict",false);
		submoduleID = getIntent().getIntExtra("SubModuleID",16);
		title = getIntent().getStringExtra("Title");	
		param = getIntent().getStringExtra("Param");
		// Falls back to the built-in links heading when the intent carries no Title.
		String l = (title == null)?getResources().getString(R.string.linksheading):title;
		setText(l);
		// The forward button to the school list appears only in the district app, for a
		// district-flagged screen, once schools are saved.
		if(ApplicationController.isDistrictApp && isDistrict && ApplicationController.isSchoolsSaved)
		{
			this.forwardButton.setVisibility(View.VISIBLE);
			this.forwardTextView.setText(getResources().getString(R.string.schools));
			this.forwardTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override 
	protected void onResume() 
	{
		super.onResume();
		// Runs on every resume, so the feed is fetched again after returning from an opened link.
		retreiveFeed();
	} 
	
	@Override
	protected void retreiveFeed()
	{
		progressBar.setVisibility(View.VISIBLE);
		
		BasicNameValuePair basicNameValuePair = 
		new BasicNameValuePair("mid",""+moduleID);
		
		ArrayList<BasicNameValuePair> arrayNV = new ArrayList<BasicNameValuePair>();
		
		arrayNV.add(basicNameValuePair);
		// For example, moduleID 5 with submoduleID 3 sends mid=5 and smid=3 and uses cache key
		// "Links_5_3". With submoduleID 16 it sends only mid=5 and uses "Links_5".
		if(submoduleID != 16)
		arrayNV.add(new BasicNameValuePair("smid", ""+submoduleID));
		
		
		feedParser = new NewsFeedParser();
		
		if(ApplicationController.isDistrictApp && isDistrict && !fromDetails)
		{
			// With no saved-school parameter, the screen shows the empty text plus the title,
			// clears the adapter and returns without downloading.
			BasicNameValuePair nameValuePair = SchoolDataReader.getSchoolFeedParms(context,String.valueOf(moduleID));
			if(nameValuePair != null)
				arrayNV.add(nameValuePair);
			else
			{
				progressBar.setVisibility(View.GONE);
				TextView emptyText = (TextView)findViewById(R.id.empty);
				emptyText.setText(getResources().getString(R.string.empty_text)+(title != null ? " "+title : ""));
				listView.setEmptyView(emptyText);
				listView.setAdapter(null);
				return;
			}
		}
		
		
		if(feedParser.getNews().size() == 0)
		{		
			// The cache key is built from the module ID and, when one is sent, the submodule ID. A feed
			// asked for the saved schools (which My Schools may have changed) is always downloaded.
			downloadTask = new DownloadOrRetrieveTask(this,"Links_" + moduleID + (submoduleID != 16 ? "_" + submoduleID : ""),null,
			Utils.buildFeedUrl(context, R.string.linkFeed,arrayNV), feedParser,
			ApplicationController.isDistrictApp && isDistrict && !fromDetails,this);
			// The task reports its state to onFeedRetrevied.
			downloadTask.execute();
		}
		else
			onFeedRetrevied(200);
	}
	  
	@Override  
	protected boolean onLongItemClick(ListView l, View v, final int position, long id) 
	{     
		// This is pdf share list item click
	    
		if(getResources().getBoolean(R.bool.usePdfShare))
		{
			// The position indexes into the parser list that also backs the adapter.
			String stringUrl = feedParser.getNews().get(position).getLink();
			//Open the dialog if the link is pdf and the app is using pdf share.
			if(stringUrl.length() > 0 && Utils.getContentType(stringUrl) == Utils.FileType.PDF)
			{
			    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context); 
			    final String items[] = {"Email","Print"}; 
			    final String url = stringUrl;
			    dialogBuilder.setItems(items,  
			    new DialogInterface.OnClickListener() 
			    {  
			        public void onClick(DialogInterface dialog, int which) 
			        { 
			        	// The choice is recognised by comparing the label text at the tapped
			        	// index.
			        	if(items[which].equals("Email"))
			        	{
			        		String title = feedParser.getNews().get(position).getTitle();
			        		String emailBody = ("I think you might like "+title
			        		+" from "+context.getResources().getString(R.string.app_name)+"\n\n"+
			        		url+" \n Thanks");
			        		Utils.showEmailShareDialog(context, title,emailBody);
			        	} 
			        	else if(items[which].equals("Print"))
			        	{
			        		Utils.downloadPdf(context, url); 
			        	} 
			        } 
			    }); 
			    
			    Dialog options = dialogBuilder.create();
			    options.show();	 
			    // Returning true consumes the long click, so no other long-click handling runs.
			    return true; 
			}
		}
		return false;
	}
	
	private void onListClicked(int position, View v)
	{	
		fromDetails = true;
		String url = this.feedParser.getNews().get(position).getLink(); 
		
		// The extension picks the viewer. "pdf" goes to the in-app viewer without scroll or
		// browser extras, "mp4", "mp3" and "m4a" go to the system ACTION_VIEW handler, and
		// anything else goes to a web view.
		String ext = Utils.getFileExtension(url);
		if(ext.equalsIgnoreCase("pdf"))
		{
			Intent intent = new Intent(this,URLWebViewAPI.class);	
			intent.putExtra("Link",url);
			intent.putExtra("Callingfrom", "Links");
			intent.putExtra("Title", this.feedParser.getNews().get(position).getTitle()); 
			startActivityForResult(intent, 0);
		}
		else if(ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3")  || ext.equalsIgnoreCase("m4a"))
		{ 
			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(intent); 
		}		
		else
		{
			Intent intent;
			if(this.feedParser.getNews().get(position).isPkardSecurity())
				intent = new Intent(this,PkardWebViewActivity.class);
			else
				intent = new Intent(this,URLWebViewAPI.class);	
			intent.putExtra("Link",url);
			intent.putExtra("Callingfrom", "Links");
			
			// The item's autoscroll value is scaled by screen density, so 100 becomes 300 on
			// extra-extra-high resolution and 200 otherwise.
			if(ApplicationController.isXXHighResolution)
				intent.putExtra("scrollY",this.feedParser.getNews().get(position).getAutoscroll() *3);
			else
				intent.putExtra("scrollY",this.feedParser.getNews().get(position).getAutoscroll() *2);

			intent.putExtra("Title", this.feedParser.getNews().get(position).getTitle());
			intent.putExtra("useBrowser", this.feedParser.getNews().get(position).isExternal());
			startActivityForResult(intent , 0);
		}
		
		// Sending tracker events
		ApplicationController.sendTrackerEvent("Selected Link",getActivityTitle().toString() ,this.feedParser.getNews().get(position).getTitle(),0);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		onListClicked(position, v);
	}
	
	@Override
	protected void setList() 
	{
		
		boolean singleCourses = (getResources().getBoolean(R.bool.showSingleCourses));
		
		listView.setAdapter(new CustomAdapter(this,this.feedParser.getNews(),R.layout.links_links_row));
		
		// Going to the webview item if only one course is returned
		if(singleCourses && listView.getCount() < 2){
			
			View v = listView.getAdapter().getView(0, null, null);
			finish();
			overridePendingTransition(0, 0);
			onListClicked(0, v);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			setListPositon();
		}
		progressBar.setVisibility(View.GONE);
	}  
	
	@Override
	public void onFeedRetrevied(int feedState) 
	{
		// Only state 200 is treated as success. Any other state hides the progress bar and shows
		// dialog 1.
		if(feedState == 200)
		{ 	
			if(feedParser.getNews().size() == 0)
			{
				if(progressBar !=null)
					progressBar.setVisibility(View.GONE);
				// An empty successful feed shows "no results" text in the district app for a
				// district screen, and dialog 0 otherwise.
				if(ApplicationController.isDistrictApp && this.isDistrict)
				{
					TextView emptyText = (TextView)findViewById(R.id.empty);
					emptyText.setText(getResources().getString(R.string.noresults));
	                listView.setEmptyView(emptyText);
				}
				else
					showDialog(0);
			}
			else
				setList();
		}
		else
		{
			if(progressBar !=null) 
				progressBar.setVisibility(View.GONE);
			showDialog(1); 
		}
	}
	  
	 /**
	  * Shows each item's title, rendered from HTML, in the given row layout. It reuses a recycled
	  * row when one is passed in and inflates a new one otherwise. Each row then goes through the
	  * activity context's getCustomRow, and the view it returns is used.
	  */
	 class CustomAdapter extends ArrayAdapter<NewsItem> 
	 {
		 int resourceID;
		 CustomAdapter(Context context, ArrayList<NewsItem> objects,int resourceID)
		 {
	        super(context, resourceID, objects);
	        this.resourceID = resourceID;
		 }
		          	 
		 @Override 
		 public View getView(int position, View convertView, ViewGroup parent)
		 { 
		     if(convertView == null)
		     { 
		        LayoutInflater vi = 
		        (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = vi.inflate(resourceID, null);
		     }
		        
		     TextView title = (TextView)convertView.findViewById(R.id.links_row_title);    
		     title.setText(Html.fromHtml(getItem( position).getTitle()));
		     
		     convertView = Links.this.context.getCustomRow(Links.this.context,convertView);
		     
		     return convertView;                
		 }        	 
	 }  
	 
	@Override
	protected void onForwardButtonPressed(View v) 
	{
		// Clearing fromDetails here means the fetch on return from the school list includes the
		// saved-school parameter and forces a download again.
		super.onForwardButtonPressed(v);
		if(ApplicationController.isDistrictApp && isDistrict)
		{	
			this.fromDetails = false;
			Intent intent = new Intent(this,SchoolCategoryListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Param", param);
			startActivityForResult(intent, 0);
		}
	}
}
