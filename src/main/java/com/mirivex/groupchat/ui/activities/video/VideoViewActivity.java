/*
 * Plays a single video named by the "videourl" intent extra, either a web URL or the name of a raw
 * resource, in a VideoView with a MediaController. mCurrentPosition carries the playback position
 * across the lifecycle: onCreate restores it from saved state, onStart calls initializePlayer,
 * which seeks to it once the media is prepared, and onStop records it before stopping playback.
 * onSaveInstanceState writes it out so the position survives recreation.
 */
package com.mirivex.groupchat.ui.activities.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

public class VideoViewActivity extends BaseFrameActivity implements View.OnClickListener {

    private VideoView mVideoView;
    /**
     * Playback position in milliseconds; 0 means start from the beginning.
     */
    private int mCurrentPosition = 0;
    private static final String PLAYBACK_TIME = "play_time";
    private static String requestedVideoUrl;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_video_view);
        setActivityTitle("Attachment");

        requestedVideoUrl = getIntent().getStringExtra("videourl");
        mVideoView = (VideoView) findViewById(R.id.videoview);
        progressBar = (ProgressBar) findViewById(R.id.progress_buffer);

        findViewById(R.id.common_topbar_leftarrow).setVisibility(View.VISIBLE);

        // A saved position is restored here and applied later in onPrepared.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(PLAYBACK_TIME);
        }

        // Set up the media controller widget and attach it to the video view.
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From Android N an activity can be paused while still visible in multi-window mode, so on
        // those versions playback only stops in onStop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read before stopPlayback, because the position is no longer available once playback has
        // stopped.
        mCurrentPosition = mVideoView.getCurrentPosition();
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From Android P this callback runs after onStop, when the player has already been
        // stopped, so the position recorded in onStop is saved; on earlier versions it runs before
        // onStop and the live position is read.
        outState.putInt(PLAYBACK_TIME, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? mCurrentPosition : mVideoView.getCurrentPosition());
    }

    /**
     * Initialize the video player.
     */
    private void initializePlayer() {

        // Stays visible while the media buffers and is hidden in onPrepared.
        progressBar.setVisibility(View.VISIBLE);
        Uri videoUri = getMedia();
        mVideoView.setVideoURI(videoUri);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                progressBar.setVisibility(View.INVISIBLE);
                // Seeking only works once the media is prepared, which is why the restore happens
                // in this callback and not in onCreate.
                if (mCurrentPosition > 0) {
                    mVideoView.seekTo(mCurrentPosition);
                } else {
                    // Skipping to 1 shows the first frame of the video.
                    mVideoView.seekTo(1);
                }
                mVideoView.start();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rewinds to the start when playback ends, so pressing play again replays the
                // video.
                mVideoView.seekTo(0);
            }
        });
    }

    /**
     * Release the video player.
     */
    private void releasePlayer() {
        mVideoView.stopPlayback();
    }

    /**
     * Returns the Uri of the video, either an external URL or a raw resource.
     */
    private Uri getMedia() {
        String videoUrl = requestedVideoUrl;
        Uri media;

        if (URLUtil.isValidUrl(videoUrl)) {
            // Media name is an external URL.
            media = Uri.parse(videoUrl);
        } else {
            // Media name is a raw resource embedded in the app.
            media = Uri.parse("android.resource://" + getPackageName() +
                    "/raw/" + videoUrl);
        }
        return media;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_topbar_rightarrow) {
            onBackButtonPressed(view);
        }
    }
}
