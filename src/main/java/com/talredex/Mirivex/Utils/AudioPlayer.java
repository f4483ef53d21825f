/*
 * Streams audio from a URL through one reused MediaPlayer and reports progress to a
 * caller-supplied Handler as integer message codes. prepare() resets the player, sets the source
 * and starts asynchronous preparation; onPrepared() then starts playback by itself and posts
 * PLAYER_STARTED. On API level 8 (Froyo) or lower the URL is routed through a local StreamProxy at
 * 127.0.0.1. The isPlaying and isPaused flags track whether MediaPlayer has been started, so
 * stop() and cleanUp() call MediaPlayer.stop() only from a started, paused or completed player.
 * cleanUp() releases the player and belongs last in the call order.
 */
package com.talredex.Mirivex.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Utils.StreamProxy;

import java.io.IOException;

public class AudioPlayer  implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // Constants
    public static final int PLAYER_STARTED = 0;
    /**
     * Codes posted through handler.sendEmptyMessage(); PLAYING_COMPLETED comes from both
     * onCompletion() and onError().
     */
    public static final int PLAYING_COMPLETED = 1;
    public static final int PREPARING_STARTED = 2;
    public static final int PLAYER_PAUSED = 3;
    private static final String TAG = "AudioPlayer";
    /**
     * Created once in the constructor and reused by each prepare() through reset(); cleanUp()
     * releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private boolean isPaused;
    private boolean isPlaying;
    /**
     * Set in prepare() as soon as prepareAsync() is queued, before onPrepared() has run.
     */
    private boolean isPrepared;
    private String url;
    /**
     * Stays 0 until the first onPrepared() copies MediaPlayer.getDuration().
     */
    private int duration = 0;
    private Context context;
    /**
     * Created only on API 8 or lower; stop() stops and drops it, so the next prepare() starts a
     * fresh proxy.
     */
    private StreamProxy proxy;

    public AudioPlayer(Context c, Handler h) {
        this.context = c;
        this.handler = h;
        // Create mediaplayer
        mediaPlayer = new MediaPlayer();
        // This object receives all three callbacks; they are registered once for the player's
        // lifetime.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Marks the player paused only when it was playing, so a later stop() or prepare() calls
     * MediaPlayer.stop() only from a state that allows it.
     */
    public void pause() {
        if (isPlaying) {
            mediaPlayer.pause();
            isPaused = true;
        }
        isPlaying = false;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Does not clear isPrepared or reset the player; a later prepare() does the reset.
     */
    public void stop() {
        if (isPaused || isPlaying)
            mediaPlayer.stop();
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
        this.isPlaying = false;
        this.isPaused = false;
    }

    public void prepare(String url) throws IllegalArgumentException,
            IllegalStateException {
        Log.d(TAG, "play url " + url);
        this.url = url;
        // Stopping first also discards any running proxy before a new one may be started below.
        if (isPlaying() || isPaused()) {
            this.stop();
        }
        if (isPlaylist(this.url)) {
            return;
        }
        Log.d(TAG, "URL to stream :" + this.url);
        String urlToPlay = this.url;
        Log.d(TAG, "SDK Version " + Build.VERSION.SDK);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            if (proxy == null) {
                // Start proxy
                proxy = new StreamProxy();
                proxy.init();
                proxy.start();
                Log.d(TAG, "Switching to proxy");
            }
            urlToPlay = String.format("http://127.0.0.1:%d/%s", proxy.getPort(),
                    this.url);
            Log.d(TAG, "Switching to proxy" + urlToPlay);
        }
        synchronized (this) {
            try {
                // reset() returns the player to Idle from any state, including Error, which
                // setDataSource() requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(urlToPlay);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                Log.d(TAG, "Waiting to prepare");
                // Sent before preparation finishes; PLAYER_STARTED follows from onPrepared().
                handler.sendEmptyMessage(PREPARING_STARTED);
                // Reached only if every call above succeeded; on an exception no message is sent
                // and the flag keeps its old value.
                this.isPrepared = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isPlaylist(String url) {
        return url.contains("m3u") || url.contains("pls");
    }

    public String getUrl() {
        return this.url;
    }

    public void cleanUp() {
        if (mediaPlayer != null) {
            if (isPaused || isPlaying)
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Resumes the existing player with start() and does not prepare; the url argument is only
     * recorded.
     */
    public void play(String url) {
        this.url = url;
        if (isPlaying()) {
            return;
        }
        mediaPlayer.start();
        this.isPlaying = true;
        this.isPaused = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends, so callers do not need play() after
        // prepare().
        mp.start();
        duration = mp.getDuration();
        this.isPlaying = true;
        this.isPaused = false;
        handler.sendEmptyMessage(PLAYER_STARTED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TAG);
        builder.setMessage(R.string.audio_stream_msg);
        builder.setCancelable(true);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dia = builder.create();
        dia.show();
        // Returning true keeps MediaPlayer from calling onCompletion, so the handler receives
        // PLAYING_COMPLETED here. The flags are cleared rather than left paused, so the next
        // prepare() skips MediaPlayer.stop() and its reset() leaves the Error state.
        this.isPlaying = false;
        this.isPaused = false;
        handler.sendEmptyMessage(PLAYING_COMPLETED);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.sendEmptyMessage(PLAYING_COMPLETED);
        this.isPlaying = false;
        // Marking the player paused lets a later stop() or prepare() call MediaPlayer.stop(),
        // which the PlaybackCompleted state allows, and lets play() restart the stream through
        // start().
        this.isPaused = true;
    }

    public int getDuration() {
        return duration;
    }
}
