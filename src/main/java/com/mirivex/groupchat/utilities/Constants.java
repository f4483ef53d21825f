package com.mirivex.groupchat.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;

import com.mirivex.groupchat.mvp.DataManager;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared state and helpers of the group chat: the signed-in user, "refresh needed" flags, sizes,
 * extra keys, and the feed URL builders.
 */
public class Constants {

    private static final String TAG = "Constants";

    /**
     * The signed-in user's id, or null when nobody is signed in. It starts from the stored
     * key_uid and is set again by the login and sign-up screens.
     */
    public static String GroupUID = getStoredUid();

    // Set when a screen changed data that another screen shows, so that one reloads on resume.
    public static boolean isMessageUpdate = false;
    public static boolean isGroupUpdate = false;
    public static boolean isPhotoUpdate = false;
    public static boolean isPhotoUpload = false;

    // Extras of the multiple image picker: upload the picked images itself, and allow more than
    // one image.
    public static final String KEY_UPLOAD = "key_upload";
    public static final String KEY_MULTI_SELECT = "key_multi_select";

    // Analytics screen names. The formats take the group id and the group name.
    public static final String GA_GROUP_HOME_SCREEN = "Groups Home";
    public static final String GA_GROUP_HOME_SCREEN_EVENTS = "Group Events - %s - %s";
    public static final String GA_GROUP_HOME_SCREEN_MEMBERS = "Group Members - %s - %s";
    public static final String GA_GROUP_SETTINGS_SCREEN = "Group Settings - %s - %s";

    // Pixel sizes of avatars (large, list row, comment) and of a single image in a message.
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    public static int bigProfile = (int) (100 * DENSITY);
    public static int minProfile = (int) (50 * DENSITY);
    public static int verySmallProfile = (int) (36 * DENSITY);
    public static int imageHeight = (int) (200 * DENSITY);

    // Roles a leader can give a member, and the roles a user can pick for themselves.
    public static List<String> rolesList = new ArrayList<>(Arrays.asList("Leader", "Member"));
    public static List<String> userRoles = getUserRoles();

    private static String getStoredUid() {
        if (ApplicationController.getContext() == null) {
            return null;
        }
        return DataManager.getInstance().getString("key_uid", null);
    }

    private static List<String> getUserRoles() {
        Context context = ApplicationController.getContext();
        if (context == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.groupchat_user_roles)));
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationController.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The URL of a group feed: base URL, feed version, the feed path (the value of resId), then
     * a, i (instance) and v (core version). The config feed also gets l (config level).
     */
    public static String buildFeedUrl(Context context, int resId) {
        String url = context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/";
        url += context.getString(resId);
        url += "?a=1&i=" + context.getString(R.string.instanceName);
        url += "&v=" + context.getString(R.string.coreVersion);
        if (resId == R.string.configFeed) {
            url += "&l=" + context.getString(R.string.configLevel);
        }
        Log.d(TAG, "buildFeedUrl: " + url);
        return url;
    }

    /**
     * As buildFeedUrl(Context, int), followed by one encoded name=value pair per parameter.
     */
    public static String buildFeedUrl(Context context, int resId, List<? extends NameValuePair> params) {
        StringBuilder url = new StringBuilder(buildFeedUrl(context, resId));
        for (NameValuePair param : params) {
            try {
                url.append("&");
                url.append(strictEncoder(param.getName(), "UTF-8"));
                url.append("=");
                url.append(strictEncoder(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "buildFeedUrl: " + url);
        return url.toString();
    }

    /**
     * The feed path relative to the groups base URL, for a Retrofit @Url. The caller adds the
     * query parameters.
     */
    public static String buildFeedUrlForRetrofit(Context context, int resId) {
        return context.getString(resId);
    }

    public static String strictEncoder(String value, String encoding) throws UnsupportedEncodingException {
        return Utils.strictEncoder(value, encoding);
    }

    /**
     * Encodes a single-line text typed by the user (e.g. role names) for a feed.
     */
    public static String getEncodedValue(String value) {
        return getEncodedValue(value, false);
    }

    /**
     * Encodes text typed by the user for a feed: UTF-8 percent-encoding, so emoji and other
     * non-ASCII characters reach the server intact. A multi-line text (a message or comment)
     * keeps its line breaks; otherwise they become spaces.
     */
    public static String getEncodedValue(String value, boolean isMultiLine) {
        if (value == null) {
            return "";
        }
        if (!isMultiLine) {
            value = value.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
        }
        try {
            return strictEncoder(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * A new empty file for a camera picture, in the app's pictures folder.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = context.getFilesDir();
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    public static Bitmap getAvatarBitmap(String firstName, String lastName, String userId, int size) {
        return ImageUtils.getAvatarBitmap(firstName, lastName, userId, size);
    }

    /**
     * The bitmap as PNG (which keeps the transparent corners of round icons), Base64 encoded on
     * one line.
     */
    public static String getBase64Image(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Layout of a poll result bar: full height, with the weight count/total. The bar's parent is
     * a horizontal LinearLayout with weightSum 1, so the bar spans that share of the row.
     */
    public static LinearLayout.LayoutParams getParamWeight(int total, int count) {
        float weight = total > 0 ? (float) count / total : 0f;
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
    }
}
