/*
 * Shows a list of news headlines for the sport named in the "GameName" extra, taken from the
 * athletics news feed and filtered by the campus saved in shared preferences. On each resume,
 * retreiveFeed either starts a DownloadOrRetrieveTask with this activity as its listener, or calls
 * onFeedRetrevied(200) directly when the parser already holds news. onFeedRetrevied then shows a
 * toast, an error dialog or the list built by setList. Tapping a row saves the scroll state and
 * opens NewsDetails. On return, the same path rebuilds the list and restores that state.
 */
package com.talredex.Mirivex.XAthletics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.News;
import com.talredex.Mirivex.XAthletics.Parser.NewsFeedParser;

import java.util.ArrayList;
import java.util.List;

public class SportsHeadlines extends BaseFrameActivity implements OnFeedRetreivedListener, AdapterView.OnItemClickListener {

    private ListView listview;
    private DownloadOrRetrieveTask downloadTask;
    /**
     * Sent as the "c" query value (the string "150") unless the showallSportsNewsList resource is
     * true; the retry path in onNoDataDialogOKClicked sends it regardless.
     */
    private static final int MAX_COUNT_OF_HEADLINES = 150;
    /**
     * Kept for the activity's lifetime, so its list serves as the "already loaded" check in
     * retreiveFeed and as the data for both the adapter and onItemClick.
     */
    private NewsFeedParser newsFeedParser = new NewsFeedParser();
    private boolean showallList = false;
    String strGameName = null;
    static boolean finish_flag = false;
    private String selectedCampusID;
    /**
     * Scroll state captured in onItemClick and reapplied by setList; null until the first tap, so
     * the first load starts at the top.
     */
    private Parcelable listState;
    protected Utils.ImageConfig imageConfig;
	/**
	 * Fallback thumbnail size of 60 dp square in pixels; for example, density 2.0 gives (int)
	 * 120.0 = 120 px per side.
	 */
	private Utils.ImageConfig imageConfigDefault = new Utils.ImageConfig() {
        @Override
        public int getWidth() {
            return (int) (ApplicationController.density * 60);
        }

        @Override
        public int getHeight() {
            return (int) (ApplicationController.density * 60);
        }

        @Override
        public boolean isFixAspect() {
            return false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xathletics_athleticnews_main);
        
        Bundle extras = getIntent().getExtras();
        strGameName = extras.getString("GameName");
        // "none" is the default when no campus was chosen; retreiveFeed treats it like an empty ID
        // and leaves the campus filter off.
        selectedCampusID = getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");

        setActivityTitle(strGameName);
        showallList = getResources().getBoolean(R.bool.showallSportsNewsList);

        listview = (ListView) findViewById(R.id.xathletics_newsmain_list);
        listview.setDividerHeight(1);
        Utils.enableFocusToList(this, listview);
        listview.setNextFocusRightId(R.id.xathletics_newsmain_list);
        setFocusFlowToBB(listview, R.id.xathletics_newsmain_list);

    }

    @Override
    protected void onResume() {
  	  super.onResume();
  	  // Also runs on the return from NewsDetails, where the parser check in retreiveFeed skips a
  	  // second download.
  	  retreiveFeed();
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        if (newsFeedParser.getNews() == null || newsFeedParser.getNews().size() == 0) {

            List<NameValuePair> customParams = new ArrayList<NameValuePair>();

            if (!showallList) {
                customParams.add(new BasicNameValuePair("c",
                        Integer.valueOf(MAX_COUNT_OF_HEADLINES).toString()));
            }
            // The campus filter is added only for a real ID: not null, not "none" and not empty.
            if ((selectedCampusID != null) && (!selectedCampusID.equals("none")
                        && !selectedCampusID.isEmpty())) {
                        customParams.add(new BasicNameValuePair("CampusId", selectedCampusID));
            }
           String feedUrl = Utils.buildFeedUrl(SportsHeadlines.this, R.string.athleticsNewsFeed);

            // With no parameters (showallList true and no campus), the plain feed URL is kept;
            // otherwise it is rebuilt with the collected pairs, such as c=150 and CampusId.
            if (customParams.size() > 0) {
                feedUrl = Utils.buildFeedUrl(SportsHeadlines.this, R.string.athleticsNewsFeed,
                        customParams);
            }

            // The name string carries the campus ID, giving e.g. "Athletics_News_none" with no
            // campus, so each campus gets its own key.
            downloadTask = new DownloadOrRetrieveTask(SportsHeadlines.this,
                    "Athletics_News_" + selectedCampusID, null, feedUrl, newsFeedParser, false, this);
            downloadTask.execute();
        } else {
            onFeedRetrevied(200);
        }
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if(downloadTask != null){
			// Stops a download still in progress when the activity goes away; cancel(true)
			// requests interruption of a running task.
			downloadTask.cancel(true);
		}
	}

    @Override
    protected void onNoDataDialogOKClicked() {
        // Retry download that requests 150 headlines without any campus parameter and uses the key
        // "Athletics_News" with no campus suffix, unlike retreiveFeed.
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> customParams = new ArrayList<NameValuePair>();
        customParams.add(new BasicNameValuePair("c", Integer.valueOf(MAX_COUNT_OF_HEADLINES).toString()));
        String feedUrl = Utils.buildFeedUrl(SportsHeadlines.this, R.string.athleticsNewsFeed,
                customParams);

        downloadTask = new DownloadOrRetrieveTask(SportsHeadlines.this, "Athletics_News", null,
                feedUrl, newsFeedParser, false, this);
        downloadTask.execute();
    }
    
    public Utils.ImageConfig getImageSize() {
        // Returns imageConfigDefault for as long as imageConfig is null.
        if(imageConfig == null) return imageConfigDefault;
    	return imageConfig;
    }


    /**
     * Row adapter over the parser's news list; items is the same list given to the ArrayAdapter
     * superclass, so items.get(pos) and getItem(pos) name the same entry.
     */
    class CustomAdapter extends ArrayAdapter<News> {
        Activity context;
        int resource;
        ArrayList<News> items;
        String list;

        CustomAdapter(Activity context, ArrayList<News> items, int resource) {
            super(context, resource, items);
            this.context = context;
            this.items = items;
            this.resource = resource;

        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                // inflate new view
                view = context.getLayoutInflater().inflate(resource, null);
            } else {
            	view =convertView;
            }
			// Unless the wheel bottom bar is in use, only the last row gets 40 dp of bottom
			// padding (e.g. 60 px at density 1.5). Other rows are reset to 0 because a recycled
			// view may still carry that padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (pos == (getCount() - 1)) {
					view.setPadding(0, 0, 0, (int) (40 * ApplicationController.density));
				} else {
					view.setPadding(0, 0, 0, 0);
				}
			}
            
            		// Loads the thumbnail with Glide only when the item asks for an image and has
            		// a URL. The app icon is shown until it loads, and disk caching covers both
            		// source and resized data.
            		if (getItem(pos).isShowImage()) {
            			if(getItem(pos).getImageURL()!= null){
            			ImageView img = (ImageView) view.findViewById(R.id.xathletics_commonnews_imgNews);
            			Glide.with(context).load(getItem(pos).getImageURL())
        				.placeholder(R.drawable.icon).centerCrop()
        				.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                    img.setVisibility(View.VISIBLE);
            		}
                }
            	
            	TextView label = (TextView) view.findViewById(R.id.xathletics_commonnews_label);
            	TextView date = (TextView) view.findViewById(R.id.xathletics_commonnews_date);
                // Titles may contain HTML markup, so they are rendered through Html.fromHtml.
                label.setText(Html.fromHtml(items.get(pos).getTitle()));                               
    			
                if (items.get(pos).getShortdescription() != null) {
                	 date.setVisibility(View.VISIBLE);
                	 date.setText(items.get(pos).getShortdescription());
                	}


            // Rows without an image use GONE, which also hides an image left visible on a recycled
            // view.
            if (!getItem(pos).isShowImage()) {         
                	view.findViewById(R.id.xathletics_commonnews_imgNews).setVisibility(View.GONE);
            		}
            
            // The finished row goes through the host activity's getCustomRow, and its result is
            // what the list shows.
            return ((BaseActivity) context).getCustomRow(context, view);
        }
    }
    
    /**
	 * @Description setup the ListView with retrieved Feed data
	 */
    private void setList() {
        // A new adapter is made after every successful retrieval, including the resume path that
        // reuses already parsed data.
        listview.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(),
                R.layout.xathletics_common_news_row));
        listview.setOnItemClickListener(this);
        progressBar.setVisibility(View.GONE);
        if (listState != null) {
            // restore the last scroll position
            listview.onRestoreInstanceState(listState);
        }

    }

    @Override
    public void onFeedRetrevied(int statusCode) {

        if (statusCode == 200) {
            if (newsFeedParser.getNews().size() == 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SportsHeadlines.this, R.string.athletics_news_none, Toast.LENGTH_LONG)
                        .show();
            } else {
                setList();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // Any status other than 200 hides the progress bar and shows dialog 1.
            showDialog(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Saved before leaving, so setList can restore the scroll position once this screen
    	// resumes.
    	listState = listview.onSaveInstanceState();
        Intent intent = new Intent(this, NewsDetails.class);
        // position indexes the parser's list directly, which is the same list the adapter
        // displays.
        intent.putExtra("Link", newsFeedParser.getNews().get(position).getLink());
        intent.putExtra("Des", newsFeedParser.getNews().get(position).getDescription());
        intent.putExtra("PubDate", newsFeedParser.getNews().get(position).getPubDate());
        intent.putExtra("Title", newsFeedParser.getNews().get(position).getTitle());
        intent.putExtra("imageThumbnailUrl", newsFeedParser.getNews().get(position).getImageURL());
        intent.putExtra("TitleBarName", newsFeedParser.getNews().get(position).getTitle());
        startActivityForResult(intent, 0);

        // Track the selected article
        String tag = "News Article Selected";
        // The tracking event uses the screen title as the event and the article title as the
        // label, with value 0.
        String event = getActivityTitle().toString();
        String label = newsFeedParser.getNews().get(position).getTitle();
        int value = 0;
        ApplicationController.sendTrackerEvent(tag, event, label, value);
    }


}
