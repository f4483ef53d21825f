/*
 * Shows only the today view of the Calendar screen. It reads the title, param, categoryId and
 * module id from the intent and hosts a single TodayViewFragment in the content area. Its
 * displayFragment replaces the parent's version, hides the tab bar and its border line, and passes
 * these values to the fragment as arguments.
 */
package com.talredex.Mirivex.Calendar.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Calendar.Fragments.TodayViewFragment;
import com.talredex.Mirivex.R;

public class TodayEventsListActivity extends Calendar {
    private static final String TAG = "Calendar";
    public static final int TODAYVIEW = 1;
    private String title;
    private String param;
    private String categoryId;
    private int moduleID;
    private Fragment todayviewFragment;
    private int defaultfragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.CALENDAR);
        title = getIntent().getExtras().getString("Title");
        param = getIntent().getStringExtra("Param");
        categoryId = getIntent().getStringExtra("categoryId");
        // TODAYVIEW is 1, the only position displayFragment acts on.
        defaultfragment=TODAYVIEW;
        displayFragment(defaultfragment);
    }

    @Override
    void displayFragment(int position) {
        final Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Param", param);
        bundle.putString("categoryId", categoryId);
        bundle.putInt("ModuleID", moduleID);
        bundle.putBoolean("isTodayView",true);
        findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
        findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
        //Today's Event
        if (position == TODAYVIEW) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.disallowAddToBackStack();
            // The fragment is created once; later calls merge the new bundle into its existing
            // arguments with putAll, overwriting keys of the same name.
            if (todayviewFragment == null) {
                todayviewFragment = new TodayViewFragment();
                todayviewFragment.setArguments(bundle);
            } else {
                todayviewFragment.getArguments().putAll(bundle);
            }
            transaction.replace(R.id.calendar_content_layout, todayviewFragment);
            transaction.commitAllowingStateLoss();
            // Runs the committed replace at once instead of leaving it for a later pass of the
            // main thread.
            getSupportFragmentManager().executePendingTransactions();
        }
        // Recorded even when position is not TODAYVIEW, in which case nothing is replaced.
        defaultfragment = position;
    }

}
