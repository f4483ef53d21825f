/*
 * Lists prayer titles from the feed built by Utils.buildFeedUrl with R.string.faithprayer, and
 * opens PrayerDetails for the prayer that is tapped. On each resume, retreiveFeed either replays
 * the Prayers already loaded through onGsonReceived or starts a DownloadOrRetrieveTask that
 * reports there. A non-empty result reaches setList. When the showSingleCourses flag is on and
 * only one prayer exists, setList closes this screen and opens that prayer directly.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FaithService.Model.Prayer;
import com.talredex.Mirivex.FaithService.Model.Prayers;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

public class FaithPrayer extends BaseRetrieveListActivity implements OnGsonRetreivedListener {
    private Prayers prayers;
    private DownloadOrRetrieveTask task;
    private boolean showSingleItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String pageTitle = getIntent().getStringExtra("Title");
        if (pageTitle == null) {
            setActivityTitle(R.string.prayers_heading);
        } else {
            setActivityTitle(pageTitle);
        }
    }

    @Override
    protected void onListItemClick(ListView listObj, View view, int position, long id) {

        Intent intent = new Intent(this, PrayerDetails.class);
        // The prayer is passed as a Parcelable extra along with the page title. The tracker event
        // records the page title and the chosen prayer's title.
        intent.putExtra("prayer", (Parcelable) prayers.getPrayers().get(position));
        intent.putExtra("Title", getActivityTitle());
        startActivityForResult(intent, 0);

        ApplicationController.sendTrackerEvent("Selected Prayer", getActivityTitle().toString(), prayers.getPrayers().get(position).getTitle(), 0);

    }

    @Override
    protected void onResume() {

        super.onResume();
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);

        // Prayers already loaded and non-empty skip the download and take the same callback path,
        // with status 200.
        if (prayers != null && prayers.getPrayers().isEmpty() == false) {
            onGsonReceived(prayers, 200);
        } else {
            task = new DownloadOrRetrieveTask(this, // context
                    "prayers", // feed identifier for save and retreive
                    null, // model identifier
                    "prayers", // file identifier
                    Utils.buildFeedUrl(this, R.string.faithprayer), // url
                    prayers, // modelItem
                    Prayers.class, false, this);

            task.execute();
        }

    }

    @Override
    protected void setList() {

        listView.setAdapter(new CustomListAdpater(this, R.layout.common_normal_row, prayers.getPrayers()));

        // When the flag is set and there are fewer than two rows (in practice one, because setList
        // only runs on a non-empty list), the screen finishes without an exit animation and opens
        // the only prayer. getView builds a row here only so it can be passed to onListItemClick.
        showSingleItem = (Boolean) getResources().getBoolean(R.bool.showSingleCourses);
        if (showSingleItem && listView.getCount() < 2) {
            View view = listView.getAdapter().getView(0, null, null);
            finish();
            overridePendingTransition(0, 0);
            onListItemClick(listView, view, 0, 0);
        } else {
            listView.setVisibility(View.VISIBLE);
            Utils.enableFocusToList(this, listView);
            progressBar.setVisibility(View.GONE);
            setListPositon();
        }
    }

    @Override
    public void onGsonReceived(Object modelObj, int status) {
        // Status 200 with no prayers shows dialog 0, and any other status shows dialog 1.
        if (status == 200) {
            prayers = (Prayers) modelObj;
            if (prayers == null || prayers.getPrayers().isEmpty()) {
                showDialog(0);
            } else {
                setList();
            }
        } else {
            showDialog(1);
        }

    }

    /**
     * Left empty because results arrive through onGsonReceived.
     */
    public void onFeedRetrevied(int status) {
    }

    class CustomListAdpater extends ArrayAdapter<Prayer> {

        int resourceID;

        public CustomListAdpater(Context context, int textViewResourceId, List<Prayer> items) {
            super(context, textViewResourceId, items);
            resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and only inflates resourceID otherwise.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourceID, null);
            }

            // Unless the wheel bottom bar is in use, the last row gets 40 density-scaled pixels of
            // bottom padding (80 at density 2). Other rows are reset to zero so that a recycled
            // former last row loses the extra space.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {
                if (position == getCount() - 1) {
                    v.setPadding(0, 0, 0, (int) (ApplicationController.density * 40));
                } else {
                    v.setPadding(0, 0, 0, 0);
                }
            }

            final Prayer item = getItem(position);
            TextView entry = v.findViewById(R.id.common_normalrow_Entry);
            entry.setText(item.getTitle());
            v = context.getCustomRow(context, v);
            return v;
        }
    }

}
