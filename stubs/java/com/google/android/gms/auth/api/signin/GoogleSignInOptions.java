/* Stand-in for the Google sign-in class of this name (play-services-auth: needs Google Play services and Google's servers): only the members the app calls. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

/** What a sign-in asks for; nothing here reads it. */
public class GoogleSignInOptions implements Api.ApiOptions.HasOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
