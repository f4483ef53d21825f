/*
 * Launch screen that checks a maintenance feed, downloads the config feed while animating loading
 * dots, and then routes to the group list or the welcome screen. onCreate records the launch,
 * resets group event timestamps when the stored timezone differs, loads nine dot frames and
 * creates a Handler that advances them. The first onResume starts the maintenance download, whose
 * result arrives in onGsonReceived. When there is no maintenance, a worker thread polls
 * feedDownloadCompleted while getConfigFeed downloads. The flag is set either by the config
 * listener on a 200 response or by an already parsed config. Missing maintenance data or a failed
 * response routes at once through startHomeActivity.
 */
package com.mirivex.groupchat.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.Common.Activity.BaseActivity;
import com.mirivex.groupchat.dependency.Config.parser.ConfigFeedParser;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnFeedRetreivedListener;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.APPMAINTENANCE;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MVERSION;
import com.mirivex.groupchat.mvp.data.Maintenaces;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.List;
import java.util.TimeZone;

public class SplashActivity extends BaseActivity implements OnGsonRetreivedListener
{
    /**
     * Index of the current dot frame, kept within 0..8 by the handler's modulo.
     */
    protected int dotCounter;
    Handler handler;
    /**
     * The size must equal the modulo 9 used in the handler, or the frame index would go out of
     * range.
     */
    private final Drawable[] loadingDotImages = new Drawable[9];
    private ImageView loadingDots;
    /**
     * Written on the config path and polled by the worker thread; routing waits until it is true.
     */
    private boolean feedDownloadCompleted = false;
    private ConfigFeedParser configFeedParser;
    OnFeedRetreivedListener configFeedListener = new OnFeedRetreivedListener()
    {

        @Override
        public void onFeedRetrevied(int response)
        {
            // Any code other than 200 leaves the flag false, so the polling thread keeps waiting
            // until a retry succeeds or the activity finishes.
            if (response == 200)
            {
                feedDownloadCompleted = true;
            } else
            {

                if (!context.isFinishing())
                {
                    try {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Internet");
                        alertDialog.setCancelable(false);
                        // Retry calls getConfigFeed again with a new parser and download. Cancel
                        // closes the screen, which also ends the polling loop through isFinishing.
                        alertDialog.setMessage(getResources().getString(R.string.noDataMessage)).setPositiveButton("Retry", (dialog, id) -> SplashActivity.this.getConfigFeed()).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                onNoDataDialogCancelClicked();
                                finish();
                            }
                        });;
                        alertDialog.create().show();
                    } catch (Exception e) {
                        Toast.makeText(SplashActivity.this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    };
    private Maintenaces mMaintenaces;
    private boolean isMaintenance = false;
    /**
     * Guards onResume so the maintenance check runs once per activity instance.
     */
    private boolean loadingStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ApplicationController.sendTrackerAppScreen(this,this.getClass().getSimpleName());

        DataManager.getInstance().setBoolean("app_launch", true);

        // The stored zone defaults to the current one, so a first run counts as unchanged.
        // Example: stored "Europe/Paris" with the device now on "Asia/Tokyo" takes the else
        // branch. The stored zone becomes Asia/Tokyo and each group's timestamp is set to "0".
        if (!TextUtils.isEmpty(Constants.GroupUID)){
            String timezone = DataManager.getInstance().getString("key_timezone", TimeZone.getDefault().getID());
            if (!TextUtils.isEmpty(timezone) && timezone.equalsIgnoreCase(TimeZone.getDefault().getID())) {
                DataManager.getInstance().setString("key_timezone", TimeZone.getDefault().getID());
            }else{
                // Timezone changed: reset the event timestamp of every group
                DataManager.getInstance().setString("key_timezone", TimeZone.getDefault().getID());
                List<GroupMember> list = GroupDB.getInstance().getAllGroups(Constants.GroupUID);
                if (list != null && !list.isEmpty())
                    for (GroupMember group: list) {
                        GroupDB.getInstance().addEventTimestamp(group.getGroupId(),"0");
                    }
            }
        }

        loadingDots = (ImageView) findViewById(R.id.main_image);
        loadingDotImages[0] = ContextCompat.getDrawable(context, R.drawable.dot_a);
        loadingDotImages[1] = ContextCompat.getDrawable(context, R.drawable.dot_b);
        loadingDotImages[2] = ContextCompat.getDrawable(context, R.drawable.dot_c);
        loadingDotImages[3] = ContextCompat.getDrawable(context, R.drawable.dot_d);
        loadingDotImages[4] = ContextCompat.getDrawable(context, R.drawable.dot_e);
        loadingDotImages[5] = ContextCompat.getDrawable(context, R.drawable.dot_f);
        loadingDotImages[6] = ContextCompat.getDrawable(context, R.drawable.dot_g);
        loadingDotImages[7] = ContextCompat.getDrawable(context, R.drawable.dot_h);
        loadingDotImages[8] = ContextCompat.getDrawable(context, R.drawable.dot_i);

        // Every message advances one frame whatever its content. The counter goes from 8 to 9, and
        // 9 % 9 wraps it to 0. The Handler is created in onCreate, so it handles messages on the
        // main thread even when they are sent from the worker.
        handler = new Handler(message ->
        {
            dotCounter++;
            dotCounter %= 9;
            loadingDots.setImageDrawable(loadingDotImages[dotCounter]);
            loadingDots.invalidate();
            return true;
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Loading starts only on the first resume, so the feeds are not fetched again when the
        // screen comes back. Without a connection both checks are skipped and routing happens at once.
        if (loadingStarted) {
            return;
        }
        loadingStarted = true;
        if (Constants.isInternetAvailable()) {
            retrieveFeed();
        } else {
            startHomeActivity();
        }
    }

    private void getConfigFeed()
    {
        configFeedParser = new ConfigFeedParser();
        // When getParsedData already returns data, nothing is downloaded. The flag is set at once,
        // so the poller routes on its next check.
        if (configFeedParser.getParsedData() == null)
        {
            String configFeed = Constants.buildFeedUrl(context, R.string.configFeed);
            DownloadOrRetreiveTask downloadConfigFeed = new DownloadOrRetreiveTask(context, "Config", null, configFeed, configFeedParser, true, configFeedListener);
            downloadConfigFeed.setCacheMode(false);
            downloadConfigFeed.execute();
        } else
        {
            feedDownloadCompleted = true;
        }
    }

    private void retrieveFeed() {
        mMaintenaces = new Maintenaces();
        // This activity is the listener, so the result arrives in onGsonReceived.
        DownloadOrRetreiveTask downloadOrRetreiveTaskMaintenance = new DownloadOrRetreiveTask(context, "Maintenances", null,  "Maintenances", getString(R.string.maintenanceFeed), mMaintenaces, Maintenaces.class, true, this);
        downloadOrRetreiveTaskMaintenance.execute();
    }

    @Override
    public void onGsonReceived(Object model, int responseCode) {
        // Any other response code, or a null model, routes at once like the offline path.
        if (responseCode == 200 && model != null)
        {
            mMaintenaces = (Maintenaces) model;
            if(mMaintenaces.getAPPMAINTENANCE() != null) {
                APPMAINTENANCE appmaintenance = mMaintenaces.getAPPMAINTENANCE();
                List<MVERSION> mversionList = appmaintenance.getMVERSION();
                // Reset before the scan so a retried check starts from false.
                isMaintenance = false;
                if (mversionList != null && !mversionList.isEmpty()) {
                    for (MVERSION mversion : mversionList) {
                        // The scan stops at the first entry that passes both the version
                        // comparison and a status of "1".
                        if ("".equalsIgnoreCase(mversion.getMAINTENANCEVERSION()) && mversion.getMAINTENANCESTATUS().equalsIgnoreCase("1")) {
                            isMaintenance = true;
                            break;
                        }
                    }
                }
                if (!isMaintenance) {
                    // The poller starts before getConfigFeed so the dots animate during the
                    // download. If the activity finishes first, the loop ends and the thread
                    // returns without routing.
                    new Thread(() -> {
                        try
                        {
                            while (!feedDownloadCompleted && !isFinishing())
                            {
                                // At 300 ms per frame, one cycle of nine dots takes about 2.7
                                // seconds.
                                Thread.sleep(300);
                                handler.sendEmptyMessage(0);
                            }
                        } catch (InterruptedException e) { }
                        if (!feedDownloadCompleted) {
                            return;
                        }

                        // The tracker id is replaced only when config data exists; the launch
                        // event is sent either way.
                        if(configFeedParser.getParsedData() != null) {
                            ApplicationController.TRACKER_ID = configFeedParser.getParsedData().getGaAccountCode();
                        }
                        ApplicationController.sendTrackerAppScreen(SplashActivity.this, "App Launched");
                        startHomeActivity();
                    }).start();

                    getConfigFeed();
                } else {
                    // Maintenance stops routing entirely until the user retries or cancels.
                    showAppMaintenanceAlert(appmaintenance.getMAINTENANCEMESSAGE());
                }
            } else {
                // With no maintenance section, routing happens immediately, skipping the config
                // feed and the poller.
                startHomeActivity();
            }
        } else {
            startHomeActivity();
        }
    }

    private void showAppMaintenanceAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Try Again",
                (dialog, which) -> {
                    dialog.dismiss();
                    // Repeats the whole maintenance check with a new Maintenaces holder and
                    // download.
                    retrieveFeed();
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();

                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void startHomeActivity()
    {
        // A non-empty stored uid leads to the group list, and an empty one leads to the welcome
        // screen. Both paths call finish so the splash leaves the back stack.
        if (!TextUtils.isEmpty(DataManager.getInstance().getString("key_uid", ""))) {
            // With no stored email and a connection, BackgroundUpdateIntentService is started with
            // update type 9 before leaving.
            if (TextUtils.isEmpty(DataManager.getInstance().getString("key_email", "")) && Constants.isInternetAvailable()) {
                Intent intent = new Intent(this, BackgroundUpdateIntentService.class);
                intent.putExtra("key_update_type", 9);
                startService(intent);
            }

            startActivity(new Intent(this, GroupListActivity.class));
            finish();
        }else {
            startActivity(new Intent(this, GroupWelcome.class));
            finish();
        }
    }

}
