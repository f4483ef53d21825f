/*
 * Offers email, Google, Facebook and, when a resource flag allows it, Apple sign-in for creating a
 * group, joining one, or reconnecting an existing login. Whichever provider succeeds is turned
 * into a UserData with a login type code. onCreate reads intent extras to pick the mode, sets up
 * the buttons and the terms text, and builds the Google and Facebook clients. onClick starts the
 * chosen provider flow, and each provider's callback ends in launchRegistrationActivity. That
 * method either opens RegisterUserActivity for a result or sends a login-settings request whose
 * reply arrives in onGsonReceived. A successful registration, reconnect or server reply finishes
 * this activity with RESULT_OK for its caller.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.applesignin.SignInWithAppleCallback;
import com.applesignin.SignInWithAppleConfiguration;
import com.applesignin.SignInWithAppleResult;
import com.applesignin.SignInWithAppleService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.ui.activities.setting.PrivacyPolicyActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUuidFactory;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

/**
 * Acts as the click listener for all four provider buttons, as the connection-failure listener of
 * the auto-managed Google client, and as the receiver of the parsed login-settings reply.
 */
public class GroupSignupActivity extends BaseFrameActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener, OnGsonRetreivedListener {

    /**
     * Request code for the Google sign-in intent. onActivityResult checks it before looking at the
     * result code, so cancelled attempts also reach handleSignInResult, which ignores unsuccessful
     * results.
     */
    final int RC_SIGN_IN = 0;
    /**
     * Used only when the email button opens EmailSinginActivity in reconnect mode; an OK result
     * finishes this screen with RESULT_OK.
     */
    final int RC_DISCONNECT = 101;
    private final String TAG = getClass().getSimpleName();
    /**
     * Taken from the "isJoinGroup" extra; it selects the join layout and is forwarded to
     * RegisterUserActivity.
     */
    boolean isJoinGroup;
    /**
     * Only swaps the four button images to their sign-in variants; it does not change which flow
     * runs.
     */
    boolean signinMode;
    private TextView tvMessage;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * When the "loginInfo" extra is present, reconnect mode applies and takes precedence over the
     * join and create layouts.
     */
    private UserData userLoginInfo = null;
    /**
     * Read only in join mode, so it stays null otherwise, yet it is still put into the
     * registration intent.
     */
    private Members group;
    private ImageView ivIcon;
    private TextView tvTitle;
    /**
     * Built in onCreate with enableAutoManage, so its connection follows the activity lifecycle.
     * onStart, signIn, signOut and revokeAccess all rely on it.
     */
    private GoogleApiClient mGoogleApiClient;
    private ImageView ivEmailJoin;
    private ImageView ivGoogleJoin;
    private ImageView ivFacebookJoin;
    private ImageView ivAppleJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.groupchat_signup_layout);

        // An exception anywhere in setup is printed, and the remaining steps below it are skipped.
        try {
            Intent intent = getIntent();
            isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
            signinMode = intent.getBooleanExtra("signin", false);
            userLoginInfo = intent.getParcelableExtra("loginInfo");

            // The title set here is overwritten with "Login Settings" further down when reconnect
            // mode applies.
            if (isJoinGroup) {
                group = intent.getParcelableExtra("group");
                setActivityTitle("Join Group");
            } else {
                setActivityTitle("Create Group");
            }

            tvMessage = findViewById(R.id.tv_message);
            ivIcon = findViewById(R.id.iv_icon);
            tvTitle = findViewById(R.id.tv_title);
            ivEmailJoin = findViewById(R.id.iv_email_join);
            ivGoogleJoin = findViewById(R.id.iv_google_join);
            ivFacebookJoin = findViewById(R.id.iv_facebook_join);
            ivAppleJoin = findViewById(R.id.iv_apple_join);
            if(getResources().getBoolean(R.bool.isAppleLoginVisible)){
                ivAppleJoin.setVisibility(View.VISIBLE);
            }else{
                ivAppleJoin.setVisibility(View.GONE);
            }


            // Runs before the signinMode swap below, so drawables set there replace these resized
            // ones.
            if (ApplicationController.isXXHighResolution) {
                ivEmailJoin.setImageDrawable(Utils.resizeToXXhdpi(context, ivEmailJoin.getDrawable()));
                ivGoogleJoin.setImageDrawable(Utils.resizeToXXhdpi(context, ivGoogleJoin.getDrawable()));
                ivFacebookJoin.setImageDrawable(Utils.resizeToXXhdpi(context, ivFacebookJoin.getDrawable()));
                ivAppleJoin.setImageDrawable(Utils.resizeToXXhdpi(context, ivAppleJoin.getDrawable()));
            }

            ivEmailJoin.setOnClickListener(this);
            ivGoogleJoin.setOnClickListener(this);
            ivFacebookJoin.setOnClickListener(this);
            ivAppleJoin.setOnClickListener(this);

            // The three branches are exclusive: reconnect is checked first, then join, then
            // create.
            if (userLoginInfo != null) {
                TextView tvTerms = (TextView) findViewById(R.id.tv_terms);
                tvTerms.setVisibility(View.GONE);

                tvMessage.setText("Please select how you would like to\nreconnect.");
                setActivityTitle("Login Settings");

                // Hide the option matching the current login type
                int position = -1;
                String strPosition = userLoginInfo.getLoginType();
                switch (strPosition) {
                    case "0":
                        position = 0;
                        break;
                    case "1":
                        position = 2;
                        break;
                    case "2":
                        position = 1;
                        break;
                    case "3":
                        position = 3;
                        break;
                }

                // Indexes follow button order: 0 email, 1 Google, 2 Facebook, 3 Apple.
                switch (position) {
                    case 0:
                        ivEmailJoin.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivGoogleJoin.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivFacebookJoin.setVisibility(View.GONE);
                        break;
                    case 3:
                        ivAppleJoin.setVisibility(View.GONE);
                        break;
                }

                // Replaces the listener set above, so in reconnect mode email opens
                // EmailSinginActivity under RC_DISCONNECT instead of going through
                // launchRegistrationActivity.
                ivEmailJoin.setOnClickListener(view -> startActivityForResult(new Intent(
                        GroupSignupActivity.this,
                        EmailSinginActivity.class), RC_DISCONNECT));
            } else if (isJoinGroup) {
                TextView tvTerms = (TextView) findViewById(R.id.tv_terms);
                tvTerms.setVisibility(View.GONE);

                ivIcon.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);

                // Loads the group icon as a circle at bigProfile square size, showing a
                // placeholder while it loads.
                Picasso.with(context).load(group.getIcon()).placeholder(R.drawable.imageprogress).transform(new CircleTransform()).resize(Constants.bigProfile, Constants.bigProfile).into(ivIcon);
                tvTitle.setText(group.getName());
            } else {
                TextView tvTerms = (TextView) findViewById(R.id.tv_terms);
                tvTerms.setVisibility(View.VISIBLE);
                tvMessage.setText("Please select how you would like\nto sign in to create your group.");
            }

            // Applies in every mode, independent of the branch above.
            if (signinMode) {
                ivEmailJoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.email_signin));
                ivGoogleJoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.google_signin));
                ivFacebookJoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.facebook_signin));
                ivAppleJoin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.apple_signin));
            }

            // requestEmail makes the account carry the email that getProfileInformation later
            // reads.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            // Passing this twice registers the activity as both the auto-manage host and the
            // OnConnectionFailedListener, so failures reach onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // Runs in every mode, even when the terms view was hidden above.
            TextView tvTerms = findViewById(R.id.tv_terms);
            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(tvTerms.getText().toString());
            // The lowercased copy makes the match ignore case. The offset is then applied to the
            // spannable built from the original text; 16 is the length of "terms of service".
            int startIndex = tvTerms.getText().toString().toLowerCase(Locale.US).lastIndexOf("terms of service");

            // Opens PrivacyPolicyActivity with a title and a URL from resources. updateDrawState
            // only removes the underline, and colour and weight come from the spans set next.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                    intent.putExtra("title", "Terms of Service");
                    intent.putExtra("url", getResources().getString(R.string.Group_Legalinfo_Termurl));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // Clickable, black-colour and bold spans all cover the same 16 characters.
            spannableString.setSpan(clickableSpan, startIndex, startIndex + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
            spannableString.setSpan(foregroundColorSpan, startIndex, startIndex + 16, 0);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, startIndex, startIndex + 16, 0);

            // The same treatment is applied to "privacy policy", which is 14 characters long.
            startIndex = tvTerms.getText().toString().toLowerCase(Locale.US).lastIndexOf("privacy policy");
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                    intent.putExtra("title", "Privacy Policy");
                    intent.putExtra("url", getResources().getString(R.string.Group_Legalinfo_Privacyurl));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, startIndex, startIndex + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
            spannableString.setSpan(foregroundColorSpan, startIndex, startIndex + 14, 0);
            boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, startIndex, startIndex + 14, 0);

            tvTerms.setText(spannableString);
            // ClickableSpan receives taps only when the TextView uses a LinkMovementMethod.
            tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

            // Facebook login results reach this manager through the last branch of
            // onActivityResult.
            callbackManager = CallbackManager.Factory.create();
            loginManager = LoginManager.getInstance();
            loginManager.registerCallback(
                    callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Fetches the user's own Graph profile with the new access token,
                            // using the fields set below.
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    (json, response) -> {
                                        try {
                                            UserData userProfileInfo = new UserData();

                                            // A null json ends the callback without logging out or
                                            // launching registration.
                                            if (json != null) {
                                                if (json.has("id")) {
                                                    String id = json.getString("id");
                                                    if (id != null && !id.isEmpty()) {
                                                        userProfileInfo.setFaceBookId(id);
                                                    }
                                                }
                                                if (json.has("name")) {
                                                    String name = json.getString("name");
                                                    if (name != null && !name.isEmpty()) {
                                                        userProfileInfo.setFirstName(name);
                                                    }
                                                }
                                                // Runs after the "name" check, so first_name wins
                                                // when both exist. For example, name "Ana Lee" with
                                                // first_name "Ana" leaves the first name as "Ana".
                                                if (json.has("first_name")) {
                                                    String name = json.getString("first_name");
                                                    if (name != null && !name.isEmpty()) {
                                                        userProfileInfo.setFirstName(name);
                                                    }
                                                }
                                                if (json.has("last_name")) {
                                                    String lname = json.getString("last_name");
                                                    if (lname != null && !lname.isEmpty()) {
                                                        userProfileInfo.setLastName(lname);
                                                    }
                                                }
                                                // Type "1" makes launchRegistrationActivity send
                                                // getFaceBookId as lid.
                                                userProfileInfo.setLoginType("1");

                                                // Ends the Facebook session before continuing, so
                                                // the next attempt logs in again.
                                                loginManager.logOut();

                                                launchRegistrationActivity(userProfileInfo);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,email,first_name,last_name");
                            request.setParameters(parameters);
                            // Runs asynchronously; the lambda above fires when the reply arrives.
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            Log.e("GroupSignupActivity", "onCancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.e("GroupSignupActivity", "FacebookException" + exception.getMessage());
                        }
                    });

            // Reports the screen under the class's simple name.
            ApplicationController.sendTrackerAppScreen(this, this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Returns a previously signed-in Google account without UI. A cached result is handled at
        // once, so registration can start without a tap. Otherwise the progress bar shows until
        // the callback fires.
        OptionalPendingResult<GoogleSignInResult> pendingResult =
                Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (pendingResult.isDone()) {
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = pendingResult.get();
            handleSignInResult(result);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            pendingResult.setResultCallback((ResultCallback<GoogleSignInResult>) googleSignInResult -> {
                progressBar.setVisibility(View.GONE);
                handleSignInResult(googleSignInResult);
            });
        }
    }

    /**
     * Only a successful result does anything. Signing out afterwards keeps the next onStart silent
     * sign-in from finding the account and launching registration again.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.i(TAG, "Google login was successful");
            // Null when the account is missing or reading it throws; in that case nothing is
            // launched, but sign-out still runs.
            UserData userProfileInfo = getProfileInformation(result.getSignInAccount());
            if (userProfileInfo != null) {
                launchRegistrationActivity(userProfileInfo);
            }
            signOut();
        }
    }

    /**
     * The chooser's result returns through onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out only while connected; the empty callback discards the status.
     */
    private void signOut() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                            }
                        });
            }
        }
    }

    /**
     * Revokes the app's Google grant; the returned status is discarded.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == RC_DISCONNECT) {
            setResult(RESULT_OK);
            finish();
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_email_join) {
            UserData userProfileInfo = new UserData();
            userProfileInfo.setLoginType("0");
            launchRegistrationActivity(userProfileInfo);
        } else if (viewId == R.id.iv_google_join) {
            signIn();
        } else if (viewId == R.id.iv_facebook_join) {
            // Asks only for public_profile; the outcome arrives through callbackManager via
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    Arrays.asList("public_profile"));
        } else if (viewId == R.id.iv_apple_join) {
            // Client id and redirect URI come from string resources; all response types and scopes
            // are requested.
            SignInWithAppleConfiguration signInWithAppleConfiguration = new SignInWithAppleConfiguration.Builder()
                    .clientId(getResources().getString(R.string.apple_client_id))
                    .redirectUri(getResources().getString(R.string.apple_redirect_uri))
                    .responseType(SignInWithAppleConfiguration.ResponseType.ALL)
                    .scope(SignInWithAppleConfiguration.Scope.ALL)
                    .build();
            SignInWithAppleCallback signInWithAppleCallback = new SignInWithAppleCallback() {
                @Override
                public void onSignInWithAppleSuccess(@NonNull String authorizedUserId, @NonNull String authorizationCode, @NonNull SignInWithAppleResult.User user) {
                    Timber.d("Optional user details (JSON):" + user);
                    UserData userData = new UserData();
                    userData.setLoginType("3");
                    // Stores the authorization code, not authorizedUserId, as the Apple id, which
                    // is later sent as lid.
                    userData.setAppleId(authorizationCode);
                    userData.setFirstName(user.getName().getFirstName());
                    userData.setLastName(user.getName().getLastName());
                    userData.setEmail(user.getEmail());
                    // The same email fills both the email and the social-login email fields.
                    userData.setSocialLoginEmail(user.getEmail());
                    launchRegistrationActivity(userData);
                }

                @Override
                public void onSignInWithAppleFailure(@NonNull Throwable error) {
                    Log.d("Sign In Error", "Received error from Apple Sign In " + error.getMessage());
                }

                @Override
                public void onSignInWithAppleCancel() {
                    Log.d("User Cancel", "User canceled Apple Sign In");
                }
            };
            setUpSignInWithAppleOnClick(getSupportFragmentManager(), signInWithAppleConfiguration,
                    signInWithAppleCallback);
        }
    }

    /**
     * Creates the Apple sign-in service under a fixed fragment tag and shows it; the result
     * reaches the supplied callback.
     */
    private void setUpSignInWithAppleOnClick(FragmentManager fragmentManager,
                                             SignInWithAppleConfiguration configuration,
                                             SignInWithAppleCallback callback) {
        SignInWithAppleService signInWithAppleService = new SignInWithAppleService(
                fragmentManager,
                "SignInWithAppleButton-$id-SignInWebViewDialogFragment",
                configuration,
                callback);
        signInWithAppleService.show();
    }

    /**
     * When Constants.GroupUID is null, opens RegisterUserActivity with the profile. Otherwise it
     * sends a login-settings request built from stored user values plus the new login type and
     * provider id.
     */
    private void launchRegistrationActivity(UserData userProfileInfo) {
        if (Constants.GroupUID == null) {
            Intent signup = new Intent(GroupSignupActivity.this, RegisterUserActivity.class);
            signup.putExtra("group", group);
            signup.putExtra("isJoinGroup", isJoinGroup);
            signup.putExtra("user_data", userProfileInfo);
            // Request code 100 is matched in onActivityResult; an OK result finishes this screen.
            startActivityForResult(signup, 100);
        } else {
            // Hidden again in onGsonReceived when the reply comes back.
            progressBar.setVisibility(View.VISIBLE);
            // Stored values default to "" when absent.
            String strUid = DataManager.getInstance().getString("key_uid", "");

            // Name and email come from stored preferences, not from userProfileInfo; only the
            // login type and provider id come from the new sign-in.
            String firstName=DataManager.getInstance().getString("key_first_name","");
            String lastName=DataManager.getInstance().getString("key_last_name","");
            String email=DataManager.getInstance().getString("key_email","");

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
            String strDeviceID = deviceUuidFactory.getDeviceUuid();
            nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            nameValuePairs.add(new BasicNameValuePair("uid", strUid));
            // A null device id is sent as "".
            nameValuePairs.add(new BasicNameValuePair("d", strDeviceID != null ? strDeviceID : ""));
            nameValuePairs.add(new BasicNameValuePair("lf", userProfileInfo.getLoginType()));

            nameValuePairs.add(new BasicNameValuePair("fn", firstName));
            nameValuePairs.add(new BasicNameValuePair("e", email));
            nameValuePairs.add(new BasicNameValuePair("ln", lastName));

            // Selects lid by login type. For example, a Google result of type "2" sends
            // getGoogleId. Email type "0" adds no lid pair.
            if (userProfileInfo.getLoginType().equalsIgnoreCase("2")) {
                nameValuePairs.add(new BasicNameValuePair("lid", userProfileInfo.getGoogleId()));
            } else if (userProfileInfo.getLoginType().equalsIgnoreCase("1")) {
                nameValuePairs.add(new BasicNameValuePair("lid", userProfileInfo.getFaceBookId()));
            }else if (userProfileInfo.getLoginType().equalsIgnoreCase("3")) {
                nameValuePairs.add(new BasicNameValuePair("lid", userProfileInfo.getAppleId()));
            }

            // The resource string and the pairs are combined into the request URL by
            // Constants.buildFeedUrl.
            String strURL = Constants.buildFeedUrl(GroupSignupActivity.this, R.string.group_member_login_settings, nameValuePairs);

            // Parses the reply into a Group and reports it to onGsonReceived on this activity.
            new DownloadOrRetreiveTask(GroupSignupActivity.this, "forgot_password", null, "forgot_password", strURL, new Group(), Group.class, true, (OnGsonRetreivedListener) GroupSignupActivity.this).execute();
        }
    }

    /**
     * Maps a Google account to a type "2" UserData. It returns null, after a toast, when the
     * account is null, and also returns null if reading it throws.
     */
    private UserData getProfileInformation(GoogleSignInAccount acct) {
        UserData userProfileInfo = null;
        try {
            if (acct != null) {
                String personGivenName = acct.getGivenName();
                // A missing photo URL becomes "".
                String personPhoto = acct.getPhotoUrl() != null ?
                        acct.getPhotoUrl().toString() : "";
                String personEmail = acct.getEmail();
                String personId = acct.getId();

                userProfileInfo = new UserData();
                userProfileInfo.setLoginType("2");

                userProfileInfo.setGoogleId(personId);
                userProfileInfo.setFirstName(personGivenName);
                // A null or empty family name is stored as "".
                if (!TextUtils.isEmpty(acct.getFamilyName())) {
                    userProfileInfo.setLastName(acct.getFamilyName());
                } else {
                    userProfileInfo.setLastName("");
                }

                userProfileInfo.setEmail(personEmail);
                userProfileInfo.setPhoto(personPhoto);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Person information is null", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userProfileInfo;
    }

    @Override
    public void onGsonReceived(Object modelData, int responseCode) {
        progressBar.setVisibility(View.GONE);
        if (responseCode == HttpsURLConnection.HTTP_OK) {
            Group groupModel = (Group) modelData;
            if (groupModel != null) {
                if (groupModel.getRc() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, groupModel.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
