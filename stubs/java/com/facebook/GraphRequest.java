/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request for the signed-in user, answered on the main looper with the account a run
 * sets in the system properties facebook.id, facebook.email, facebook.firstName and
 * facebook.lastName (as id, email, first_name, last_name and name), or with no data while no
 * facebook.id is set.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final String accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(String accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(String accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me(), new GraphResponse());
            }
        });
    }

    private static JSONObject me() {
        String id = System.getProperty("facebook.id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        String first = System.getProperty("facebook.firstName", ""), last = System.getProperty("facebook.lastName", "");
        try {
            return new JSONObject().put("id", id).put("email", System.getProperty("facebook.email", ""))
                    .put("first_name", first).put("last_name", last).put("name", (first + " " + last).trim());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
