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
import com.talredex.Mirivex.FaithService.Model.Saint;
import com.talredex.Mirivex.FaithService.Model.Saints;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This activity retrieves the saints details and is parsed using {@link Saints} model class. This activity handles a list view to show all the available saints
 */
public class FaithSaint extends BaseRetrieveListActivity implements OnGsonRetreivedListener {
    /**
     * Null unless the intent carries a "saints" extra. While null or empty, onResume downloads the
     * feed instead of showing a list.
     */
    private Saints saints;
    /**
     * When true, back reopens SaintDetails with the whole list rather than only closing this
     * screen.
     */
    private boolean isMRU;
    private DownloadOrRetrieveTask task;


    /*
     * Reads the title, the saints passed in and the MRU flag from the intent.
     * @param Bundle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String strTitle = getIntent().getStringExtra("Title");
        // A list passed in here is shown directly by onResume, with no download.
        saints = getIntent().getParcelableExtra("saints");
        isMRU = getIntent().getBooleanExtra("isMRU", false);

        if (strTitle == null) {
            setActivityTitle(R.string.saintofday_heading);
        } else {
            setActivityTitle(strTitle);
        }

    }

    /**
     * overrided method to handle back button press
     *
     * @param view
     */
    @Override
    protected void onBackButtonPressed(View view) {

        // Without MRU this screen was opened on top of another, so closing it returns there.
        if (!isMRU) {


            finish();

        } else {

            // In MRU mode SaintDetails is reopened with the full list and the MRU flag, and this
            // screen is then closed.
            if (saints != null && !saints.getSaints().isEmpty()) {
                Intent myIntent = new Intent(this, SaintDetails.class);
                myIntent.putExtra("saints", saints);
                myIntent.putExtra("isMRU", isMRU);
                startActivity(myIntent);
            }

            finish();
        }

    }

    /**
     * overrided method to handle a list item click
     *
     * @param parent
     * @param child
     * @param truePosition
     * @param myID
     */
    @Override
    protected void onListItemClick(ListView parent, View child, int truePosition, long myID) {

        Intent myIntent = new Intent(this, SaintDetails.class);
        // truePosition indexes saints.getSaints(), the same list that backs the adapter set in
        // setList.
        myIntent.putExtra("saint", (Parcelable) saints.getSaints().get(truePosition));

        startActivityForResult(myIntent, 0);

        ApplicationController.sendTrackerEvent("Selected Saint", getActivityTitle().toString(), saints.getSaints().get(truePosition).getTitle(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on return from SaintDetails, so a held list is redrawn rather than
        // downloaded again.
        if (saints != null && saints.getSaints().size() > 0) {

            setList();
        } else {
            retreiveFeed();

        }

    }

    /**
     * Handles the logic to initate the task class, and call its pull method
     */
    @Override
    protected void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);

        // Held data goes through onGsonReceived with status 200, so cached and downloaded data
        // share one display path.
        if (saints != null && !saints.getSaints().isEmpty()) {

            onGsonReceived(saints, 200);

        } else {

            // The result is delivered to onGsonReceived through this listener.
            task = new DownloadOrRetrieveTask(this, "saints", null, "saints", Utils.buildFeedUrl(this, R.string.faithsaint), saints, Saints.class, false, this);
            task.execute();
        }

    }

    /**
     * Method to set the model data to adapter class
     */
    @Override
    protected void setList() {

        // The adapter is backed by the model's list itself, so positions match saints.getSaints().
        listView.setAdapter(new CustomListAdpater(this,
                R.layout.faithservice_saint_row, saints.getSaints()));

        listView.setVisibility(View.VISIBLE);

        Utils.enableFocusToList(this, listView);
        listView.requestFocus();

        progressBar.setVisibility(View.GONE);

    }


    /**
     * interface method call back  to notify when data downloaded from server
     */

    @Override
    public void onFeedRetrevied(int status) {
    }

    /**
     * Callback with the parsed feed data
     *
     * @param feedata Object of the model class
     * @param status
     */
    @Override
    public void onGsonReceived(Object feedata, int status) {

        // Status 200 is HTTP OK. Dialog 0 covers an empty or missing result, dialog 1 any other
        // status.
        if (status == 200) {
            saints = (Saints) feedata;

            if (saints != null && !saints.getSaints().isEmpty()) {
                setList();

            } else {
                showDialog(0);
            }

        } else {

            showDialog(1);
        }
    }


    /**
     * Adapter class to bind view with its model data
     */


    class CustomListAdpater extends ArrayAdapter<Saint> {

        int resourceID;
        /**
         * These formatters use the default locale and are only used from getView on the UI thread.
         * The three output formats give the weekday name, the short month and the day of month,
         * all from one pubDate string.
         */
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        SimpleDateFormat dateFormat = new SimpleDateFormat("d");
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public CustomListAdpater(Context context, int resourceId,
                                 List<Saint> objects) {
            super(context, resourceId, objects);

            this.resourceID = resourceId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            TextView dayOfMonthView, titleView, weekdayView, monthView;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(resourceID, null);
            }

            // The last row gets 40 dp of bottom padding unless the wheel bottom bar is used; at
            // density 2.0 that is 80 px. Rows are recycled, so every other row is reset to 0 or it
            // would keep padding from an earlier last row.
            if (bottomBarType != R.layout.ui_bottombar_wheel) {

                if (position == getCount() - 1) {

                    convertView
                            .setPadding(0, 0, 0, (int) (40 * ApplicationController.density));


                } else {

                    convertView.setPadding(0, 0, 0, 0);
                }

            }

            // The ids do not all match what they show: the "desc" view shows the title and the
            // "title" view the weekday.
            titleView = (TextView) convertView
                    .findViewById(R.id.faithservice_saint_desc);
            weekdayView = (TextView) convertView
                    .findViewById(R.id.faithservice_saint_title);
            monthView = (TextView) convertView
                    .findViewById(R.id.faithservice_saint_month);
            dayOfMonthView = (TextView) convertView
                    .findViewById(R.id.faithservice_saint_day);


            // Each field is parsed separately, so a bad pubDate clears only that view's text.
            try {
                weekdayView.setText(dayFormat.format(simpleDate.parse(getItem(position).getPubDate())));
            } catch (ParseException | NullPointerException e) {
                weekdayView.setText("");
                e.printStackTrace();
            }
            try {
                dayOfMonthView.setText(dateFormat.format(simpleDate.parse(getItem(position).getPubDate())));
            } catch (ParseException | NullPointerException e) {
                dayOfMonthView.setText("");
                e.printStackTrace();
            }

            try {
                monthView.setText((monthFormat.format(simpleDate.parse(getItem(position).getPubDate()))).toUpperCase());
            } catch (ParseException | NullPointerException e) {
                monthView.setText("");
                e.printStackTrace();
            }
            titleView.setText(getItem(position).getTitle());

            return context.getCustomRow(context, convertView);
        }

    }


}
