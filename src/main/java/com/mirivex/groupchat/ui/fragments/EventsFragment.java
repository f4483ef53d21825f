/*
 * Shows one group's events as a list read from the local GroupDB cache and keeps that cache in
 * step with the group events feed and a background update service. It also offers event creation,
 * iCal import, calendar subscription and sharing a PDF report. onResume registers a "new_event"
 * receiver and calls loadData, which either renders cached events or starts a download. Each
 * download passes this fragment as the listener, so its reply reaches onGsonReceived, which stores
 * the events and rebuilds the rows in setList. The flags isIcalLoad, isScroll and isLoadMore are
 * set before each request so the reply handler and setList know which request is being answered.
 */
package com.mirivex.groupchat.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.api.EventsApi;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnEventFooterItemClickListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.FooterItem;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.HeaderItem;
import com.mirivex.groupchat.mvp.data.ListItem;
import com.mirivex.groupchat.mvp.data.SubscribeItem;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.subscribe.ICAL_Service;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.EventsListActivity;
import com.mirivex.groupchat.ui.adapters.EventsAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Acts as the feed listener for every download it starts, as the click handler for the three
 * empty-state buttons, and as the callback object given to EventsAdapter, whose subscribe and
 * share actions arrive in onSubscribeClick and onShareClick.
 */
public class EventsFragment extends Fragment implements OnGsonRetreivedListener, View.OnClickListener, OnEventFooterItemClickListener {

    /**
     * Request code for the calendar permission. onRequestPermissionsResult matches it to resume
     * subscribeEvents; any other granted request, such as code 101 from onShareClick, goes to
     * continueShare instead.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_CALENDAR = 167;
    public String TAG = getClass().getSimpleName();
    private TextView tvNewEventMessage, tvNewEventLeader, tvNewEvent, tvAddIcal;
    private LinearLayout emptyEvent;
    private LinearLayoutManager linearLayoutManager;
    private List<GroupEvents.Event> eventList;
    private RecyclerView rvEvents;
    private EventsAdapter adapter;
    private int totalEventsCount;
    private ImageView ivEvent;
    private Bundle bundle;
    /**
     * Selects the busy indicator. 0 means the centred ProgressBar and any other value means the
     * swipe spinner. The swipe listener sets 1, and hideProgress puts it back to 0, so the spinner
     * is used for one request only.
     */
    private int progressType = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows the adapter shows and the touch listener indexes by position. setList replaces the list
     * each time in this order: an optional "Load previous events..." header, the events, an
     * optional "No Upcoming Events" footer, and a subscribe row last.
     */
    private List<ListItem> mListItems = new ArrayList<>();
    private BackgroundUpdateResultReceiver mResultReceiver;
    private ProgressBar progressBar;
    private GroupMember groupMember;
    private GroupDB groupDb;
    /**
     * When true, setList scrolls to the first upcoming event. retrieveFeed sets it true, and
     * loadPreviousEvents sets it false so that loading older events does not move the list.
     */
    private boolean isScroll = true;
    /**
     * Handles "new_event" broadcasts, but only when the "gid" extra matches the group identifier,
     * compared ignoring case; the numeric group id is not used here. On a match it raises the
     * unread count by one, starts update type 2 and fetches only changes since the stored
     * timestamp. It is registered in onResume and unregistered in onPause.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                int count = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(count);
                startBackgroundUpdateService(2);
                retrieveFeed(false);
            }
        }
    };
    /**
     * Set only by loadIcal, so the next reply is read as a Group save result rather than an events
     * page. retrieveFeed, loadPreviousEvents and onGsonReceived all clear it.
     */
    private boolean isIcalLoad = false;
    /**
     * Set by the header-row tap just before loadPreviousEvents, so that onGsonReceived records the
     * size of the page it gets back. retrieveFeed clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Stays -1 until an older-events page with at least one event arrives. After that it holds
     * that page's size, and setList uses it to decide whether the header row stays. retrieveFeed
     * does not reset it.
     */
    private int receivedCount = -1;
    private Context context;
    /**
     * Holds the share download's subscription so that onDestroy can dispose it.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.groupchat_events, null);
        emptyEvent = view.findViewById(R.id.layout_new_event);
        rvEvents = view.findViewById(R.id.rv_events);
        linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        rvEvents.setLayoutManager(linearLayoutManager);
        rvEvents.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), false));
        rvEvents.setHasFixedSize(true);
        tvNewEventMessage = view.findViewById(R.id.tv_new_event_message);
        tvNewEvent = view.findViewById(R.id.tv_new_event);
        tvNewEventLeader = view.findViewById(R.id.tv_new_event_leader);
        tvAddIcal = view.findViewById(R.id.tv_add_ical);
        progressBar = view.findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        tvNewEvent.setOnClickListener(this);
        tvNewEventLeader.setOnClickListener(this);
        // The is_iCal boolean resource turns the iCal import entry on or off here, in setList and
        // in the leader popup.
        if (getResources().getBoolean(R.bool.is_iCal)) {
            tvAddIcal.setVisibility(View.VISIBLE);
            tvAddIcal.setOnClickListener(this);
        } else {
            tvAddIcal.setVisibility(View.GONE);
        }

        mSwipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        // A pull-to-refresh uses the swipe spinner and sends ts=0, which asks for a full list
        // instead of only the changes since the stored timestamp.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            progressType = 1;
            retrieveFeed(true);
        });

        // Tapping an event row opens its detail screen with request code 0. Tapping a HeaderItem
        // that is not a SubscribeItem loads older events when online. Any other row, such as the
        // footer, does nothing here.
        rvEvents.addOnItemTouchListener(new RecycleViewItemClickListener(getActivity(), (view1, position) -> {
            if (mListItems.get(position) instanceof GroupEvents.Event) {
                GroupEvents.Event event = (GroupEvents.Event) mListItems.get(position);
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("event", event);
                intent.putExtra("title", groupMember.getName());
                intent.putExtra("gid", groupMember.getGroupId());
                intent.putExtra("user_role", groupMember.getRoleLabel());
                startActivityForResult(intent, 0);
            } else if (!(mListItems.get(position) instanceof SubscribeItem)
                    && mListItems.get(position) instanceof HeaderItem) {
                if (Constants.isInternetAvailable()) {
                    isLoadMore = true;
                    loadPreviousEvents();
                } else {
                    Toast.makeText(getActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    setList();
                }
            }
        }));
        // Hides the soft keyboard left open by a previous screen, but only when a focused view
        // with a window token exists.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        bundle = getArguments();
        groupMember = bundle.getParcelable("key_group_members");
        groupDb = GroupDB.getInstance();
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId())
                && !TextUtils.isEmpty(groupMember.getName()))
            ApplicationController.sendTrackerAppScreen(getActivity(), String.format(Constants.GA_GROUP_HOME_SCREEN_EVENTS, groupMember.getGroupId(), groupMember.getName()));
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_event");
        // Registered on each resume and paired with the unregister in onPause.
        if (getActivity() != null && receiver != null)
            getActivity().registerReceiver(receiver, filter);

        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupIdentifier())) {
            ApplicationController.eventsGroupId = groupMember.getGroupIdentifier();
            loadData();
        } else
            Toast.makeText(getActivity(), "Something went wrong. Try later.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cached events are shown at once, and update type 4 then runs in the background; its result
     * handler re-renders with scrolling. With an empty cache the list is downloaded if online, and
     * otherwise setList shows the empty state.
     */
    private void loadData() {
        eventList = groupDb.getEvents(groupMember.getGroupId());
        if (eventList != null && !eventList.isEmpty()) {
            setList();
            hideProgress();
            startBackgroundUpdateService(4);
        } else {
            if (Constants.isInternetAvailable())
                retrieveFeed(false);
            else {
                Toast.makeText(getActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
                hideProgress();
                setList();
            }
        }
    }

    /**
     * Sends uid, gid, tz and ts to the events feed. When isForce is false, ts is the timestamp
     * that onGsonReceived saved from the last successful reply, so the server can return only the
     * changes. The three flags are reset so the reply is treated as a normal page that scrolls to
     * upcoming events.
     */
    private void retrieveFeed(boolean isForce) {
        // /uid=uid&gid=gid&tz=timezone&ts=timestamp
        showProgress();
        try {
            isIcalLoad = false;
            isScroll = true;
            isLoadMore = false;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            if (isForce)
                nameValuePairs.add(new BasicNameValuePair("ts", "0"));
            else
                nameValuePairs.add(new BasicNameValuePair("ts", GroupDB.getInstance().getEventTimestamp(groupMember.getGroupId())));
            String feedUrl = Constants.buildFeedUrl(getActivity(), R.string.group_events_feed, nameValuePairs);
            new DownloadOrRetreiveTask(getActivity(), "group_user_ist", null, "group_user_list", feedUrl,
                    new GroupEvents(), GroupEvents.class, true, this).execute();
        } catch (Exception e) {
            // Any exception while building the URL or starting the task ends here with a toast.
            Toast.makeText(getActivity(), "Something went wrong, please try later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks for events older than the oldest stored one by sending its timestamp as rmets. isScroll
     * is false so the view keeps its position after the older rows are added. The caller sets
     * isLoadMore.
     */
    private void loadPreviousEvents() {
        showProgress();
        isIcalLoad = false;
        isScroll = false;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        nameValuePairs.add(new BasicNameValuePair("rmets", String.valueOf(groupDb.getOldestEventTimestamp(groupMember.getGroupId()))));
        String feedUrl = Constants.buildFeedUrl(getActivity(), R.string.group_events_feed, nameValuePairs);
        new DownloadOrRetreiveTask(getActivity(), "group_events", null, "group_events", feedUrl,
                new GroupEvents(), GroupEvents.class, true, this).execute();
    }

    @Override
    public void onClick(View view) {
        bundle.putParcelable("key_group_members", groupMember);
        if (view.getId() == R.id.tv_new_event) {
            if (Constants.isInternetAvailable()) {
                Intent intent = new Intent(getActivity(), EventCreateActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("is_add", true);
                intent.putExtra("group_id", groupMember.getGroupId());
                intent.putExtra("role_label", groupMember.getRoleLabel());
                intent.putExtra("group_name", groupMember.getName());
                startActivity(intent);
            } else
                Toast.makeText(getActivity(), "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.tv_new_event_leader) {
            showRoleSelectionView();
        } else if (view.getId() == R.id.tv_add_ical) {
            showIcalPopUp();
        }
    }

    /**
     * Offers two actions; the dialog's positive button copies and its negative button subscribes.
     * "Copy Link" builds the calendar iCal feed URL from gid and tz and puts it on the clipboard
     * as plain text. "Subscribe" goes on only if checksPermission returns true; otherwise the
     * permission result callback resumes subscribeEvents later.
     */
    private void subscribeConfirmation() {
        //Inflate the dialog with custom view
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_subscribe_popup, null);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText("Subscribe to calendar\n or \nCopy iCal feed to clipboard.");
        //AlertDialogBuilder
        @SuppressLint("NewApi") AlertDialog subscribeDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setPositiveButton("Copy Link", (dialog, whichButton) -> {
                    dialog.dismiss();
                    List<NameValuePair> parameters = new ArrayList<>();
                    parameters.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                    parameters.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
                    String feedUrl = Constants.buildFeedUrl(getActivity(), R.string.calendarical_feed, parameters);
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("iCal_feed", feedUrl);
                    clipboard.setPrimaryClip(clip);

                }).setNegativeButton("Subscribe", (dialog, whichButton) -> {
                    dialog.dismiss();
                    if (checksPermission()) {
                        subscribeEvents();
                    }
                }).create();

        //Dialog customize
        subscribeDialog.show();
    }

    /**
     * Below Android M it always returns true, because there permissions are granted at install
     * time. On M and later, if WRITE_CALENDAR is missing, it either shows a rationale whose yes
     * button requests the permission or requests it directly. It returns false in both cases, so
     * the caller stops and onRequestPermissionsResult continues the flow.
     */
    public boolean checksPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                // Casting context to Activity holds because onCreate sets it to getActivity().
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_CALENDAR)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Write calendar permission is necessary to write event!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestPermissions(
                            new String[]{Manifest.permission.WRITE_CALENDAR},
                            MY_PERMISSIONS_REQUEST_WRITE_CALENDAR));
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_CALENDAR},
                            MY_PERMISSIONS_REQUEST_WRITE_CALENDAR);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Uses a DataManager flag keyed "key_subscribe" plus the group id to tell a first subscription
     * from a repeat one. On a first subscription, "ical_<gid>" is stored in the ical_prefs
     * preferences, the subscribe alarm is registered, and the flag is set. On a repeat, the OK
     * button writes the same preference and starts ICAL_Service directly. Any exception while
     * building the dialogs is only logged.
     */
    private void subscribeEvents() {
        try {
            if (!DataManager.getInstance().getBoolean("key_subscribe" + groupMember.getGroupId())) {
                //AlertDialogBuilder
                @SuppressLint("NewApi") AlertDialog subscribeConfirmDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Subscribe to the calendar\n \"" + groupMember.getName() + " Calendar\"?")
                        .setPositiveButton("Cancel", (dialog, whichButton) -> {
                            dialog.dismiss();
                        }).setNegativeButton("Subscribe", (dialog, whichButton) -> {
                            dialog.dismiss();
                            SharedPreferences sp = getActivity().getSharedPreferences("ical_prefs", Context.MODE_PRIVATE);
                            sp.edit().putString("ical_" + groupMember.getGroupId(), groupMember.getGroupId()).apply();
                            ApplicationController.registerSubscribeAlarmService(ApplicationController.getContext());
                            DataManager.getInstance().setBoolean("key_subscribe" + groupMember.getGroupId(), true);
                            @SuppressLint("NewApi") AlertDialog subscribedDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle("The Calendar \"" + groupMember.getName() + "\" has been added")
                                    .setPositiveButton("View Events", (dialog1, whichButton1) -> {
                                        dialog1.dismiss();
                                        // Builds the CalendarContract time URI with the current
                                        // time in milliseconds appended, which asks a calendar app
                                        // to open at today.
                                        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                        builder.appendPath("time");
                                        ContentUris.appendId(builder, Calendar.getInstance().getTimeInMillis());
                                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                                .setData(builder.build());
                                        // Checking resolveActivity first avoids an
                                        // ActivityNotFoundException when no calendar app handles
                                        // the URI.
                                        if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getActivity(), "Unable to launch Calendar app!", Toast.LENGTH_SHORT).show();
                                        }
                                    }).setNegativeButton("Done", (dialog1, whichButton1) -> {
                                        dialog1.dismiss();
                                    }).create();
                            subscribedDialog.show();
                        }).create();
                subscribeConfirmDialog.show();
            } else {
                //AlertDialogBuilder
                @SuppressLint("NewApi") AlertDialog alreadySubscribedDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Cannot Create Account")
                        .setMessage("An identical Subscribed Calendar account already exist.")
                        .setPositiveButton("OK", (dialog, whichButton) -> {
                            dialog.dismiss();
                            SharedPreferences sp = getActivity().getSharedPreferences("ical_prefs", Context.MODE_PRIVATE);
                            sp.edit().putString("ical_" + groupMember.getGroupId(), groupMember.getGroupId()).apply();
                            Intent service = new Intent(getActivity(), ICAL_Service.class);
                            getActivity().startService(service);
                        }).create();
                alreadySubscribedDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private boolean checkDateTime(String strDate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date currentTime = Calendar.getInstance().getTime();
            Date eventDate = formatter.parse(strDate);
            return eventDate.compareTo(currentTime) < 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void setList() {
        // Skipped when the fragment is not attached, since it reads resources and touches views
        // that need a host.
        if (isAdded()) {
            eventList = groupDb.getEvents(groupMember.getGroupId());
            int count = groupDb.getAllEventsCount(groupMember.getGroupId());
            String first = GroupDB.getInstance().getFirstEventTime(groupMember.getGroupId());
            // The first event time is saved per group under "<gid>-first_event" on every render,
            // including when the list is empty.
            DataManager.getInstance().setString(groupMember.getGroupId() + "-first_event", first);
            if (eventList != null && !eventList.isEmpty()) {
                mListItems = null;
                mListItems = new ArrayList<>();
                // && binds tighter than ||. With 60 stored events and receivedCount -1, the header
                // is shown. After an older page of 20 events, receivedCount is 20, so the header
                // is dropped even if 80 events are stored. A page of exactly 48 or more keeps the
                // header.
                if (count >= 48 && receivedCount == -1 || receivedCount >= 48)
                    mListItems.add(new HeaderItem("Load previous events..."));
                mListItems.addAll(eventList);
                // The footer and subscribe rows below are appended to mListItems after the adapter
                // has been built with it.
                adapter = new EventsAdapter(mListItems, this);
                rvEvents.setAdapter(adapter);
                rvEvents.setVisibility(View.VISIBLE);
                if (rvEvents.getItemDecorationCount() == 0)
                    rvEvents.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), false));
                emptyEvent.setVisibility(View.GONE);
                if (getResources().getBoolean(R.bool.is_iCal))
                    tvAddIcal.setVisibility(View.GONE);
                if (isScroll) {
                    // First jumps past the events, then the code below replaces that position with
                    // a more precise one.
                    linearLayoutManager.scrollToPositionWithOffset(eventList.size(), 0);
                    int position = 0;
                    boolean isUpcomingEvents = false;
                    // Finds the index of the first event that checkDateTime does not report as
                    // past. Events are taken in the order GroupDB returns them.
                    for (int i = 0; i < eventList.size(); i++) {
                        if (!checkDateTime(eventList.get(i).getDisplayEventTime())) {
                            isUpcomingEvents = true;
                            position = i;
                            break;
                        }
                    }
                    if (!isUpcomingEvents) {
                        // When every event is past, it scrolls to the last event row and appends
                        // the "No Upcoming Events" footer after it.
                        linearLayoutManager.scrollToPositionWithOffset(mListItems.size() - 1, 0);
                        mListItems.add(new FooterItem("No Upcoming Events"));
                    } else {
                        // Shifts the event index by the header row, if present. For example, with
                        // a header and 10 events, mListItems has 11 rows, so upcoming index 3 maps
                        // to 3 + 11 - 10 = 4. Without a header, index 3 stays 3.
                        linearLayoutManager.scrollToPositionWithOffset(position + mListItems.size() - eventList.size(), 0);
                    }
                }
                // The subscribe row is added last whether or not scrolling happened.
                mListItems.add(new SubscribeItem("Subscribe"));
                // A leader sees the button that opens the options popup instead of the direct
                // create button. getRoleLabel must not be null here or in the empty branch.
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    tvNewEventLeader.setVisibility(View.VISIBLE);
                    tvNewEvent.setVisibility(View.GONE);
                }
            } else {
                // Empty state. Leaders get the direct create button and, when enabled, iCal
                // import. Other users get a message with no action buttons.
                emptyEvent.setVisibility(View.VISIBLE);
                rvEvents.setVisibility(View.GONE);
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    tvNewEventLeader.setVisibility(View.GONE);
                    tvNewEvent.setVisibility(View.VISIBLE);
                    if (getResources().getBoolean(R.bool.is_iCal))
                        tvAddIcal.setVisibility(View.VISIBLE);
                } else {
                    tvNewEventMessage.setText("No Events on the Group Calendar.\nCheck back later");
                    tvNewEventLeader.setVisibility(View.GONE);
                    tvNewEvent.setVisibility(View.GONE);
                    if (getResources().getBoolean(R.bool.is_iCal))
                        tvAddIcal.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onGsonReceived(Object gsonModel, int statusCode) {
        if (statusCode == 200 && gsonModel != null) {
            if (isIcalLoad) {
                isIcalLoad = false;
                Group group = (Group) gsonModel;
                if (group.getRc() == 0) {
                    hideProgress();
                    // The return skips the final hideProgress, because retrieveFeed has just shown
                    // the indicator for its own request.
                    retrieveFeed(false);
                    return;
                } else {
                    Toast.makeText(getActivity(), group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else if (gsonModel instanceof GroupEvents) {
                GroupEvents groupEvents = (GroupEvents) gsonModel;
                if (groupEvents != null) {
                    if (groupEvents.getRc() == 0) {
                        // The timestamp is saved before the events are checked, so an empty reply
                        // still moves the next incremental request forward.
                        GroupDB.getInstance().addEventTimestamp(groupMember.getGroupId(), String.valueOf(groupEvents.getServer_timestamp()));
                        if (groupEvents.getEvents() != null && !groupEvents.getEvents().isEmpty()) {
                            // receivedCount is updated only for a load-more reply that contains
                            // events. An empty older page leaves the previous value, and with it
                            // the header decision.
                            if (isLoadMore)
                                receivedCount = groupEvents.getEvents().size();
                            groupDb.addEvents(groupEvents.getEvents());
                        }
                    }
                    totalEventsCount = groupEvents.getEventsCount();
                    TabActivity.BadgeCount badgeCount = new TabActivity.BadgeCount();
                    badgeCount.eventCount = groupEvents.getEventsCount();
                    badgeCount.messageCount = groupEvents.getMessagesCount();
                    badgeCount.photosCount = groupEvents.getPhotosCount();
                    badgeCount.membersCount = groupEvents.getMembersCount();
                    TabActivity.updateBadgeCounts(getActivity(), badgeCount, R.id.tv_event_badge_count);
                    startBackgroundUpdateService(2);
                }
                setList();
            } else {
                Toast.makeText(getActivity(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every reply except a saved iCal link, whose follow-up feed hides it. That
        // includes a non-200 status or a null model, so the progress indicator is cleared after a
        // failed request too.
        hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TabActivity.REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
            String groupCode = data.getStringExtra("group_code");
            if (groupCode != null && !groupCode.isEmpty())
                groupMember.setGroupIdentifier(groupCode);
        }
    }

    /**
     * Shows whichever indicator progressType selects.
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Hides the indicator that progressType selects. The spinner branch also returns progressType
     * to 0, so later requests fall back to the ProgressBar.
     */
    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ApplicationController.eventsGroupId = null;
        getActivity().unregisterReceiver(receiver);
        ApplicationController.commentsGroupId = null;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationController.eventsGroupId = null;
        // Disposing the share subscription stops its callbacks from reaching views after the
        // fragment is gone.
        disposable.clear();
    }

    /**
     * Reuses the groupchat_dialog layout with its rows relabelled. tv_join_group becomes "New
     * Event", tv_create_group becomes "Duplicate Event" (which opens EventsListActivity without
     * history), and tv_create_group_cancel becomes iCal import. The full-screen popup dims its
     * background to alpha 127 out of 255 and restores 255 on every dismissal. Tapping the backdrop
     * closes it.
     */
    private void showRoleSelectionView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.groupchat_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvJoinGroup = view.findViewById(R.id.tv_join_group);
        TextView tvCreateGroup = view.findViewById(R.id.tv_create_group);
        TextView tvCreateGroupCancel = view.findViewById(R.id.tv_create_group_cancel);
        tvJoinGroup.setText("New Event");
        tvCreateGroup.setText("Duplicate Event");
        if (getResources().getBoolean(R.bool.is_iCal)) {
            tvCreateGroupCancel.setVisibility(View.VISIBLE);
            tvCreateGroupCancel.setText("+ Add iCal to Calendar");
        } else {
            tvCreateGroupCancel.setVisibility(View.GONE);
        }
        int padding = Utils.dipConverter(getActivity(), 10f);
        // The top padding of 100 is in raw pixels, while the other sides use 10 dp converted to
        // pixels.
        view.setPadding(padding, 100, padding, padding);
        view.getBackground().setAlpha(127);
        popupWindow.showAtLocation(new View(getActivity()), Gravity.TOP, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.getBackground().setAlpha(255);
                popupWindow.dismiss();
            }
        });

        // A view keeps only one click listener, so the listener set further down for the same row
        // replaces this one; that row both dismisses the popup and opens the iCal prompt.
        view.findViewById(R.id.tv_create_group_cancel).setOnClickListener(v -> {
            view.getBackground().setAlpha(255);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.tv_create_group).setOnClickListener(v -> {
            view.getBackground().setAlpha(255);
            popupWindow.dismiss();
            if (Constants.isInternetAvailable()) {
                Intent intent = new Intent(getActivity(), EventsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("key_group_members", groupMember);
                startActivity(intent);
            } else
                Toast.makeText(getActivity(), "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();

        });
        view.findViewById(R.id.tv_join_group).setOnClickListener(v -> {
            view.getBackground().setAlpha(255);
            popupWindow.dismiss();
            if (Constants.isInternetAvailable()) {
                Intent intent = new Intent(getActivity(), EventCreateActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("is_add", true);
                intent.putExtra("group_id", groupMember.getGroupId());
                intent.putExtra("role_label", groupMember.getRoleLabel());
                intent.putExtra("group_name", groupMember.getName());
                startActivity(intent);
            } else
                Toast.makeText(getActivity(), "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.tv_create_group_cancel).setOnClickListener(v -> {
            view.getBackground().setAlpha(255);
            popupWindow.dismiss();
            showIcalPopUp();
        });
    }

    /**
     * The prompt cannot be dismissed by tapping outside. Save passes only non-empty text to
     * loadIcal; empty input is dropped silently.
     */
    private void showIcalPopUp() {
        try {
            @SuppressLint("InflateParams")
            View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ical_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setView(promptsView);
            final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Save", (dialog, id) -> {
                        dialog.dismiss();
                        String result = userInput.getText().toString();
                        if (!TextUtils.isEmpty(result)) {
                            loadIcal(result);
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isIcalLoad so the reply is read as a Group, then sends gid, uid and the entered iCal
     * URL to the save feed. It does not call showProgress, but onGsonReceived still calls
     * hideProgress when the reply is not a success.
     */
    private void loadIcal(String path) {
        isIcalLoad = true;
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        parameters.add(new BasicNameValuePair("uid", Constants.GroupUID));
        parameters.add(new BasicNameValuePair("icalurl", path));
        String feedUrl = Constants.buildFeedUrl(getActivity(), R.string.group_save_ical_feed, parameters);
        new DownloadOrRetreiveTask(getActivity(), "group_chats", null, "group_chats", feedUrl,
                new Group(), Group.class, true, this).execute();
    }

    /**
     * Passes the update type, the result receiver and the current groupMember to
     * BackgroundUpdateIntentService. Results come back to BackgroundUpdateResultReceiver on the
     * main-thread Handler created in onCreate. Nothing starts when the fragment has no activity,
     * and start failures are only logged.
     */
    private void startBackgroundUpdateService(int updateType) {
        try {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), BackgroundUpdateIntentService.class);
                intent.putExtra("key_update_type", updateType);
                intent.putExtra("androidx.multidex.RECEIVER", mResultReceiver);
                intent.putExtra("key_group_members", groupMember);
                getActivity().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscribeClick() {
        subscribeConfirmation();
    }

    @Override
    public void onShareClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ApplicationController.getPrefs().getBoolean("use_internal_storage", false)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                return;
            }
        }
        continueShare();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_CALENDAR) {
                subscribeEvents();
            } else {
                continueShare();
            }
        }
    }

    /**
     * Requests the report feed with i, v, a, gid and tz parameters and saves the result as "<group
     * name>_<group id>.pdf".
     */
    private void continueShare() {
        String feedUrl = Constants.buildFeedUrlForRetrofit(getActivity(), R.string.group_event_report_feed);
        Map<String, String> map = new HashMap<>();
        map.put("i", ApplicationController.getContext().getString(R.string.instanceName));
        map.put("v", ApplicationController.getContext().getString(R.string.coreVersion));
        map.put("a", "1");
        map.put("gid", groupMember.getGroupId());
        map.put("tz", TimeZone.getDefault().getID());
        share(groupMember.getName() + "_" + groupMember.getGroupId() + ".pdf", feedUrl, map);
    }

    /**
     * Builds a new Retrofit client on every call. The base URL is two string resources joined with
     * a trailing "/", which Retrofit requires for a base URL. Gson converts bodies and the RxJava2
     * adapter lets share return an observable.
     */
    EventsApi getEventApi() {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EventsApi.class);
    }

    /**
     * Shows the ProgressBar, downloads and writes the file on the io scheduler, and handles the
     * result on the main thread. On success the file URI goes to a share intent. On failure the
     * indicator is hidden and the message only logged.
     */
    public void share(String fileName, String url, Map<String, String> params) {
        progressBar.setVisibility(View.VISIBLE);
        disposable.add(getEventApi().share(url, params).
                map(body -> {
                    // Runs on the io scheduler and writes the body to teamreach/pdf/<fileName>
                    // under external storage, overwriting any file of that name. An IOException
                    // during the copy goes to the error handler, so no URI of a partial file
                    // reaches bindData.
                    File file = new File(Environment.getExternalStorageDirectory(), "/teamreach/pdf/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File pdfFile = new File(file, fileName);
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        byte[] buffer = new byte[4096];
                        long fileSize = body.contentLength();
                        long fileSizeDownloaded = 0;
                        is = body.byteStream();
                        os = new FileOutputStream(pdfFile);
                        // Copies the body in 4096-byte chunks until read returns -1, logging the
                        // running total against the reported content length.
                        while (true) {
                            int read = is.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            os.write(buffer, 0, read);
                            fileSizeDownloaded += read;
                            Timber.d("file download: " + fileSizeDownloaded + " of " + fileSize);
                        }
                        os.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        throw ex;
                    } finally {
                        // Both streams are closed whether or not the copy succeeded. Close
                        // failures are only logged, so a file that was fully written still yields
                        // its URI.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    return FileUtils.getFileUri(EventsFragment.this.context, pdfFile);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    bindData(uri);
                    hideLoading();
                }, throwable -> {
                    throwable.printStackTrace();
                    hideLoading();
                    showError(throwable.getMessage());

                }));

    }

    public void bindData(Uri uri) {
        // Offers the PDF to any app that accepts ACTION_SEND. The read and write grant flags let
        // the receiving app open the content URI.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // With no app able to take the share, a toast is shown instead of the activity launch
            // failing.
            Toast.makeText(getActivity(), "No application found to share.", Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check lets this run even if the view was never created.
     */
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Errors are only logged; the user sees nothing beyond the hidden progress bar.
     */
    public void showError(String message) {
        Timber.d(message);
    }

    /**
     * Handles results from the background update service on the main thread. Only RESULT_SUCCESS
     * is handled, and resultData must then be non-null. For type 4, when message counts are
     * present, it rebuilds the shared TabActivity.badgeCount from the count keys and refreshes the
     * badges, then re-renders with scrolling. For type 2, it replaces groupMember with the
     * returned copy, marks the group as updated and saves it in GroupDB under Constants.GroupUID,
     * so later clicks and renders use the new data.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {
        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == BackgroundUpdateIntentService.RESULT_SUCCESS) {
                if (4 == resultData.getInt("key_update_type", -1)) {
                    if (resultData.containsKey("msgCount")) {
                        TabActivity.badgeCount = new TabActivity.BadgeCount();
                        TabActivity.badgeCount.eventCount = resultData.getInt("eCount");
                        TabActivity.badgeCount.messageCount = resultData.getInt("msgCount");
                        TabActivity.badgeCount.photosCount = resultData.getInt("pCount");
                        TabActivity.badgeCount.membersCount = resultData.getInt("mbrCount");
                        totalEventsCount = TabActivity.badgeCount.eventCount;
                        TabActivity.updateBadgeCounts(getActivity(), TabActivity.badgeCount, R.id.tv_event_badge_count);
                    }
                    isScroll = true;
                    setList();
                } else if (2 == resultData.getInt("key_update_type", -1)) {
                    groupMember = resultData.getParcelable("key_group_members");
                    ApplicationController.isGroupUpdated = true;
                    groupDb.addGroup(Constants.GroupUID, groupMember);
                }
            }
        }
    }
}
