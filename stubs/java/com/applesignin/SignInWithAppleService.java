/* Stand-in for the Sign in with Apple library class of this name (not served by any registry): only the members the app calls. */
package com.applesignin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

/**
 * Apple's sign-in page is an outside service, so no dialog is shown: show() answers with the
 * account given in the system properties applesignin.userId, applesignin.email,
 * applesignin.firstName and applesignin.lastName. With no userId set the sign-in counts as
 * cancelled. Apple's authorization code is not available, so the user id is passed in its place.
 * The callback runs later on the main thread.
 */
public class SignInWithAppleService {

    private final SignInWithAppleCallback callback;

    public SignInWithAppleService(FragmentManager fragmentManager, String fragmentTag,
                                  SignInWithAppleConfiguration configuration, SignInWithAppleCallback callback) {
        this.callback = callback;
    }

    public void show() {
        final String userId = System.getProperty("applesignin.userId");
        final SignInWithAppleResult.User user = new SignInWithAppleResult.User(
                new SignInWithAppleResult.Name(System.getProperty("applesignin.firstName"),
                        System.getProperty("applesignin.lastName")),
                System.getProperty("applesignin.email"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId)) {
                    callback.onSignInWithAppleCancel();
                } else {
                    callback.onSignInWithAppleSuccess(userId, userId, user);
                }
            }
        });
    }
}
