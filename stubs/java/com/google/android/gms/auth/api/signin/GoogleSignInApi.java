/* Stand-in for the Google sign-in class of this name (play-services-auth: needs Google Play services and Google's servers): only the members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

/**
 * Google's account picker is an outside service: the sign-in intent names the picker's action
 * only, and whoever answers it (a run) gets, through getSignInResultFromIntent, the account given
 * in the system properties googlesignin.id, googlesignin.email, googlesignin.firstName,
 * googlesignin.lastName (no photo); with no id set the sign-in counts as
 * cancelled. No sign-in is kept, so a silent sign-in always asks for the picker.
 */
public class GoogleSignInApi {

    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = System.getProperty("googlesignin.id");
        if (TextUtils.isEmpty(id)) {
            return new GoogleSignInResult(null, new Status(12501));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, System.getProperty("googlesignin.email"),
                System.getProperty("googlesignin.firstName"), System.getProperty("googlesignin.lastName")),
                Status.RESULT_SUCCESS);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
