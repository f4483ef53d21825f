/*
 * Shows the places from the schedule feed as a vertical RecyclerView list and opens
 * FaithScheduleDetails for the chosen place. On every resume, retreiveFeed either reuses the
 * already loaded Schedule by calling onGsonReceived with status 200, or starts a
 * DownloadOrRetrieveTask that reports back to the same callback. onGsonReceived stores the result
 * in the shared schedule field and passes a non-empty result to setList. When there is exactly one
 * place, setList skips the list and opens the details screen at once. The title read from the
 * intent in onCreate goes as "Title" to every details screen opened.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FaithService.Model.Schedule;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * This activity retrieves the schedule details and is parsed using {@link Schedule} model class. This activity handles a list view to show all the available places
 */
public class FaithSchedule extends BaseRetrieveListActivity implements OnGsonRetreivedListener {
    /**
     * Holds the last parsed feed; retreiveFeed reads it to avoid a new download, and both click
     * paths use it to pick the clicked place by position.
     */
    private Schedule schedule;
    private DownloadOrRetrieveTask task;
    /**
     * Falls back to the massschedule_heading string when the intent carries no "Title".
     */
    private String strTitle;

    private RecyclerView recyclerView;

    /*
     * Sets up the content pane, the title and the recycler view.
     * @param Bundle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.faithservice_faithservicelanding_main);

        // The landing layout is reused for this screen, and its quote banner is hidden so only the
        // places list shows.
        findViewById(R.id.faithservice_quote_banner).setVisibility(View.GONE);

        strTitle = getIntent().getStringExtra("Title");

        if (strTitle == null) {
            strTitle = getResources().getString(R.string.massschedule_heading);
        }


        setActivityTitle(strTitle);

        recyclerView = findViewById(com.talredex.Mirivex.R.id.faithservice_landing_listlayout);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Rows stack vertically; the adapter is attached later, in setList, once the feed has
        // arrived.
        recyclerView.setLayoutManager(mLayoutManager);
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

        Intent myIntent = new Intent(this, FaithScheduleDetails.class);
        myIntent.putExtra("Title", strTitle);
        // truePosition indexes schedule.getPlaces() directly, so list rows must be in the same
        // order as the places.
        myIntent.putExtra("place", (Parcelable) schedule.getPlaces().get(truePosition));

        startActivityForResult(myIntent, 0);

        ApplicationController.sendTrackerEvent("FaithService", "Selected Schedule City", schedule.getPlaces().get(truePosition).getCity(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume, including the return from a details screen; a schedule already
        // loaded is redrawn without downloading it again.
        retreiveFeed();
    }

    /**
     * Handles the logic to initate the task class, and call its pull method
     */
    @Override
    protected void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);

        if (schedule != null && !schedule.getPlaces().isEmpty()) {

            // Sending the cached schedule through the normal callback means setList runs exactly
            // as it does after a download.
            onGsonReceived(schedule, 200);

        } else {

            // This activity is passed as the listener, so the parsed Schedule and its status come
            // back through onGsonReceived.
            task = new DownloadOrRetrieveTask(this, "schedule", null, "schedule", Utils.buildFeedUrl(this, R.string.faithschedule), schedule, Schedule.class, false, this);
            task.execute();
        }

    }

    /**
     * Method to set the model data to adapter class
     */
    @Override
    protected void setList() {

        // For example, a feed with a single city opens that city's details at once, and this
        // activity finishes, so Back goes past it.
        if (schedule.getPlaces().size() == 1) {

            Intent myIntent = new Intent(this, FaithScheduleDetails.class);
            myIntent.putExtra("Title", strTitle);
            myIntent.putExtra("place", (Parcelable) schedule.getPlaces().get(0));

            startActivity(myIntent);
            ApplicationController.sendTrackerEvent("FaithService", "Selected Schedule City", "Item Selected", 0);

            finish();

            // Called after finish with zero for both animations, so the handoff to the details
            // screen shows no transition.
            overridePendingTransition(0, 0);

        } else {

            recyclerView.setAdapter(new FaithScheduleAdapter(schedule.getPlaces()));

            Utils.enableFocusToList(this, listView);
            // The progress bar is hidden only here, because the single-place branch finishes the
            // activity instead.
            progressBar.setVisibility(View.GONE);
        }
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

        if (status == 200) {
            schedule = (Schedule) feedata;

            if (schedule != null && !schedule.getPlaces().isEmpty()) {
                setList();
            } else {
                // A null or empty feed and a status other than 200 both show dialog 0.
                showDialog(0);
            }

        } else {

            showDialog(0);
        }
    }

    public class FaithScheduleAdapter extends RecyclerView.Adapter<FaithScheduleAdapter.ItemView> {

        protected ArrayList<Schedule.Places> items;

        private class ItemView extends RecyclerView.ViewHolder {
            TextView label;

            ImageView common_normalrow_arrow;

            private ItemView(View v) {
                super(v);
                label = (TextView) v.findViewById(R.id.common_normalrow_Entry);
                common_normalrow_arrow = (ImageView) v.findViewById(R.id.common_normalrow_arrow);

                common_normalrow_arrow.setImageResource(com.talredex.Mirivex.R.drawable.arrow_forward_blue);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(FaithSchedule.this, FaithScheduleDetails.class);
                        myIntent.putExtra("Title", strTitle);
                        // getAdapterPosition indexes the activity's schedule field, which is the
                        // same list handed to the adapter in setList.
                        myIntent.putExtra("place", (Parcelable) schedule.getPlaces().get(getAdapterPosition()));
                        startActivityForResult(myIntent, 0);
                        ApplicationController.sendTrackerEvent("FaithService", "Selected Schedule City", schedule.getPlaces().get(getAdapterPosition()).getCity(), 0);
                    }
                });
            }
        }

        private FaithScheduleAdapter(ArrayList<Schedule.Places> items) {
            this.items = items;
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }



        @Override
        public ItemView onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent with attachToRoot false, so the row takes its layout
            // params from the parent while RecyclerView adds it itself.
            return new ItemView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_normal_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ItemView holder, int position) {
            Schedule.Places place = items.get(position);
            holder.label.setText(place.getPlaceName());
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            return items == null ? 0 : items.size();
        }
    }
}
