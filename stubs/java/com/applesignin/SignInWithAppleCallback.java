/* Stand-in for the Sign in with Apple library interface of this name (not served by any registry): only the members the app calls. */
package com.applesignin;

/** How a sign-in attempt ends. */
public interface SignInWithAppleCallback {

    void onSignInWithAppleSuccess(String authorizedUserId, String authorizationCode, SignInWithAppleResult.User user);

    void onSignInWithAppleFailure(Throwable error);

    void onSignInWithAppleCancel();
}
