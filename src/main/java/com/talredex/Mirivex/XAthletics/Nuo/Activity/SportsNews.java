/*
 * Shows the athletics news list for one sport, with the sport named by the "GameName" and
 * "SportID" extras of the launching intent. Each onResume calls retreiveFeed. If the parser
 * already holds news, it goes straight to onFeedRetrevied(200). Otherwise it builds a feed URL
 * with the sport and optional campus ID and starts a DownloadOrRetrieveTask that receives the
 * shared parser and this activity. onFeedRetrevied then fills the list, warns that there is no
 * news, or shows dialog 1. A tap opens a PDF download, a media viewer, a web view or a detail
 * screen, depending on the item.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XAthletics.Model.News;
import com.talredex.Mirivex.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

public class SportsNews  extends TopNavStyler {
	
	/**
	 * One parser per activity instance; its news list is the adapter's data and also the cache
	 * check in retreiveFeed, so a position in onListItemClick indexes the same list that is on
	 * screen.
	 */
	private NewsFeedParser newsFeedParser = new  NewsFeedParser();
	
	private String strGameName;
	private String strSportID;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strGameName = getIntent().getStringExtra("GameName");
		// The sport ID becomes the "s" query parameter and part of the cache key, and it is passed
		// on with the game name when the user switches tabs.
		strSportID = getIntent().getStringExtra("SportID");
		titleTextView.setText(strGameName);
		setTitle(strGameName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Runs on every resume, including the return from screens started for result; because the
		// parser is non-empty by then, the list is rebuilt without downloading again.
		retreiveFeed();
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Items without a usable description open their link directly
		if((newsFeedParser.getNews().get(position).getDescription().isEmpty() ||
			newsFeedParser.getNews().get(position).getDescription().length() < 5) && 
				!newsFeedParser.getNews().get(position).getLink().isEmpty()){
			// Only reached when the description is empty or under 5 characters and a link exists;
			// for example, "n/a" (3 characters) with a link lands here, while "Final score" goes
			// to NewsDetails. A short description with an empty link also falls to NewsDetails.
			String type = Utils.getFileExtension(newsFeedParser.getNews().get(position).getLink());
			// The comparisons ignore case, so "PDF" and "pdf" both take the download path.
			if(type.equalsIgnoreCase("pdf"))
			{
				Utils.downloadPdf(context, newsFeedParser.getNews().get(position).getLink());
			}
			else if(type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("m4a"))
			{
				// Audio and video links go to whichever installed app handles ACTION_VIEW for that
				// URI.
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(newsFeedParser.getNews().get(position).getLink())));
			}
			else{
				// Any other extension opens inside the app's web view, which is tagged with
				// "Athleticsnews" as its caller.
				Intent intent = new Intent(this, URLWebView.class);
				intent.putExtra("Link", newsFeedParser.getNews().get(position).getLink());
				intent.putExtra("Callingfrom", "Athleticsnews");
				intent.putExtra("Title", newsFeedParser.getNews().get(position).getTitle());
				startActivityForResult(intent,0);
			}
		}
		else{
			// The title is sent twice, once as the article title and once as the title bar text.
			Intent intent = new Intent(this, NewsDetails.class);
			intent.putExtra("Link", newsFeedParser.getNews().get(position).getLink());
			intent.putExtra("Des", newsFeedParser.getNews().get(position).getDescription());
			intent.putExtra("PubDate", newsFeedParser.getNews().get(position).getPubDate());
			intent.putExtra("Title", newsFeedParser.getNews().get(position).getTitle());
			intent.putExtra("imageThumbnailUrl", newsFeedParser.getNews().get(position).getImageURL());
			
			intent.putExtra("TitleBarName", newsFeedParser.getNews().get(position).getTitle());
			startActivityForResult(intent,0);
		}
				
		// Sent after every branch, so each tap is tracked whichever screen opened.
		ApplicationController.sendTrackerEvent(strGameName + " - News Article Selected", getActivityTitle().toString(), newsFeedParser.getNews().get(position).getTitle(), 0);
	}
	
	@Override
	protected void onTopNavClicked(View view, SubModuleData.SubModule module) {
		Log.d("Test", "" + module.getSubModuleID());
		Log.d("Test", "" + subModuleItems.size());	
		
		// Tapping the current tab does nothing. Any other tab starts the picked activity with the
		// same game and sport, and this one finishes, so tabs replace each other instead of
		// stacking.
		if (!module.getCodeIdentifier().equals(getCurrentCodeSegmentIdentifier())) {

			startActivity(AthleticsTopNavActivitiyPicker.pickActivity(this, module, subModuleItems, strGameName, strSportID));
			finish();
		}
	}

	
	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences settings = getSharedPreferences("u360prefs", MODE_PRIVATE);
		// "none" is the stored default and means no campus filter.
		String campusIdString = settings.getString("athleticsCampusID", "none");
		// A cache hit skips the network and reuses the parsed items.
		if(newsFeedParser.getNews()!= null && newsFeedParser.getNews().size() != 0)
		{
			onFeedRetrevied(200);
		}
		else
		{
			List<NameValuePair> additionalParam = new ArrayList<NameValuePair>();
			additionalParam.add(new BasicNameValuePair("s", strSportID));
			// Both "none" and an empty string leave out CampusId.
			if(!campusIdString.equals("none") && !campusIdString.isEmpty())
			{
				additionalParam.add(new BasicNameValuePair("CampusId", campusIdString));
			}
			String feedUrl = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, additionalParam);
			// The cache key holds the sport and campus IDs, so each sport's and campus's news is stored apart.
			downloadTask = new DownloadOrRetrieveTask(this, "Athletics_News_" + strSportID + "_" + campusIdString,
											null, feedUrl, newsFeedParser, false, this);
			// The progress bar shown above stays up until onFeedRetrevied or setList hides it.
			downloadTask.execute();
		}
	}
	
	@Override
	protected void setList() {
		// The "Game" string is stored in the adapter, but getView never reads it.
		listView.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(), R.layout.xathletics_common_news_row, "Game"));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	

	/**
	 * Binds each News item to a row with an optional image, a title and a short description.
	 */
	class CustomAdapter extends ArrayAdapter<News>{

		Activity context;
		ArrayList<News> items;
		int resource;
		String list;
		
		CustomAdapter(Activity context, ArrayList<News> items, int resource, String list)
		{
			super(context, resource, items);
			this.context = context;
			this.items = items;
			this.resource  = resource;
			this.list = list;
		}
		
					
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused, so every view state set below has to be set again for each
			// position.
			if(convertView == null){
				LayoutInflater layoutInflater = context.getLayoutInflater();
				convertView = layoutInflater.inflate(resource,  null);
			}
			
			// Except with the wheel bottom bar, the last row gets 40 dp of bottom padding; at
			// density 2.0 that is 80 px. Other rows are reset to 0 because a recycled view may
			// still carry that padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					convertView.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}
			ImageView imgNews = (ImageView) convertView.findViewById(R.id.xathletics_commonnews_imgNews);
			
			// The image loads only when the item's flag is on and it has a URL; otherwise the view
			// is hidden.
			if(getItem(position).isShowImage() && getItem(position).getImageURL() != null){
				Glide.with(context)
			    .load(getItem(position).getImageURL())
			    .placeholder(R.drawable.icon)
			    .centerCrop()
			    .diskCacheStrategy(DiskCacheStrategy.ALL)
			    .into(imgNews);
				
				imgNews.setVisibility(View.VISIBLE);
			}
			else{
				imgNews.setVisibility(View.GONE);
			}
			
			TextView label = (TextView) convertView.findViewById(R.id.xathletics_commonnews_label);
			TextView date = (TextView) convertView.findViewById(R.id.xathletics_commonnews_date);
			
			label.setText(items.get(position).getTitle());
			if(items.get(position).getShortdescription()!=null)
			{
				date.setVisibility(View.VISIBLE);
				// The view named "date" shows the item's short description.
				date.setText(items.get(position).getShortdescription());
			}
			
			// The cast requires the adapter's activity to be a BaseActivity.
			return ((BaseActivity) context).getCustomRow(context, convertView);
		}
	}

	@Override
	public void onFeedRetrevied(int errorCode) {
		if (errorCode == 200) {
			if (newsFeedParser.getNews().size() > 0) {
				setList();
			}
			else{
				progressBar.setVisibility(View.GONE);
				// An empty but successful feed clears the stored campus ID to "none". The next
				// fetch then omits CampusId and uses a cache key ending in "_none".
				Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();
				SharedPreferences settings = getSharedPreferences("u360prefs", MODE_PRIVATE);
				SharedPreferences.Editor commitprefs = settings.edit();
				commitprefs.putString("athleticsCampusID", "none");
				commitprefs.commit();
			}
		}
		else{
			// Any code other than 200 counts as a failure.
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
	
	@Override
	protected String getCurrentCodeSegmentIdentifier() {
		// onTopNavClicked compares this against the tapped module to detect the current tab.
		return "athletics_news";
	}
}
