package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Saints;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * This activity retrieves the saints details, parsed using the {@link Saints} model class, and forwards them to {@link SaintDetails}
 */
public class FaithSaintLanding extends BaseFrameActivity implements OnGsonRetreivedListener {
    private Saints saints;
    private DownloadOrRetrieveTask task;

    /*
     * Sets the title and starts retrieving the saints feed.
     * @param Bundle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must be created first so progressBar exists.
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.saintofday_heading);


        progressBar.setVisibility(View.VISIBLE);

        // saints is always null here, so the first call always downloads.
        retreiveFeed();
    }


    /**
     * Handles the logic to initate the task class, and call its pull method
     */
    protected void retreiveFeed() {

        progressBar.setVisibility(View.VISIBLE);

        if (saints != null && !saints.getSaints().isEmpty()) {

            onGsonReceived(saints, 200);

        } else {

            task = new DownloadOrRetrieveTask(this, "saints", null, "saints", Utils.buildFeedUrl(this, R.string.faithsaint), saints, Saints.class, false, this);
            task.execute();
        }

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
            saints = (Saints) feedata;

            if (saints != null && !saints.getSaints().isEmpty()) {

                if (!saints.getSaints().isEmpty()) {

                    Intent myIntent = new Intent(this, SaintDetails.class);
                    // No-animation flag, overridePendingTransition(0, 0) and finish together make
                    // this screen a silent hand-off. Back from SaintDetails does not return here.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    myIntent.putExtra("saints", saints);
                    // Tells SaintDetails it was opened with the full list.
                    myIntent.putExtra("isMRU", true);
                    startActivity(myIntent);

                    overridePendingTransition(0, 0);
                    finish();


                }

            } else {
                showDialog(0);
            }

        } else {

            // Dialog 0 covers an empty or missing result, dialog 1 a non-200 status.
            showDialog(1);
        }
    }


}
