/*
 * Shows the photostream categories for one module as a list, and opens the Photostream screen when
 * a category is chosen or when the user leaves. onCreate reads the module id and title from the
 * intent. onResume then calls retreiveFeed, which starts a DownloadOrRetrieveTask with a
 * PhotoStreamParser only while photostreamData is still null; otherwise it redraws from the data
 * it already holds. The result arrives in onFeedRetrevied, which copies the parser's data into
 * photostreamData and then either fills the list through setList or shows a dialog. Each row
 * carries its Feed as the view tag, and onListItemClick reads that tag back to build the
 * Photostream intent.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;
import com.talredex.Mirivex.XMultimedia.Parser.PhotoStreamParser;

import java.util.ArrayList;
import java.util.List;

public class PhotostreamCategories extends BaseRetrieveListActivity {

    private PhotoStream photostreamData;
    private PhotoStreamParser photostreamparser;
    private String title;
    private int callingFromModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ModuleID defaults to 10 when the intent lacks it. The value is used as the feed's "mid"
        // key, in the cache key and in every Photostream intent this screen starts.
        callingFromModule = this.getIntent().getIntExtra("ModuleID", 10);

        title = getIntent().getStringExtra("Title");
        if (title == null)
            title = getResources().getString(R.string.categories);

        setActivityTitle(title);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. After the first successful load photostreamData is set, so
        // later resumes only rebuild the list and do not download again.
        retreiveFeed();
    }

    @Override
    public void onFeedRetrevied(int refreshStatus) {
        // A 200 status with an empty category list shows dialog 0, and any other status shows
        // dialog 1.
        if (refreshStatus == 200) {

            photostreamData = photostreamparser.getData();
            if (!photostreamData.getFeeds().isEmpty()) {
                setList();
            } else {
                showDialog(0);
            }

        } else {
            showDialog(1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void retreiveFeed() {

        // photostreamData is only assigned after a 200 result, so a failed download is tried again
        // on the next resume.
        if (photostreamData == null) {

            ArrayList<BasicNameValuePair> keys = new ArrayList<BasicNameValuePair>();
            keys.add(new BasicNameValuePair("mid", callingFromModule + ""));
            String urlSwitch = Utils.buildFeedUrl(getApplicationContext(), R.string.photostreamfeed, keys);
            photostreamparser = new PhotoStreamParser();
            // The cache key keeps each module's categories apart; for example, module 10 uses
            // "photostream_10".
            downloadTask = new DownloadOrRetrieveTask(this, "photostream_" + callingFromModule, null,
                    urlSwitch, photostreamparser, false, this);
            downloadTask.execute();

        } else if (!photostreamData.getFeeds().isEmpty()) {
            setList();
        }

    }

    @Override
    protected void setList() {

        if (photostreamData != null && !photostreamData.getFeeds().isEmpty()) {

            listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, photostreamData.getFeeds()));

            listView.setVisibility(View.VISIBLE);

            setListPositon();

        } else {
            Toast.makeText(this, "No Categories Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills common_normal_row with each Feed's name, reuses recycled rows, and passes every row
     * through the base activity's getCustomRow before returning it.
     */
    class CustomAdapter extends ArrayAdapter<PhotoStream.Feed> {

        private Activity context;
        private int resourceID;

        public CustomAdapter(Context context, int textViewResourceId, List<PhotoStream.Feed> objects) {
            super(context, textViewResourceId, objects);
            this.context = (Activity) context;
            this.resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            View view = rowView;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resourceID, null);
            }

            // Unless the wheel bottom bar is in use, the last row gets 40dp of bottom padding so
            // it is not hidden behind the bar. Other rows are reset to zero, because a recycled
            // view may still have padding from an earlier last row.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {

                if (position == getCount() - 1) {
                    view.setPadding(0, 0, 0, Utils.dipConverter(context, 40.0F));
                } else {
                    view.setPadding(0, 0, 0, 0);
                }

            }

            TextView title = (TextView) view.findViewById(R.id.common_normalrow_Entry);
            title.setText(getItem(position).getName());

            // Tagging Item resource to view which can be used on click event
            // listener
            view.setTag(getItem(position));

            view = ((BaseActivity) context).getCustomRow(context, view);

            return view;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key starts a fresh Photostream for the same module and finishes this screen,
        // and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goto photostream screen
            startActivity(new Intent(this, Photostream.class).putExtra("ModuleID", callingFromModule));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackButtonPressed(View v) {
        super.onBackButtonPressed(v);
        startActivity(new Intent(this, Photostream.class).putExtra("ModuleID", callingFromModule));
        finish();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The tag set in getView holds this row's Feed, so position is not needed. The category
        // id, type and name go to Photostream with calledfrom set to "bottombar", and this screen
        // stays open underneath.
        PhotoStream.Feed feed = (PhotoStream.Feed) v.getTag();
        Intent i = new Intent(this, Photostream.class);
        i.putExtra("categoryId", feed.getID());
        i.putExtra("categoryType", feed.getType());
        i.putExtra("Title", feed.getName());
        i.putExtra("calledfrom", "bottombar");
        i.putExtra("ModuleID", callingFromModule);
        startActivity(i);
    }
}
