/* Stand-in for the Google sign-in class of this name (play-services-auth: needs Google Play services and Google's servers): only the members the app calls. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** The signed-in Google account (without a photo). */
public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;

    GoogleSignInAccount(String id, String email, String givenName, String familyName) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
