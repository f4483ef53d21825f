/*
 * Lets the user pick a school whose Facebook page should be shown, and returns that page id to the
 * caller. onCreate reads the launch extras and calls retriveSocialFeed, which downloads the social
 * feed for this module and the saved schools into this instance's parser through its own anonymous
 * listener. The overridden onFeedRetrevied handles the school-list feed result and fills the list
 * with CustomAdapter, which checkmarks the school stored under fb_school_id. A click looks up that
 * school's page id among the parsed Facebook items and finishes with RESULT_OK, carrying the
 * page_id and fb_school_id extras that FacebookWallActivity reads in onActivityResult.
 */
package com.talredex.Mirivex.Social.fb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FbCategoryList extends SchoolListActivity implements OnFeedRetreivedListener {

    /**
     * Sent as the mid parameter and used as part of the cache key. It defaults to 57 when the
     * intent omits it.
     */
    private int moduleID;
    /**
     * Held per instance, so each picker fills it with the Facebook data of its own module.
     */
    private SocialFeedParser socialFeedParser = new SocialFeedParser();
    private DownloadOrRetrieveTask downloadTask;
    private boolean isDistrictApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must not be null here, so the intent has to carry extras.
        isDistrictApp = getIntent().getExtras().getBoolean("isDistrict", false);

        moduleID = getIntent().getIntExtra("ModuleID", 57);

        retriveSocialFeed();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        super.onForwardButtonPressed(v);
        if (isDistrictApp) {
            Intent i = new Intent(this, SchoolListActivity.class);
            i.putExtra("ModuleID", moduleID);
            startActivityForResult(i, 0);
        }
    }

    @Override
    public void onFeedRetrevied(int status) {
        // Any status other than 200, or a 200 with no schools, shows dialog 0 instead of a list.
        super.onFeedRetrevied(status);
        progressBar.setVisibility(View.GONE);
        if (status == 200) {
            if (!schoolFeed.getSchools().isEmpty()) {
                getListData();
                setList();
            } else {
                showDialog(0);
            }
        } else {
            showDialog(0);
        }
    }

    @Override
    protected void setList() {
        super.setList();
        // Replacing the adapter after super.setList is what gives the rows their selection
        // checkmark.
        adapter = new CustomAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onListClicked(int pos, View v) {
        // Item school ids are compared with String.equals, so the numeric id is turned into a
        // string first: school 12 becomes "12".
        String schoolId = ((School) v.getTag()).getSchoolID() + "";
        String pageId = null;
        if (null != socialFeedParser && null != socialFeedParser.getFacebookData()) {
            for (FacebookItem item : socialFeedParser.getFacebookData()) {
                // The first item whose school id matches wins. Items with a null school id are
                // skipped.
                if (null != item.getSchoolId() && item.getSchoolId().equals(schoolId)) {
                    pageId = item.getPageId();
                    break;
                }
            }
        } else {
            Toast.makeText(context, "FB page id not found!", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // With no matching item or an empty page id, the picker stays open and only shows a toast.
        if (!TextUtils.isEmpty(pageId)) {
            Intent intent = new Intent();
            intent.putExtra("page_id", pageId);
            intent.putExtra("fb_school_id", ((School) v.getTag()).getSchoolID());
            setResult(RESULT_OK, intent);
            finish();
        } else
            Toast.makeText(context, "FB page id not found!", Toast.LENGTH_SHORT)
                    .show();
    }

    protected class CustomAdapter extends SavedSchoolListAdapter {

        /**
         * Read once, when the adapter is built. The default of 0 checks no row unless a school has
         * id 0.
         */
        int selectedSchoolId = mPrefs.getInt("fb_school_id", 0);

        public CustomAdapter() {
            super();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            if (getItemViewType(position) == TYPE_TEXT) {
                School school = (School) view.getTag();
                ImageView arrowImageView = (ImageView) view
                        .findViewById(R.id.ui_curvedlist_arrowimage);
                // Hidden first because a recycled row view may still show the checkmark from
                // another school.
                arrowImageView.setVisibility(View.INVISIBLE);
                // mark the currently selected school with a checkmark
                if (school.getSchoolID() == selectedSchoolId) {
                    arrowImageView.setVisibility(View.VISIBLE);
                    arrowImageView.setImageResource(R.drawable.checkmark);
                }
            }
            return view;
        }

    }

    protected void retriveSocialFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // Downloads only when this picker's parser holds no Facebook data yet.
        if (null == socialFeedParser || socialFeedParser.getFacebookData().isEmpty()) {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("mid", "" + moduleID));

            List<String> savedSchools = SchoolDataReader.loadSavedSchoolIds();

            if (savedSchools != null) {
                // Saved ids ["3", "7"] become "3,7". With a null list, the schools parameter is
                // left out.
                String slist = TextUtils.join(",", savedSchools);
                nameValuePairs.add(new BasicNameValuePair("schools", slist));
            }
            String feedUrl = null;
            feedUrl = Utils.buildFeedUrl(context, R.string.socialfeed, nameValuePairs);

            // Uses the same cache key as FacebookWallActivity for this module. It reports to its
            // own listener, so the activity's onFeedRetrevied handles only the school list.
            downloadTask = new DownloadOrRetrieveTask(context,
                    "facebookdata_" + moduleID, "facebooktems_", feedUrl,
                    socialFeedParser, true, new OnFeedRetreivedListener() {

                @Override
                public void onFeedRetrevied(int status) {
                    // Dialog 0 appears on a non-200 status or when the parser has no Facebook
                    // list. The progress bar is hidden in either case.
                    if (status == 200) {
                        if (null == socialFeedParser
                                || null == socialFeedParser.getFacebookData())
                            showDialog(0);
                    } else {
                        showDialog(0);
                    }
                    progressBar.setVisibility(View.GONE);
                }

            });
            downloadTask.execute();
        }
    }

}
