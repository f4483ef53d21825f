/*
 * Lists athletics categories from a feed and opens a per-sport screen when one is tapped. onResume
 * calls retreiveFeed. That method builds the feed URL from mid, smid and an optional campus ID,
 * then either reuses categories already parsed or starts a DownloadOrRetrieveTask with a new
 * CategoryFeedParser. onFeedRetrevied then calls setList to fill the list. A tap builds an Intent
 * carrying the sport ID, the top-nav submodule list and feature flags, and picks the target screen
 * from what the category enables. The forward button opens AthleticsCampusChooser; when a campus
 * is picked, the feed is fetched again for that campus.
 */
package com.talredex.Mirivex.XAthletics.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XAthletics.Model.Category;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;
import com.talredex.Mirivex.XAthletics.Parser.CategoryFeedParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the Athletics Main Screen.
 */
public class Athletics extends BaseRetrieveListActivity
{
	/** List to hold the categories.*/
	private final ArrayList<String> list = new ArrayList<String>();
	/** To hold the feed data. */
	private CategoryFeedParser categoryFeedParser;
	/** TAG for the log. */
	public static final String TAG = "Athletics";
	/** Integer Variable to hold the MID.*/
	private int mid;
	/** Integer Variable to hold the SMID.*/
	private int smid;
	/** String variable to hold the Campus ID.*/
	private String selectedCampusID;
	/** Boolean Variable for checking if the Activity is Finish.*/
	static boolean finish_flag;
	/** ArrayList to hold the Sub-Module Items.*/
	private ArrayList<SubModuleData.SubModule> subModuleItems;
	/** Boolean variable to whether the the Schedule is there in the by default.*/
    private boolean showSchedule = false;
    /** Boolean variable to whether the the Headline is there in the by default.*/
    private boolean showHeadlines = false;
    /**
     * onActivityResult checks for this request code to tell a campus pick apart from sport
     * screens, which are started with code 0.
     */
    private static final int REQUEST_ATHLETICS_CHOOSER = 1001;
    /**
     * onActivityResult runs before onResume. It sets this flag after starting its own fetch, so
     * that the onResume that follows does not start a second one. onFeedRetrevied clears the flag
     * again.
     */
    private boolean isFromChooser = false;
	/**
	 * Taken from the "athleticslanding" extra; when true, setList never shows the Campuses button.
	 */
	private boolean isAthleticsLandingEnabled = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final String strTitle = this.getIntent().getStringExtra("Title");
		// Read from resources here and again in setList. When true, schedule screens and flags are
		// turned on regardless of what the feed says for a category.
		showSchedule = getResources().getBoolean(R.bool.showSchedule);
		if (strTitle == null)
		{
			setText(getResources().getString(R.string.athleticsheading));
		}
		else
		{
			setText(strTitle);
		}
		// May be null if the caller sent no top-nav list. addSubmoduleItems can replace it on a
		// tap.
		subModuleItems = getIntent().getParcelableArrayListExtra("topNavModules");
		isAthleticsLandingEnabled = getIntent().getExtras().getBoolean("athleticslanding");
		selectedCampusID = getIntent().getExtras().getString("athleticsCampusID");
		// Defaults to -1 when the extra is absent, and -1 is then sent as "-1" in the feed
		// parameters.
		mid = getIntent().getIntExtra("ModuleID", -1);
		smid = getIntent().getIntExtra("SubModuleID",-1);

		isFromChooser = false;
	}

	@Override
	protected void setList()
	{


		categoryFeedParser.isScheduleDisabled();
		categoryFeedParser.isNewsDisabled();

		showSchedule = getResources().getBoolean(R.bool.showSchedule);
		list.clear();
		// The list is filled in category order, so a list position equals an index into
		// getCategories(). onListItemClick relies on that.
		for (int i = 0; i < categoryFeedParser.getCategories().size(); i++)
		{
			list.add(categoryFeedParser.getCategories().get(i).getName());
		}
		listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, list));
		listView.setVisibility(View.VISIBLE);
        // The Campuses button appears only when the feed lists more than one campus and landing is
        // off; for example, two campuses with landing false shows it, while one campus does not.
        if(categoryFeedParser.getCampuses()!=null&&categoryFeedParser.getCampuses().size()>1&&!isAthleticsLandingEnabled){
            forwardTextView.setText("Campuses");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);

        }

        setListPositon();

	}
    @Override
    protected void onResume() {
        super.onResume();
        if(!isFromChooser) {
            retreiveFeed();
        }
    }

	@Override
	protected void retreiveFeed()
	{
		progressBar.setVisibility(View.VISIBLE);
		String feedURL = null;
        // A campus ID is added only when it is non-null, non-empty and not "none", which is the
        // default onActivityResult reads from preferences.
        if(selectedCampusID!=null&&!selectedCampusID.equals("none")&&!selectedCampusID.isEmpty()){
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("CampusId", selectedCampusID));
            params.add(new BasicNameValuePair("mid", ""+mid));
            params.add(new BasicNameValuePair("smid", ""+smid));
            feedURL = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed, params);
        }
        else {
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("mid", ""+mid));
            params.add(new BasicNameValuePair("smid", ""+smid));
            feedURL = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed, params);
        }
		// Categories already parsed are reused without a download, and the list is refreshed by
		// calling onFeedRetrevied(200) directly. onActivityResult sets the parser to null to force
		// a new download.
		if (categoryFeedParser != null && categoryFeedParser.getCategories().size() != 0)
		{

			onFeedRetrevied(200);
		}
		else
		{

					this.categoryFeedParser = new CategoryFeedParser();
					// The tag passed combines TAG and the campus ID; for example, campus 12 gives
					// "Athletics_12", and no campus gives "Athletics_null".
					this.downloadTask = new DownloadOrRetrieveTask(this, TAG + "_"+selectedCampusID, null, feedURL,
							categoryFeedParser, false, this);
					downloadTask.execute();

		}
	}

	/**
	 * Row adapter for category names; it reuses convertView when given and inflates resourceID
	 * otherwise.
	 */
	class CustomAdapter extends ArrayAdapter<String>
	{
		int resourceID;

		public CustomAdapter(Context context, int textViewResourceId, List<String> objects)
		{
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;

			if (row == null)
			{
				final LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = layoutInflater.inflate(resourceID, null);
			}
			final TextView item = (TextView) row.findViewById(R.id.common_normalrow_Entry);
			item.setText(getItem(position).trim());
			return context.getCustomRow(context, row);
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View selectedView, int position, long id)
	{
		Log.e("ATHLETICS", list.get(position).trim());
		Log.e("ATHLETICS", Integer.toString(position));
		final Intent intent = new Intent();

		intent.putExtra("GameName", list.get(position).trim());
		// Runs before the target is chosen. When the tapped category enables any feature, this
		// replaces subModuleItems with entries built from that category, and the filter and
		// routing below then see that list. It looks up the category by position, not by the index
		// computed below.
		addSubmoduleItems(categoryFeedParser.getCategories().get(position));
		// A row whose name matches the sportsheading string opens SportsHeadlines, and no sport ID
		// is added.
		if (list.get(position).trim().equalsIgnoreCase(getResources().getString(R.string.sportsheading)))
		{
			intent.setClass(this, SportsHeadlines.class);
		}
		else
		{
            int index;
            // With showHeadlines on, category indexes are one behind list positions; for example,
            // a tap at position 3 reads category 2.
            if (showHeadlines){
                index = position - 1;
                intent.putExtra("SportID", categoryFeedParser.getCategories().get(index).getSportID());
            }else{
                index = position;
                intent.putExtra("SportID", categoryFeedParser.getCategories().get(index).getSportID());
            }

			// Sets each entry's enabled state from the category in place, so the list passed on
			// reflects this sport.
			if(this.subModuleItems!=null)
				filterSubModuleItems(subModuleItems,
					categoryFeedParser.getCategories().get(index));

			intent.putParcelableArrayListExtra("topNavModules", this.subModuleItems);
			// The schedule flag is sent only if the feed does not disable schedules overall or the
			// resource forces them on. Its value is the category's schedule setting OR'd with
			// showSchedule.
			if (!categoryFeedParser.isScheduleDisabled() || showSchedule)
			{
                intent.putExtra("AthleticsScheduleEnabled", categoryFeedParser.getCategories()
                        .get(index).isScheduleEnabled() || showSchedule);
			}
			if (!categoryFeedParser.isNewsDisabled())
			{
                intent.putExtra("AthleticsNewsEnabled", categoryFeedParser.getCategories().get(index)
                        .isNewsEnabled());
			}
			// With no top-nav list, the choice is simple: news disabled opens ScheduleEvent, and
			// news enabled opens AthleticsNews.
			if (this.subModuleItems == null)
			{
                if (!categoryFeedParser.getCategories().get(index).isNewsEnabled())
                {
                    intent.setClass(this, ScheduleEvent.class);
                }
                else
                {
                    intent.setClass(this, AthleticsNews.class);
                }
			}
                else {

                    // Otherwise, the first enabled feature in the order news, schedule, roster,
                    // photos decides the screen. For example, news and schedule off with roster on
                    // opens SportsRoster. With everything off, it falls through to SportsNews.
                    if (!categoryFeedParser.getCategories().get(index).isNewsEnabled()
                            && (categoryFeedParser.getCategories().get(index).isScheduleEnabled() || showSchedule)) {
                        intent.setClass(this, SportsSchedule.class);
                    } else if (!categoryFeedParser.getCategories().get(index).isNewsEnabled()
                            && !categoryFeedParser.getCategories().get(index).isScheduleEnabled()
                            && categoryFeedParser.getCategories().get(index).isRosterEnabled()) {
                        intent.setClass(this, SportsRoster.class);
                    } else if (!categoryFeedParser.getCategories().get(index).isNewsEnabled()
                            && !categoryFeedParser.getCategories().get(index).isScheduleEnabled()
                            && !categoryFeedParser.getCategories().get(index).isRosterEnabled()
                            && categoryFeedParser.getCategories().get(index).isImageGridEnabled())
                    {
                        intent.setClass(this, SportsImageGrid.class);
                    }
                    else
                    {
                        intent.setClass(this, SportsNews.class);
                    }
                }
		}

		// Started with request code 0, which onActivityResult ignores.
		startActivityForResult(intent, 0);
		ApplicationController.sendTrackerEvent("Selected " + list.get(position).trim(), this.getActivityTitle()
				.toString(), list.get(position).trim(), 0);
	}





	/**
	 * Matches entries by code identifier and changes their enabled state in place. Entries with
	 * any other identifier keep their state.
	 */
	private void filterSubModuleItems(ArrayList<SubModuleData.SubModule> subModuleItems, Category category){
		for(SubModuleData.SubModule subModuleItem : subModuleItems){
			if(subModuleItem.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.NEWS)) {
				subModuleItem.setEnabled(category.isNewsEnabled());
			} else if(subModuleItem.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.PHOTOS)){
				subModuleItem.setEnabled(category.isImageGridEnabled());
			}
			else if(subModuleItem.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.ROSTER)){
				subModuleItem.setEnabled(category.isRosterEnabled());
			}
			else if(subModuleItem.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.SCHEDULE)){
				subModuleItem.setEnabled(category.isScheduleEnabled()||showSchedule);
			}
		}
	}

	/**
	 * Builds top-nav entries in the fixed order news, schedule, roster, photos, all with ID 2001.
	 * Unlike filterSubModuleItems, it does not look at showSchedule.
	 */
	private void addSubmoduleItems(Category category){
		ArrayList<SubModuleData.SubModule> subModules = new ArrayList<SubModuleData.SubModule>();
		if(category.isNewsEnabled()){

			SubModuleData.SubModule item = new SubModuleData.SubModule();
			item.setCodeIdentifier(AthleticsTopNavActivitiyPicker.NEWS);
			item.setSubModuleID(2001);
			item.setCodeSegmentID(2001);
			item.setGroup("topnav");
			item.setTitle("News");
			item.setEnabled(true);
			item.setFeedType("InCode");
			subModules.add(item);
		}
		if(category.isScheduleEnabled()){
			SubModuleData.SubModule item = new SubModuleData.SubModule();
			item.setCodeIdentifier(AthleticsTopNavActivitiyPicker.SCHEDULE);
			item.setSubModuleID(2001);
			item.setCodeSegmentID(2001);
			item.setGroup("topnav");
			item.setTitle("Schedule");
			item.setEnabled(true);
			item.setFeedType("InCode");
			subModules.add(item);
		}
		if(category.isRosterEnabled()){
			SubModuleData.SubModule item = new SubModuleData.SubModule();
			item.setCodeIdentifier(AthleticsTopNavActivitiyPicker.ROSTER);
			item.setSubModuleID(2001);
			item.setCodeSegmentID(2001);
			item.setGroup("topnav");
			item.setTitle("Roster");
			item.setEnabled(true);
			item.setFeedType("InCode");
			subModules.add(item);
		}
		if(category.isImageGridEnabled()){
			SubModuleData.SubModule item = new SubModuleData.SubModule();
			item.setCodeIdentifier(AthleticsTopNavActivitiyPicker.PHOTOS);
			item.setSubModuleID(2001);
			item.setCodeSegmentID(2001);
			item.setGroup("topnav");
			item.setTitle("Photos");
			item.setEnabled(true);
			item.setFeedType("InCode");
			subModules.add(item);
		}
		// If the category enables nothing, subModuleItems is left as it was, either from the
		// intent or from an earlier tap.
		if(!subModules.isEmpty()){
			this.subModuleItems = new ArrayList<SubModuleData.SubModule>();
			this.subModuleItems.addAll(subModules);
		}

	}

	@Override
	public void onFeedRetrevied(int status)
	{
        isFromChooser = false;
		// Only 200 counts as success; any other status hides the progress bar and shows dialog 1.
		if (status == 200)
		{
			// An empty result leaves the list as it was and shows a toast.
			if (categoryFeedParser.getCategories().size() == 0)
			{
                progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "No Items Found", Toast.LENGTH_SHORT).show();

			}
			else
			{
				setList();
				progressBar.setVisibility(View.GONE);
			}
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// The chooser gets the parsed campus list. It stores the pick in the "u360prefs"
		// preferences under "athleticsCampusID" and returns RESULT_OK.
		Intent intent = new Intent(this,AthleticsCampusChooser.class);
		intent.putParcelableArrayListExtra("campuses",categoryFeedParser.getCampuses());
        startActivityForResult(intent,REQUEST_ATHLETICS_CHOOSER);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_ATHLETICS_CHOOSER){
            if(resultCode== RESULT_OK){
                // Setting the parser to null stops retreiveFeed from reusing the old campus's
                // categories and makes it download. isFromChooser is set first so that the
                // following onResume skips its own fetch.
                listView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                categoryFeedParser = null;
                isFromChooser = true;
                // If nothing was saved, the default "none" makes retreiveFeed leave out the
                // CampusId parameter.
                selectedCampusID = getSharedPreferences("u360prefs", MODE_PRIVATE).getString("athleticsCampusID", "none");
                retreiveFeed();
            }
        }
    }
}
