/*
 * An Android screen that lists calendar categories and works in one of three ways: it returns a
 * single tapped category, it toggles several categories and returns their joined ids
 * (initial-category mode), or, after the subscribe icon is tapped, it checks categories and either
 * copies an iCal feed URL or subscribes them to the device calendar. Categories arrive in the
 * launching intent. When that extra is absent they are fetched through RetrieveEvent, and when it
 * is an empty list a category feed is downloaded. Subscribing runs through calendar permission, a
 * Google Play Services check, account selection stored in DataManager, and a confirmation popup
 * that starts Events_ICAL_Service. The activity and its inner adapter share selectedCategories,
 * the Category selected flags, subscribeClick and the adapter's modeSelect flag.
 */
package com.talredex.Mirivex.Calendar.Activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.subscribe.Events_ICAL_Service;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Mirivex.Calendar.Model.CalendarEvent;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Model.EventMetadata;
import com.talredex.Mirivex.Calendar.Tasks.RetrieveEvent;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.orientation.activity.OrientationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Implements CalendarFeedRetreivedListener so that the RetrieveEvent task created in onCreate can
 * deliver its result to onDataRetreived, onError or onFeedEmpty.
 */
public class CalendarCategories extends BaseFrameActivity implements CalendarFeedRetreivedListener {

    /**
     * Request code for the combined WRITE_CALENDAR and READ_CALENDAR request.
     * onRequestPermissionsResult matches this code to resume subscribeEvents after a grant.
     */
    public static final int PERMISSIONS_READ_WRITE_CALENDAR = 167;
    TextView tvDone;
    /**
     * Comma-joined ids of the categories checked in subscribe mode, with no trailing comma, for
     * example "3,7". It is rebuilt on every toggle and read later as the cid feed parameter and as
     * the service extra.
     */
    String checkCategories;
    /**
     * A null value means the intent carried no list, which sends retreiveFeed to RetrieveEvent. An
     * empty list makes retreiveFeed download the category feed. Either result replaces this field.
     */
    private List<Category> categories;
    private RecyclerView recyclerView;
    private int moduleID;
    private String param;
    CalendarCategoryAdapter adapter;
    private TextView tvSubscriptionEvents;
    private TextView tvCopyICal;
    /**
     * True for multi-select mode, where taps toggle ids in selectedCategories and the Done button
     * or back returns them all at once.
     */
    private boolean isInitalCategoryOn;
    /**
     * Ids chosen in multi-select mode. sendResult reads them, and the adapter reads them to draw
     * each row's checkbox icon. They are seeded in onCreate from savedCategories.
     */
    private final List<String> selectedCategories = new ArrayList<>();
    /**
     * True from the tap on the subscribe icon until submit, copy or cancel. onBindViewHolder reads
     * it to show the per-row checkboxes.
     */
    private Boolean subscribeClick = false;
    /**
     * A reusable buffer for building checkCategories. It is cleared with setLength(0) before each
     * rebuild so that ids do not pile up across toggles.
     */
    private final StringBuilder checkCategory = new StringBuilder();
    RetrieveEvent eventRetreiveTask;
    /**
     * Either the value persisted by sendResult, such as "3,7", or a string built in onCreate with
     * a trailing comma, such as "3,7,". String.split drops the trailing empty token, so both forms
     * yield the same ids.
     */
    String savedCategories;
    private boolean isNoPopUp;
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/calendar"};
    /**
     * Google OAuth credential limited to the single scope in SCOPES. The account name is filled in
     * later by chooseAccount, by onActivityResult or by onRequestPermissionsResult before any
     * events are added.
     */
    private GoogleAccountCredential mCredential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.calendar_categories_list);

        // This returns null when the extra is absent. That null is what routes retreiveFeed to the
        // RetrieveEvent path.
        this.categories = getIntent().getParcelableArrayListExtra("categories");
        moduleID = this.getIntent().getIntExtra("ModuleID", ActivityPicker.CALENDAR);
        setActivityTitle(this.getIntent().getStringExtra("Title"));
        param = this.getIntent().getStringExtra("Param");
        // Created once here and used only when categories is null. It reports back to this
        // activity as the listener.
        eventRetreiveTask = new RetrieveEvent(this, Integer.toString(moduleID), null);

        isNoPopUp = this.getIntent().getBooleanExtra("isNoPopUp", false);
        isInitalCategoryOn = this.getIntent().getBooleanExtra("isInitialCategoryOn", false);

        // Selection persisted by an earlier sendResult. Null means nothing has been saved yet,
        // which triggers the preselection below.
        savedCategories = mPrefs.getString("savedCategories", null);

        tvDone = (TextView) findViewById(R.id.tv_category_done);
        tvSubscriptionEvents = (TextView) findViewById(R.id.tv_subscribe_event);
        tvCopyICal = (TextView) findViewById(R.id.tv_copy_iCal);

        // The backoff governs retries of the credential's token requests. No account is chosen
        // yet.
        mCredential = GoogleAccountCredential.usingOAuth2(context,
                Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        // Multi-select mode shows the header and makes Done return the current selection through
        // sendResult.
        if (isInitalCategoryOn) {
            findViewById(R.id.category_list_header).setVisibility(View.VISIBLE);
            tvDone.setOnClickListener(view -> sendResult());
            // Without a saved selection, every category id is preselected. Ids are joined with a
            // trailing comma, for example "3,7,". An empty list is downloaded first and preselected
            // when it arrives.
            if (savedCategories == null) {
                if (categories != null && !categories.isEmpty()) {
                    savedCategories = "";
                    for (Category category : categories) {
                        savedCategories = savedCategories + category.getId() + ",";
                    }
                    tvDone.setEnabled(true);
                    tvDone.setTypeface(Typeface.DEFAULT_BOLD);
                    tvDone.setTextColor(ContextCompat.getColor(context, R.color.blue));
                }
            }
        } else {
            // In single-select mode a null list leaves savedCategories null, while an empty list
            // turns it into "", which the length check below then skips.
            findViewById(R.id.row_categories).setVisibility(View.VISIBLE);
            if (savedCategories == null) {
                if (categories != null) {
                    savedCategories = "";
                    for (Category category : categories) {
                        savedCategories = savedCategories + category.getId() + ",";
                    }
                }
            }
        }
        // For example, "3,7," becomes ["3", "7"]. A null or empty string adds nothing, so
        // selectedCategories stays empty.
        if (savedCategories != null && savedCategories.length() > 0) {
            selectedCategories.addAll(Arrays.asList(savedCategories.split(",")));
        }
    }

    /**
     * Every exit path (system back, the frame's back button and forward button) runs through
     * sendResult, so the selection is saved or validated before leaving.
     */
    @Override
    public void onBackPressed() {
        sendResult();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        sendResult();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        sendResult();
    }

    /**
     * With nothing selected, isNoPopUp wins first and opens OrientationActivity without setting a
     * result. Multi-select mode then blocks with a dialog and stays open, and any other case just
     * finishes. With a selection, the ids are joined, returned as categoryId, persisted and
     * tracked.
     */
    private void sendResult() {

        if (selectedCategories.size() == 0) {
            if (isNoPopUp) {
                Intent intent = new Intent(CalendarCategories.this, OrientationActivity.class);
                intent.putExtra("ModuleID", moduleID);
                startActivity(intent);
                finish();
            } else if (isInitalCategoryOn) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("No Category")
                        .setMessage("Please select any one Category")
                        .setPositiveButton("OK", (di, i) -> {

                            di.dismiss();
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return;
            } else {
                finish();
                return;
            }

        } else {
            // For example, ["3", "7"] builds "3,7,". The subsequence then drops the last character
            // to give "3,7". Because size is above zero, the builder always holds at least one
            // comma to strip.
            StringBuilder builder = new StringBuilder();
            for (String cat : selectedCategories) {
                builder.append(cat).append(",");
            }
            String savedCategories = builder.subSequence(0, builder.length() - 1).toString();
            Intent intent = new Intent();
            intent.putExtra("Param", param);
            intent.putExtra("categoryId", savedCategories);
            intent.putExtra("isInitialCategoryOn", isInitalCategoryOn);
            setResult(RESULT_OK, intent);
            // Persisting the selection here is what lets the next onCreate preselect these ids.
            // apply writes asynchronously.
            mPrefs.edit().putString("savedCategories", savedCategories).apply();
            // The tracker gets the untrimmed builder text, which still ends in a comma.
            ApplicationController.sendTrackerEvent("Events", "Event Category Selected", builder.toString(), 0);
            finish();
        }
    }

    /**
     * The list is fetched again on every resume. Returning from another activity, such as the
     * account chooser, rebuilds the adapter in setList and shows the subscribe icon again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        retreiveFeed();
    }

    /**
     * Enables and highlights Done, then applies the same toggle-or-return logic as onItemClicked.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {

        tvDone.setEnabled(true);
        tvDone.setTypeface(Typeface.DEFAULT_BOLD);
        tvDone.setTextColor(ContextCompat.getColor(context, R.color.blue));
        onItemClicked(position);
    }

    /**
     * Chooses where the categories come from. A null list asks RetrieveEvent for events from
     * today, and the answer arrives in onDataRetreived. A non-empty list is shown directly. An
     * empty list downloads the category feed built from mid and format=json.
     */
    protected void retreiveFeed() {

        if (categories == null) {
            progressBar.setVisibility(View.VISIBLE);
            eventRetreiveTask.retreiveEventsAsync(new Date(), 1, this);
        } else {
            // With exactly one category, the screen selects it and closes with no transition
            // animation. In single-select mode that category becomes the result.
            if (categories.size() == 1) {
                onItemClicked(0);
                finish();
                overridePendingTransition(0, 0);
            } else if (!categories.isEmpty()) {
                setList();
            } else {
                //No categories yet, so download them
                List<NameValuePair> categoryParams = new ArrayList<>();
                categoryParams.add(new BasicNameValuePair("mid", String.valueOf(moduleID)));
                categoryParams.add(new BasicNameValuePair("format", "json"));
                String categoryFeedString = Utils.buildFeedUrl(CalendarCategories.this, R.string.calendar_initial_category_feed, categoryParams);

                progressBar.setVisibility(View.VISIBLE);
                // The callback receives the task's result and casts it to CategoryList, the type
                // passed in alongside it, then shows the list.
                new DownloadOrRetrieveTask(context, "event_category_list", null, "event_category_list", categoryFeedString, new CategoryList(), CategoryList.class, true, (results, id) -> {

                    categories = ((CategoryList) results).getCategories();

                    progressBar.setVisibility(View.GONE);
                    if (isInitalCategoryOn) {
                        // Only when no saved selection exists, every downloaded id is preselected.
                        // Unlike onCreate, this also fills selectedCategories, because the split
                        // in onCreate ran before these categories existed.
                        if (savedCategories == null) {
                            savedCategories = "";
                            selectedCategories.clear();
                            for (Category category : categories) {
                                savedCategories = savedCategories + category.getId() + ",";
                                selectedCategories.add(category.getId());
                            }
                            tvDone.setTextColor(ContextCompat.getColor(context, R.color.blue));
                            tvDone.setTypeface(Typeface.DEFAULT_BOLD);
                            tvDone.setEnabled(true);
                        }
                    }
                    setList();
                }).execute();
            }
        }
    }

    /**
     * Builds a fresh adapter over categories and wires normal clicks, subscribe mode and cancel.
     * Any exception is only logged through Timber. In that case the progress bar is never hidden,
     * because hiding it is the last step.
     */
    protected void setList() {
        try {
            ImageView mImageCalendar = (ImageView) findViewById(R.id.iv_subscribe);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_categories);
            LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) findViewById(R.id.lc_subscribe_selection);
            // The list always starts outside subscribe mode: the submit and copy row is hidden and
            // the subscribe icon is visible.
            linearLayoutCompat.setVisibility(View.GONE);
            mImageCalendar.setVisibility(View.VISIBLE);
            adapter = new CalendarCategoryAdapter(categories);

            // Entering subscribe mode sets both subscribeClick and modeSelect, so every rebound
            // row shows a checkbox and hides its arrow.
            mImageCalendar.setOnClickListener(view -> {

                subscribeClick = true;
                adapter.setModeSelect(true);
                adapter.notifyDataSetChanged();

                mImageCalendar.setVisibility(View.GONE);
                linearLayoutCompat.setVisibility(View.VISIBLE);
            });
            adapter.setOnItemClickListener((view, position) -> {

                if (subscribeClick) {
                    // In subscribe mode the adapter has already flipped the tapped category's
                    // selected flag before calling this listener, so the checks below see the new
                    // state.
                    if (adapter.isModeSelect()) {

                        // Submit and copy turn active or grey depending on whether any category is
                        // checked. They are re-evaluated on every toggle.
                        tvSubscriptionEvents.setBackground(isCategorySelected() ? ContextCompat.getDrawable(context, R.drawable.rectangle_accept) : ContextCompat.getDrawable(context, R.drawable.rectangle_border_black_dark));
                        tvSubscriptionEvents.setTextColor(isCategorySelected() ? ContextCompat.getColor(context, R.color.white) : Color.parseColor("#949597"));
                        tvCopyICal.setTextColor(isCategorySelected() ? Color.parseColor("#007AFF") : Color.parseColor("#949597"));

                        // Rebuild the comma-separated ids of the currently selected categories
                        checkCategory.setLength(0);
                        for (Category category : categories) {
                            if (category.isSelected()) {
                                checkCategory.append(category.getId()).append(",");
                            }
                        }
                        checkCategories = checkCategory.length() > 0
                                ? checkCategory.subSequence(0, checkCategory.length() - 1).toString() : "";

                        // The submit and copy listeners are installed only on a toggle in
                        // subscribe mode, and each toggle replaces the earlier ones. Both return
                        // early if nothing is checked.
                        tvSubscriptionEvents.setOnClickListener(view2 -> {

                            if (!isCategorySelected()) {
                                return;
                            }
                            // When the permission request is pending, subscribing resumes later
                            // from onRequestPermissionsResult. Subscribe mode is left right away
                            // in either case, and checkCategories keeps the ids for that later
                            // step.
                            if (checksPermission()) {
                                subscribeEvents();
                            }

                            subscribeClick = false;
                            // Rebinding with modeSelect false clears the selected flag of each
                            // bound category, so checkCategories becomes the only record of the
                            // choice.
                            adapter.setModeSelect(false);
                            adapter.notifyDataSetChanged();

                            mImageCalendar.setVisibility(View.VISIBLE);
                            linearLayoutCompat.setVisibility(View.GONE);
                        });

                        tvCopyICal.setOnClickListener(view1 -> {

                            if (!isCategorySelected()) {
                                return;
                            }
                            // The feed URL carries the checked ids as cid and the device's default
                            // time zone id as tz.
                            List<NameValuePair> categoryParams = new ArrayList<>();
                            categoryParams.add(new BasicNameValuePair("cid", checkCategories));
                            categoryParams.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
                            String copyiCal = Utils.buildFeedUrl(context, R.string.icscategoryevents, categoryParams);

                            ClipboardManager clipboard = (ClipboardManager)
                                    context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("iCal_feed", copyiCal);
                            // The URL is placed on the clipboard with the label iCal_feed, and no
                            // confirmation is shown. Subscribe mode then closes the same way as
                            // after submit.
                            clipboard.setPrimaryClip(clip);

                            subscribeClick = false;
                            adapter.setModeSelect(false);
                            adapter.notifyDataSetChanged();

                            mImageCalendar.setVisibility(View.VISIBLE);
                            linearLayoutCompat.setVisibility(View.GONE);

                        });
                    }
                } else {
                    // Outside subscribe mode, multi-select toggles the id and redraws the checkbox
                    // icons, while single-select returns the tapped category together with its
                    // name as Title. Single-select does not persist anything to preferences.
                    if (isInitalCategoryOn) {
                        String id = categories.get(position).getId();
                        if (selectedCategories.contains(id)) {
                            selectedCategories.remove(id);
                        } else {
                            selectedCategories.add(categories.get(position).getId());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("Param", param);
                        intent.putExtra("categoryId", categories.get(position).getId());
                        intent.putExtra("Title", categories.get(position).getName());
                        intent.putExtra("isInitialCategoryOn", false);
                        ApplicationController.sendTrackerEvent("Events", "Event Category Selected", categories.get(position).getName(), 0);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            // Cancel leaves subscribe mode. The rebind it triggers clears every bound category's
            // selected flag.
            findViewById(R.id.cancel_subscribe_selection).setOnClickListener(view -> {
                subscribeClick = false;
                adapter.setModeSelect(false);
                adapter.notifyDataSetChanged();
                mImageCalendar.setVisibility(View.VISIBLE);
                linearLayoutCompat.setVisibility(View.GONE);
            });

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            Timber.d("Event Categories Error: " + e.getMessage());
        }
    }

    /**
     * Returns true when calendar access can be used now. The request is made only when neither
     * WRITE_CALENDAR nor READ_CALENDAR is granted, and if either one is granted the method returns
     * true. A rationale dialog comes first when the system asks for rationale on both permissions.
     */
    public boolean checksPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_CALENDAR) && ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_CALENDAR)) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Read & Write calendar permission is necessary to write event!!!");
                    // The permissions are requested only through the OK button. Dismissing the
                    // cancelable dialog leaves no request pending, so the subscription stops
                    // there.
                    alertBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, PERMISSIONS_READ_WRITE_CALENDAR));
                    androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, PERMISSIONS_READ_WRITE_CALENDAR);
                }
                return false;
            }
        }
        // This returns false while a permission request is pending. A grant later enters
        // subscribeEvents through onRequestPermissionsResult.
        return true;
    }

    /**
     * Reached from the submit button once permission is present, and from
     * onRequestPermissionsResult after the calendar grant.
     */
    private void subscribeEvents() {

        // chooseAccount runs only when Play Services is available. The error dialog, under
        // request code 1002, only offers a fix, and its result resumes the flow in
        // onActivityResult.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
            return;
        }
        chooseAccount();
    }

    /**
     * Resumes the subscribe flow after activities started with request codes 1000 and 1002, and
     * handles 1001. Any other code is passed to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Account picker result. The chosen name is stored under key_account_name so that
            // later calls to chooseAccount skip the picker. A missing extra or missing name ends
            // the flow.
            case 1000:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        DataManager.getInstance().setString("key_account_name", accountName);
                        mCredential.setSelectedAccountName(accountName);
                        addEventsToCalendar();
                    }
                }
                break;
            // A RESULT_OK under 1001 goes straight to adding events, using the account already set
            // on mCredential.
            case 1001:
                if (resultCode == RESULT_OK) {
                    addEventsToCalendar();
                }
                break;
            // Result of the Play Services error dialog. Success retries the account step, and
            // failure is only logged.
            case 1002:
                if (resultCode == RESULT_OK) {
                    chooseAccount();
                } else {
                    Timber.d("This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.");
                }
                break;

        }
    }

    /**
     * Needs GET_ACCOUNTS. With it, a stored account name is reused, and otherwise the picker opens
     * under code 1000. Without it, the permission is requested under code 1003, which
     * onRequestPermissionsResult handles with the same logic.
     */
    private void chooseAccount() {

        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            String accountName = DataManager.getInstance().getString("key_account_name", null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                addEventsToCalendar();
            } else {
                startActivityForResult(mCredential.newChooseAccountIntent(), 1000);
            }
        } else {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    1003);
        }
    }

    /**
     * Shows the resolution dialog only for errors the user can resolve. Otherwise nothing is shown
     * and the subscription stops.
     */
    private void acquireGooglePlayServices() {

        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(context);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other status code, including ones the
     * user could resolve, returns false.
     */
    private boolean isGooglePlayServicesAvailable() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * The dialog is tied to request code 1002 so that its outcome returns to onActivityResult.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                context,
                connectionStatusCode,
                1002);
        dialog.show();
    }

    /**
     * The account name is captured before the popups are shown. The DataManager flag, keyed by
     * key_subscribe plus the instance name, picks the branch. The first subscription asks for
     * confirmation, while an existing one shows a notice whose OK still refreshes the service.
     * Exceptions are only printed.
     */
    private void addEventsToCalendar() {
        String accountName = mCredential.getSelectedAccountName();
        try {
            if (!DataManager.getInstance().getBoolean("key_subscribe" + getString(R.string.instanceName))) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.layout_custom_subscribe, null);
                PopupWindow popUp = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The full-screen popup is anchored to recyclerView, which setList assigns.
                popUp.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);


                LinearLayout linSub = (LinearLayout) mView.findViewById(R.id.subscribe_popup);
                TextView tvSub = (TextView) mView.findViewById(R.id.subscription_text);
                TextView tvSubOk = (TextView) mView.findViewById(R.id.subscribe_ok);
                TextView tvSubCancel = (TextView) mView.findViewById(R.id.subscribe_cancel);
                linSub.setBackground(ContextCompat.getDrawable(context, R.drawable.corner_rounded_subscribe));
                tvSub.setText("Would you like to subscribe to \n \"" + getString(R.string.instanceName) + " Calendar\"?");


                tvSubOk.setOnClickListener(view -> {

                    popUp.dismiss();
                    SharedPreferences icalPrefs = context.getSharedPreferences("event_ical_prefs", MODE_PRIVATE);
                    // Records this instance's name in event_ical_prefs under a key built from the
                    // same name. Setting the DataManager flag next sends later calls to the
                    // already-subscribed branch.
                    icalPrefs.edit().putString("event_ical_" + getString(R.string.instanceName), getString(R.string.instanceName)).apply();
                    DataManager.getInstance().setBoolean("key_subscribe" + getString(R.string.instanceName), true);

                    Intent icsSyncIntent = new Intent(context, Events_ICAL_Service.class);
                    // The service receives the checked category ids captured at the last toggle
                    // and the chosen account name.
                    icsSyncIntent.putExtra("selectedCategories", checkCategories);
                    icsSyncIntent.putExtra("calenderEmailAddress", accountName);
                    context.startService(icsSyncIntent);

                    subscribeOk();
                });

                tvSubCancel.setOnClickListener(view -> popUp.dismiss());
            } else {
                // On OK, the already-subscribed branch repeats the preference write and starts the
                // service again with the current selection. It does not show the success popup.
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("Cannot Create Account")
                        .setMessage("An identical Subscribed Calendar account already exist.")
                        .setPositiveButton("OK", (di, i) -> {
                            di.dismiss();
                            SharedPreferences icalPrefs = context.getSharedPreferences("event_ical_prefs", MODE_PRIVATE);
                            icalPrefs.edit().putString("event_ical_" + getString(R.string.instanceName), getString(R.string.instanceName)).apply();

                            Intent icsSyncIntent = new Intent(context, Events_ICAL_Service.class);
                            icsSyncIntent.putExtra("selectedCategories", checkCategories);
                            icsSyncIntent.putExtra("calenderEmailAddress", accountName);
                            context.startService(icsSyncIntent);
                        }).create().show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen confirmation. View Events opens the calendar at the current time, and
     * Done only dismisses it.
     */
    private void subscribeOk() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
        View successView = inflater.inflate(R.layout.layout_custom_subscribe_success, null);
        PopupWindow successPopup = new PopupWindow(successView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        successPopup.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);


        LinearLayout linSubSuccess = (LinearLayout) successView.findViewById(R.id.subscribe_success);
        TextView tvSubSuccess = (TextView) successView.findViewById(R.id.tv_subscribe_success);
        TextView tvSubOkView = (TextView) successView.findViewById(R.id.tv_subscribe_view_events);
        TextView tvSubOkDone = (TextView) successView.findViewById(R.id.tv_subscribe_done);
        linSubSuccess.setBackground(ContextCompat.getDrawable(context, R.drawable.corner_rounded_subscribe));
        tvSubSuccess.setText("The Calendar \"" + getString(R.string.instanceName) + "\" has been added.");

        tvSubOkView.setOnClickListener(view -> {

            // Builds the CalendarContract URI ending in time/<current millis>, which the
            // ACTION_VIEW intent uses to open a calendar app at that moment.
            Uri.Builder uriBuilder = CalendarContract.CONTENT_URI.buildUpon();
            uriBuilder.appendPath("time");
            ContentUris.appendId(uriBuilder, java.util.Calendar.getInstance().getTimeInMillis());
            Intent calendarIntent = new Intent(Intent.ACTION_VIEW).setData(uriBuilder.build());

            // Without an activity for the intent, only a toast is shown.
            try {
                startActivity(calendarIntent);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Unable to launch Calendar app!", Toast.LENGTH_SHORT).show();
            }
            successPopup.dismiss();
        });

        tvSubOkDone.setOnClickListener(view -> successPopup.dismiss());
    }

    /**
     * Reads the subscribe-mode selected flags on the Category objects, not selectedCategories.
     * Returns true at the first checked category.
     */
    private boolean isCategorySelected() {
        for (Category category : categories) {
            if (category.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same one, many or empty dispatch as retreiveFeed. Unlike retreiveFeed, an empty
     * list here only shows the empty message and triggers no category download.
     */
    @Override
    public void onDataRetreived(EventMetadata metadata, List<CalendarEvent> events,
                                ArrayList<Category> categories) {

        progressBar.setVisibility(View.INVISIBLE);
        this.categories = categories;
        if (categories.size() == 1) {
            onItemClicked(0);
            finish();
            overridePendingTransition(0, 0);
        } else if (!categories.isEmpty()) {
            setList();
        } else {
            onFeedEmpty();
        }
    }


    public void onFeedRetrevied(int statusCode) {

    }

    /**
     * The error dialog is skipped when the activity is already finishing.
     */
    @Override
    public void onError(String errorMsg) {
        progressBar.setVisibility(View.INVISIBLE);
        if (!isFinishing()) {
            showDialog(0);
        }
    }

    @Override
    public void onFeedEmpty() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "No Categories to Display", Toast.LENGTH_SHORT).show();
    }

    /**
     * Result type handed to DownloadOrRetrieveTask. The download callback casts the result to this
     * class and reads its categories list.
     */
    static class CategoryList {

        List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }
    }

    /**
     * Used by the single-category auto-select and by onListItemClick. The adapter may still be
     * null on the auto-select path, because setList has not run yet, which is why it is checked
     * before the refresh.
     */
    public void onItemClicked(int position) {

        if (isInitalCategoryOn) {
            String id = categories.get(position).getId();
            if (selectedCategories.contains(id)) {
                selectedCategories.remove(id);
            } else {
                selectedCategories.add(categories.get(position).getId());
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent();
            intent.putExtra("Param", param);
            intent.putExtra("categoryId", categories.get(position).getId());
            intent.putExtra("Title", categories.get(position).getName());
            intent.putExtra("isInitialCategoryOn", false);
            ApplicationController.sendTrackerEvent("Events", "Event Category Selected", categories.get(position).getName(), 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The adapter reads the activity's subscribeClick, isInitalCategoryOn and selectedCategories,
     * and it changes the selected flag on the Category objects it shares with the activity.
     */
    public class CalendarCategoryAdapter extends RecyclerView.Adapter<CalendarCategoryAdapter.CalendarCategoryViewHolder> {

        /**
         * The same list instance the activity held when setList created this adapter.
         */
        private final List<Category> categories;
        private OnItemClickListener onItemClickListener;
        /**
         * Set together with subscribeClick when subscribe mode starts and cleared when it ends.
         * While false, binding resets each row's selected flag.
         */
        private boolean modeSelect;

        public CalendarCategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        public void setModeSelect(boolean modeSelect) {
            this.modeSelect = modeSelect;
        }

        public boolean isModeSelect() {
            return modeSelect;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public CalendarCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_eventcategories_row, parent, false);
            return new CalendarCategoryViewHolder(view);
        }

        /**
         * The steps run in order: set the click handlers, then apply the mode visuals, which may
         * clear the selected flag, then draw the multi-select icon on the arrow view.
         */
        @Override
        public void onBindViewHolder(@NonNull CalendarCategoryViewHolder holder, final int position) {

            holder.tvEntry.setText(categories.get(position).getName());

            // In subscribe mode, a tap on either the checkbox or the row flips the flag, redraws
            // the checkbox and then notifies the listener. The position is the one captured at
            // bind time.
            if (subscribeClick) {
                holder.selectEventCategories.setVisibility(View.VISIBLE);
                holder.selectEventCategories.setOnClickListener(view -> {
                    categories.get(position).setSelected(!categories.get(position).isSelected());
                    selectDeselect(holder, categories.get(position).isSelected());
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                });

                holder.itemView.setOnClickListener(view -> {
                    categories.get(position).setSelected(!categories.get(position).isSelected());
                    selectDeselect(holder, categories.get(position).isSelected());
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                });

            } else {
                // Outside subscribe mode the checkbox is hidden and a row tap only forwards the
                // position to the listener.
                holder.selectEventCategories.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                });
            }

            if (modeSelect) {
                holder.selectEventCategories.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
                selectDeselect(holder, categories.get(position).isSelected());
            } else {
                // Clearing the flag here is what wipes subscribe-mode choices whenever the adapter
                // is refreshed after leaving that mode.
                categories.get(position).setSelected(false);
                holder.selectEventCategories.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
            }

            // In multi-select mode the arrow image serves as the checkbox, and it is drawn from
            // whether the row's id is in selectedCategories.
            if (isInitalCategoryOn) {
                if (selectedCategories.contains(categories.get(position).getId())) {
                    holder.arrow.setImageResource(R.drawable.checkbox_selected);
                } else {
                    holder.arrow.setImageResource(R.drawable.checkbox_up);
                }
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Holds the row's name text, the arrow image (which doubles as the multi-select icon) and
         * the subscribe-mode checkbox.
         */
        private class CalendarCategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView arrow;
            TextView tvEntry;
            CheckBox selectEventCategories;

            public CalendarCategoryViewHolder(View itemView) {
                super(itemView);
                tvEntry = itemView.findViewById(R.id.common_normalrow_Entry);
                arrow = itemView.findViewById(R.id.common_normalrow_arrow);
                selectEventCategories = itemView.findViewById(R.id.chk_select_event);
            }
        }
    }

    /**
     * Receives the tapped row view and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Sets the checkbox state and its tint, linked colour when checked and grey when not. The
     * background is white in both cases.
     */
    private void selectDeselect(CalendarCategoryAdapter.CalendarCategoryViewHolder holder, boolean select) {
        if (select) {
            holder.selectEventCategories.setChecked(true);
            holder.selectEventCategories.setBackgroundColor(Color.WHITE);
            holder.selectEventCategories.setButtonTintList(ContextCompat.getColorStateList(holder.selectEventCategories.getContext(), R.color.course_detail_link_color));
        } else {
            holder.selectEventCategories.setChecked(false);
            holder.selectEventCategories.setBackgroundColor(Color.WHITE);
            holder.selectEventCategories.setButtonTintList(ContextCompat.getColorStateList(holder.selectEventCategories.getContext(), R.color.line_gray));
        }
    }


    /**
     * Only the first grant result is examined. For the calendar request that entry belongs to
     * WRITE_CALENDAR, the first permission in the requested array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (requestCode == PERMISSIONS_READ_WRITE_CALENDAR) {
                subscribeEvents();
            } else if (requestCode == 1003) {
                // Repeats chooseAccount's granted branch: reuse the stored account, or open the
                // picker under code 1000.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    String accountName = DataManager.getInstance().getString("key_account_name", null);
                    if (accountName != null) {
                        mCredential.setSelectedAccountName(accountName);
                        addEventsToCalendar();
                    } else {
                        startActivityForResult(mCredential.newChooseAccountIntent(), 1000);
                    }
                }
            }
        }
    }
}
