package com.mirivex.groupchat.ui.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;

import java.util.Map;

/**
 * Posts form parameters to one group-chat feed while the screen's progress bar shows, and hands
 * the reply, read as the given class (null when it cannot be read), to the listener.
 */
public class FeedPostTask<T> extends AsyncTask<Void, Void, String> {

    public interface Listener<T> {
        void onResult(T response);
    }

    private final Context context;
    private final View progressBar;
    private final int feedResId;
    private final Map<String, String> params;
    private final Class<T> responseClass;
    private final Listener<T> listener;

    public FeedPostTask(Context context, View progressBar, int feedResId, Map<String, String> params,
                        Class<T> responseClass, Listener<T> listener) {
        this.context = context;
        this.progressBar = progressBar;
        this.feedResId = feedResId;
        this.params = params;
        this.responseClass = responseClass;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, feedResId), NetworkUtils.getEntity(params));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressBar.setVisibility(View.GONE);
        T response = null;
        try {
            response = new Gson().fromJson(result, responseClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onResult(response);
    }

    /**
     * True when the server did it (rc 0); otherwise shows the server's message, or failText when
     * there is none.
     */
    public static boolean isDone(Context context, Group group, String failText) {
        if (group != null && group.getRc() == 0)
            return true;
        Toast.makeText(context, group != null && !TextUtils.isEmpty(group.getRm())
                ? group.getRm() : failText, Toast.LENGTH_SHORT).show();
        return false;
    }
}
