/*
 * Loads the FAQ feed for a module and optional submodule, then either lists its categories or goes
 * straight to the question screen. retreiveFeed either replays data already held through
 * onGsonReceived or starts a DownloadOrRetrieveTask with this activity as the listener.
 * onGsonReceived opens FAQActivity with every question and finishes this screen when the
 * initial-category flag is set or there are fewer than two categories. Otherwise setList shows
 * CategoryAdapter. Tapping a row opens FAQActivity filtered to that category. The data field is
 * shared by the adapter, the click handler and the callback, so it must be set before the list is
 * shown.
 */
package com.talredex.Mirivex.FAQ.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FAQ.Model.FAQData;
import com.talredex.Mirivex.FAQ.Model.FAQItem;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FAQCategory extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

    FAQData data = new FAQData();
    int mId;
    String mid;
    int smid;
    ImageView header;
    boolean isInitalCategoryOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //title
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            setActivityTitle(R.string.categories);
        } else {
            setActivityTitle(title);
        }
        isInitalCategoryOn = getIntent().getBooleanExtra("isInitialCategoryOn",false);
        mId = getIntent().getExtras().getInt("ModuleID");
        smid = getIntent().getExtras().getInt("SubModuleID", 0);
        // The feed request starts before the header is set up, and its result comes back through
        // onGsonReceived.
        retreiveFeed();
        progressBar.setVisibility(View.VISIBLE);

        header = (ImageView) findViewById(R.id.faq_header);

        mid=String.valueOf(mId);
        Drawable d;
        // Only id 44 uses the plain "faqheader". Any other id, including 0, looks up
        // "faqheader_<smid>" when smid is positive and "faqheader_<mId>" otherwise.
        if(mId!=44)
        {
            if(smid>0) {

                 d = Utils.getCustomDrawable(context, "faqheader_" + smid);


            }else
            {
                 d = Utils.getCustomDrawable(context, "faqheader_" + mid);

            }
        }else
        {
            d = Utils.getCustomDrawable(context, "faqheader");
        }

        if(d!=null)
        {
            header.setVisibility(View.VISIBLE);
            header.setImageDrawable(d);
        }else
        {
            header.setVisibility(View.GONE);
        }
    }
    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // When questions are already held and the initial-category flag is off, the download is
        // skipped and the held data is replayed as a 200 response.
        if((!isInitalCategoryOn)&&this.data != null && this.data.getQuestions().size() != 0) {
            onGsonReceived(this.data, 200);
        } else {
            List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
            // For example, mId 7 and smid 2 send m=7 and smid=2; smid is left out when it is 0.
            postParameters.add(new BasicNameValuePair("m", "" + mId));
            if (smid > 0) {
                postParameters.add(new BasicNameValuePair("smid", "" + smid));
            }
            String url = Utils.buildFeedUrl(this, R.string.faqFeed, postParameters);
            // FAQData.class is passed as the model type and this activity as the listener, so the
            // parsed result arrives in onGsonReceived.
            new DownloadOrRetrieveTask(this, "faq_category", null, "faq_category", url, data, FAQData.class, true, this).execute();
        }
    }

    @Override
    protected void setList() {

        CategoryAdapter adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes data.getCategory() in the same order CategoryAdapter shows it. The
        // full question set is passed, and FAQActivity keeps only those matching the category id.
        Intent questionsIntent = new Intent(this, FAQActivity.class);
        questionsIntent.putExtra("questions", data);
        questionsIntent.putExtra("ModuleID", mId);
        questionsIntent.putExtra("SubModuleID", smid);
        questionsIntent.putExtra("category", data.getCategory().get(position).getCategoryId());
        startActivity(questionsIntent);

        ApplicationController.sendTrackerEvent("FAQ Category selected", getActivityTitle().toString(),
                data.getCategory().get(position).getCategory(), 0);
    }

    @Override
    public void onFeedRetrevied(int httpResultCode) {

    }

    @Override
    public void onGsonReceived(Object modelData, int httpResponseCode) {

        progressBar.setVisibility(View.GONE);


        // A non-200 code shows dialog 1, and a 200 response with no questions shows dialog 0.
        if (httpResponseCode == 200) {
            data = (FAQData) modelData;

            if (data != null && data.getQuestions().size()!= 0) {

                if (data.getQuestions() != null) {
                    // A feed with null categories, no categories or a single category skips the
                    // category screen, as does the initial-category flag. No "category" extra is
                    // sent, so FAQActivity shows every question.
                    if((isInitalCategoryOn)|data.getCategory() == null||data.getCategory().size()<2)
                    {
                        String title = getIntent().getStringExtra("Title");
                        Intent questionsIntent = new Intent(this, FAQActivity.class);
                        questionsIntent.putExtra("Title",title);
                        questionsIntent.putExtra("ModuleID", mId);
                        questionsIntent.putExtra("SubModuleID", smid);
                        questionsIntent.putExtra("questions", data);
                        startActivity(questionsIntent);
                        // With no category chosen, the event is labelled with the first question's
                        // category.
                        ApplicationController.sendTrackerEvent("FAQ Category selected", getActivityTitle().toString(),
                                data.getQuestions().get(0).getCategory(), 0);
                        // Finishing removes this screen, so going back from the questions does not
                        // return to an empty category list.
                        finish();
                    }else
                    {
                        setList();
                    }
                }

            } else {

                showDialog(0);

            }
        } else {
            showDialog(1);
        }

    }

    /**
     * Reads the activity's data field each time it is called, so it is only attached after
     * onGsonReceived has stored a feed with at least two categories.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.getCategory().size();

        }

        @Override
        public Object getItem(int position) {
            return data.getCategory().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the links row layout; only its title view is filled with the category
                // name.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.links_links_row, null);
            }

            FAQData.FAQCategoryItem model = data.getCategory().get(
                    position);
            TextView title = (TextView) convertView.findViewById(R.id.links_row_title);
            title.setText(model.getCategory());
            return convertView;
        }
    }
}
