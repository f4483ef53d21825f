/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Facebook's log-in page is an outside service: a log-in is answered on the main looper with the
 * account whose id a run sets in the system property facebook.id (its access token is that id;
 * GraphRequest gives its details), or with onCancel() while none is set.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        if (answer == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("facebook.id");
                if (id == null || id.isEmpty()) {
                    answer.onCancel();
                } else {
                    answer.onSuccess(new LoginResult(id));
                }
            }
        });
    }

    /** No log-in is kept, so there is nothing to forget. */
    public void logOut() {
    }
}
