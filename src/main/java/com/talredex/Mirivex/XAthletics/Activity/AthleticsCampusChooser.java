package com.talredex.Mirivex.XAthletics.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class for athletics Campus.
 */
public class AthleticsCampusChooser extends BaseRetrieveListActivity {
    /**
     * The request code Athletics opens this screen with; a pick answers it with RESULT_OK.
     */
    private static final int REQUEST_ATHLETICS_CHOOSER = 1001;
	/** Array List to hold the Campuses.*/
    private ArrayList<Campus> campuses;
    /**
     * Overrides the onCreate in the BaseRetrieveListActivity.
     *
     * @param savedInstanceState the saved instance state.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Campuses come only from the launching intent. This screen downloads nothing, so
        // retreiveFeed and onFeedRetrevied do nothing.
        campuses = getIntent().getParcelableArrayListExtra("campuses");
        titleTextView.setText("Campuses");
        setTitle("Campuses");
    }

    @Override
    public void onFeedRetrevied(int status) {

    }

    /**
     * Overrides the onResume in the BaseRetrieveListActivity.
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from the intent's campuses on every resume.
        setList();
    }

    /**
     * Overrides the onBackButtonPressed in the BaseRetrieveListActivity.
     *
     * @param v View reference of the back button.
     */
    @Override
    protected void onBackButtonPressed(View v) {
        // Reports RESULT_CANCELED, so Athletics does not reload its feed.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Overrides the retreiveFeed in the BaseRetrieveListActivity.
     */
    @Override
    protected void retreiveFeed() {

    }

    /**
     * Overrides the setList in the BaseRetrieveListActivity.
     */
    @Override
    protected void setList() {
        listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, campuses));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    /**
     * Overrides the onListItemClick in the BaseRetrieveListActivity.
     *
     * @param listView the list view.
     * @param v        View reference of the item.
     * @param position position of the selected item.
     * @param id       Id of the item.
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        // The pick is stored under athleticsCampusID, the name
        // Athletics reads again on RESULT_OK, as the sport screens do.
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("athleticsCampusID", campuses.get(position).getCampusID());
        // commit writes synchronously, so the value is stored before the screen closes.
        editor.commit();
        setResult(RESULT_OK);
        finish();
        // finish only schedules the close, so campuses is still readable for the tracking event.
        ApplicationController.sendTrackerEvent("Selected Campus", this.getActivityTitle().toString(), campuses.get(position).getCampusName(), 0);
    }

    /**
     * Inner class Adapter for this Activity.
     */
    class CustomAdapter extends ArrayAdapter<Campus> {
        /** Resource ID of the View layout. */
        int resourceID;

        /**
         * Constructor for the class CustomAdapter.
         *
         * @param context            Context Object of the activity.
         * @param textViewResourceId Resource id of the layout inflater.
         * @param objects            list of campuses.
         * @see android.widget.ArrayAdapter#ArrayAdapter(android.content.Context, int, java.util.List)
         */
        public CustomAdapter(Context context, int textViewResourceId, List<Campus> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
        }

        /**
         * Overrides the getView method of the super class ArrayAdapter.
         *
         * @param position    position of the view object in list.
         * @param convertView View Object of the object.
         * @param parent      parent object of the list.
         * @return View of the row layout.
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                row = layoutInflater.inflate(resourceID, null);
            }
            final TextView item = (TextView) row.findViewById(R.id.common_normalrow_Entry);

            // Rows show only the campus name. Recycled rows are reused and their text overwritten.
            item.setText(getItem(position).getCampusName());
            return context.getCustomRow(context, row);
        }
    }
}
