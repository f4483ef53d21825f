/*
 * Static helpers shared by the app's screens. They build feed and form URLs with strict
 * percent-encoding, pick the main UI screen and top-bar styling from ApplicationController state,
 * and read network, location and storage state. They parse and reformat feed timestamps, set
 * accessibility focus order across view trees, persist Parcelable data to cache files, and make
 * HTTP calls through Apache HttpClient with a custom TLS socket factory and redirect handler.
 * Several statics are shared mutable state: contentTypes is filled on first use, dateCalendar and
 * currentCalendar are overwritten by each elapsed-time call, and the row-style fields set by the
 * setters feed every later row getter. Many methods read ApplicationController flags
 * (accessibility, density, resolution, cache directories), so those must be initialised before the
 * helpers are called.
 */
package com.talredex.Mirivex.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Return codes of getConnectionStatus; CONNECTION_NONE also covers networks that are neither
     * Wi-Fi nor mobile.
     */
    public static final int CONNECTION_WIFI = 1;
    public static final int CONNECTION_RADIO = 2;
    public static final int CONNECTION_NONE = 3;
    public static final int PAGE_SIZE = 25;
    public static final int DOWNLOAD_RETRY_COUNT = 2;

    public static final long WIFI_ELAPSED_TIME = 10 * 60 * 1000; // 10 minutes in milisec. for wifi;
    public static final long RADIO_ELAPSED_TIME = 2 * 60 * 60 * 1000; // 2 hrs. for Mobile
    // Tour feed time interval for Wifi and Mobile data
    public static final long WIFI_ELAPSED_TIME_TOUR = 24 * 60 * 60 * 1000; // 24 hours for wifi;
    public static final long RADIO_ELAPSED_TIME_TOUR = 24 * 60 * 60 * 1000; // 24 hrs. for Mobile

    public static int uiStyle;
    
    /**
     * Copies until read reports -1 (end of stream), 16 KB at a time. Neither stream is closed or
     * flushed here, so the caller keeps ownership of both and must close them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[16384];
        int count;
        // read may fill less than the whole buffer, so only the first count bytes are written on
        // each pass.
        while ((count = input.read(buffer, 0, buffer.length)) != -1)
        {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Builds base URL + feed version + "/" + the feed's resource string, then the fixed query
     * "?a=1&i=<instance>&v=<core version>". The resource strings are appended raw, without
     * encoding, so they must already be URL-safe. The other buildFeedUrl overloads that take a
     * Context start from this string and add "&name=value" pairs after it.
     */
    public static String buildFeedUrl(Context context, int resId) {
        String url = context.getResources().getString(R.string.baseFeedUrl) + context.getResources().getString(R.string.feed_version) + "/";
        url += context.getString(resId);
        url += "?a=1&i=" + context.getResources().getString(R.string.instanceName);
        url += "&v=" + context.getResources().getString(R.string.coreVersion);
        /* Below condition will check only for configfeed */
        if (resId == R.string.configFeed) {
            url += "&l=" + context.getResources().getString(R.string.configLevel);
        }
        Log.d("Mirivex_Utils", "buildFeedURL:" + url);
        return url;
    }
    
    /**
     * Same URL shape as the two-argument version, except that isForceHTTPS swaps in the HTTPS base
     * string. Here the "/" before the feed name is added after the version string rather than
     * inside it, so both paths produce base+version+"/"+feed.
     */
    public static String buildFeedUrl(Context context, int resId , boolean isForceHTTPS) {
    	String url = isForceHTTPS?(context.getResources().getString(R.string.baseHTTPSFeedUrl) + context.getResources().getString(R.string.feed_version)):(context.getResources().getString(R.string.baseFeedUrl) + context.getResources().getString(R.string.feed_version));
        url += "/" + context.getString(resId);
        url += "?a=1&i=" + context.getResources().getString(R.string.instanceName);
        url += "&v=" + context.getResources().getString(R.string.coreVersion);
        /* Below condition will check only for configfeed */
        if (resId == R.string.configFeed) {
            url += "&l=" + context.getResources().getString(R.string.configLevel);
        }

        Log.d("Mirivex_Utils", "buildFeedURL:" + url);
        return url;
    }

    /**
     * Because the base URL already ends in a query, each map entry is appended as "&key=value",
     * with both parts passed through strictEncoder. Pair order is whatever order the map's
     * entrySet gives. A null key or value makes URLEncoder throw a NullPointerException, which the
     * UnsupportedEncodingException catch does not handle.
     */
    public static String buildFeedUrl(Context context, int resId, Map<String, String> params) {
        StringBuilder url = new StringBuilder(buildFeedUrl(context, resId));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                url.append("&");
                url.append(strictEncoder(entry.getKey(), "UTF-8"));
                url.append("=");
                url.append(strictEncoder(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        // With accessibility turned on, an extra "&access=1" pair is added after the caller's
        // pairs.
        if (ApplicationController.isAccessibilityEnabled()) {
            try {
                url.append("&");
                url.append(strictEncoder("access", "UTF-8"));
                url.append("=");
                url.append(strictEncoder("1", "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        Log.d("Mirivex_Utils", "buildFeedURL:" + url);
        return url.toString();
    }

    /**
     * List form of the overload above: pairs keep list order, and "&access=1" is still appended
     * when accessibility is on. For example, params [(q,"a b")] gives "...&q=a%20b".
     */
    public static String buildFeedUrl(Context context, int resId, List<? extends NameValuePair> params) {
        StringBuilder url = new StringBuilder(buildFeedUrl(context, resId));
        for (NameValuePair entry : params) {
            try {
                url.append("&");
                url.append(strictEncoder(entry.getName(), "UTF-8"));
                url.append("=");
                url.append(strictEncoder(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        if (ApplicationController.isAccessibilityEnabled()) {
            try {
                url.append("&");
                url.append(strictEncoder("access", "UTF-8"));
                url.append("=");
                url.append(strictEncoder("1", "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        Log.d("Mirivex_Utils", "buildFeedURL:" + url);
        return url.toString();
    }
    /**
     * Starts from the forced-HTTPS base. Unlike the other Context overloads, it never appends the
     * access=1 pair, whatever the accessibility setting.
     */
    public static String buildFeedUrl(Context context, int resId, List<? extends NameValuePair> params,boolean isForceHTTPS) {
        StringBuilder url = new StringBuilder(buildFeedUrl(context, resId,isForceHTTPS));
        for (NameValuePair entry : params) {
            try {
                url.append("&");
                url.append(Utils.strictEncoder(entry.getName(), "UTF-8"));
                url.append("=");
                url.append(Utils.strictEncoder(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        Log.d("Mirivex_Utils", "buildFeedURL:" + url);
        return url.toString();
    }

    /**
     * baseUrl is used exactly as given: no "?" or "&" is inserted before the first pair, so the
     * caller's base must already end in "?" or "&". "&" goes only between pairs, because the
     * incremented counter is compared with the list size. For example, base "x?" with pairs
     * (a,1),(b,2) gives "x?a=1&b=2". An empty list returns baseUrl unchanged.
     */
    public static String buildFeedUrl(String baseUrl, List<? extends NameValuePair> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        int counter = 0;
        int lastIndex = params.size();
        for (NameValuePair entry : params) {
            try {
                url.append(strictEncoder(entry.getName(), "UTF-8"));
                url.append("=");
                url.append(strictEncoder(entry.getValue(), "UTF-8"));
                if (++counter < lastIndex) {
                    url.append("&");
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        Log.d("Mirivex_Utils", "buildFeedURL:" + url);
        return url.toString();
    }

    /**
     * URLEncoder does form encoding, where a space becomes "+". The replacements turn its output
     * into plain percent-encoding. A literal "+" in the input has already become %2B by the time
     * of the last replace, so only encoded spaces are turned into %20. Example: "a b*c" becomes
     * "a+b*c" after encode, and "a%20b%2Ac" at the end.
     */
    public static String strictEncoder(String value, String encoding) throws UnsupportedEncodingException {
        value = URLEncoder.encode(value, encoding);
        value = value.replace("*", "%2A");
        value = value.replace("~", "%7E");
        value = value.replace("+", "%20");
        return value;
    }

    /**
     * Escapes only space, apostrophe, percent, question mark and hash, one character at a time,
     * and then swaps square brackets for angle brackets. Because '%' itself is escaped, input that
     * is already percent-encoded is encoded twice: "a%20b" becomes "a%2520b". Example: "x [y]?"
     * becomes "x%20<y>%3f".
     */
    public static String getWebString(String title) {
        // Create a stringbuilder object to gather our replacements.
        char[] chars = title.toCharArray();
        StringBuilder sb = new StringBuilder(title.length());
        // Iterate over the size of the chars we want to check.
        for (char c : chars) {

            switch (c) {
                case ' ':
                    sb.append("%20");
                    break;
                case '\'':
                    sb.append("%27");
                    break;
                case '%':
                    sb.append("%25");
                    break;
                case '?':
                    sb.append("%3f");
                    break;
                case '#':
                    sb.append("%23");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        title = sb.toString();
        String urlString = title.replace("[", "<");
        urlString = urlString.replace("]", ">");
        title = urlString;

        return title;

    }

    public static String buildU360Url(Context context, int resId) {
        String url = "http://" + context.getResources().getString(R.string.u360socialInstance);
        url += context.getResources().getString(R.string.u360socialBaseUrl);
        url += context.getString(resId);

        return url;
    }

    /**
     * Picks a UI name and maps it to an activity class through app.getUIClass. The Intent is only
     * built; the caller must start it. For the primary case, ApplicationController.primaryUI wins
     * when it is non-empty, and the primary_ui resource is used otherwise. For the secondary case,
     * secondaryUI or the alt_ui resource is used.
     */
    public static Intent switchMainScreen(ApplicationController app, Context context, boolean isPrimary) {
        Intent intent = new Intent();
        String primaryUI = "";

        if (isPrimary) {
            if (ApplicationController.primaryUI != null && !ApplicationController.primaryUI.isEmpty()) {
                primaryUI = ApplicationController.primaryUI;
            } else {
                primaryUI = context.getResources().getString(R.string.primary_ui);
            }
        } else {
            if (ApplicationController.secondaryUI != null && !ApplicationController.secondaryUI.isEmpty())
                primaryUI = ApplicationController.secondaryUI;
            else
                primaryUI = context.getResources().getString(R.string.alt_ui);

            // Only the secondary branch has this guard: when alt_ui is an empty resource, the
            // primary resource name is used, so getUIClass never receives "" from this branch.
            if (primaryUI.equalsIgnoreCase("")) {
                primaryUI = context.getResources().getString(R.string.primary_ui);
            }
        }

        intent.setClass(context, app.getUIClass(primaryUI));
        return intent;
    }

    /**
     * Same choice as switchMainScreen, but it follows the app's current UI side (isInPrimaryUI)
     * rather than a parameter. It has no empty-string fallback, so an empty alt_ui resource comes
     * back as "".
     */
    public static String getUIChoice(Context context) {
        String primaryUI = "";

        if (ApplicationController.isInPrimaryUI()) {
            if (ApplicationController.primaryUI != null && !ApplicationController.primaryUI.isEmpty()) {
                primaryUI = ApplicationController.primaryUI;
            } else {
                primaryUI = context.getResources().getString(R.string.primary_ui);
            }
        } else {
            if (ApplicationController.secondaryUI != null && !ApplicationController.secondaryUI.isEmpty()) {
                primaryUI = ApplicationController.secondaryUI;
            } else {
                primaryUI = context.getResources().getString(R.string.alt_ui);
            }
        }

        return primaryUI;
    }

    /**
     * findViewById returns null when an id is absent from the layout, and the private overload
     * skips any null view. A view that exists but is not an ImageView makes the cast throw
     * ClassCastException.
     */
    public static boolean setTopBarStyle(Activity context, int resToneId, int resShineId) {
        ImageView halftone = (ImageView) context.findViewById(resToneId);
        ImageView shine = (ImageView) context.findViewById(resShineId);

        return setTopBarStyle(context, halftone, shine);
    }

    /**
     * The result tells the caller whether to add a close button. It stays true unless the halftone
     * view is made VISIBLE, or the themed shine view is hidden (early false). The per-UI
     * visibility strings are matched without regard to case against "VISIBLE" and "GONE". Any
     * other value leaves that view as it is.
     */
    private static boolean setTopBarStyle(Activity context, ImageView halftone, ImageView shine) {

        boolean addCloseButton = true;
        String primaryUI = "";
        if (ApplicationController.isThemesEnabled) {
            View headerLine=context.findViewById(R.id.header_view_line);
            if (headerLine!=null){
                headerLine.setBackgroundColor(context.getResources().getColor(R.color.header_view_line));
            }
            // Theme booleans can hide the tone and shine images up front; these INVISIBLE settings
            // may then be overridden by the per-UI strings below.
            if (halftone != null && context.getResources().getBoolean(R.bool.hideTitleTone)) {
                halftone.setVisibility(View.INVISIBLE);
            }
            if (shine != null && context.getResources().getBoolean(R.bool.hideTitleShine)) {
                shine.setVisibility(View.INVISIBLE);
                // Returning here skips the per-UI visibility lookup altogether, so a themed hidden
                // shine also means no close button.
                return false;
            }
        }

        if (ApplicationController.isInPrimaryUI()) {
            if (ApplicationController.primaryUI != null && !ApplicationController.primaryUI.isEmpty()) {
                primaryUI = ApplicationController.primaryUI;
            } else {
                primaryUI = context.getResources().getString(R.string.primary_ui);
            }
        } else {
            if (ApplicationController.secondaryUI != null && !ApplicationController.secondaryUI.isEmpty()) {
                primaryUI = ApplicationController.secondaryUI;
            } else {
                primaryUI = context.getResources().getString(R.string.alt_ui);
            }
        }

        // The Activity's Application object must be ApplicationController, or this cast fails; the
        // per-UI visibility values come from it.
        ApplicationController appController = (ApplicationController) context.getApplication();
        String halfTone = appController.getHalfToneVisibility(primaryUI);
        String shineS = appController.getShineVisibility(primaryUI);

        if (halftone != null && halfTone.equalsIgnoreCase("VISIBLE")) {
            addCloseButton = false;
            halftone.setVisibility(View.VISIBLE);
        } else if (halftone != null && halfTone.equalsIgnoreCase("GONE")) {
            halftone.setVisibility(View.GONE);
        }

        if (shine != null && shineS.equalsIgnoreCase("VISIBLE")) {
            shine.setVisibility(View.VISIBLE);
        } else if (shine != null && shineS.equalsIgnoreCase("GONE")) {
            shine.setVisibility(View.GONE);
        }
        return addCloseButton;
    }
    
    /**
     * The view's context must itself be an Activity. A wrapped context, such as a themed wrapper,
     * fails this cast with ClassCastException.
     */
    public static boolean setTopBarStyle(View view, int resToneId, int resShineId) {
    	ImageView halftone = (ImageView) view.findViewById(resToneId);
        ImageView shine = (ImageView) view.findViewById(resShineId);
        Activity activity = (Activity) view.getContext();
        return setTopBarStyle(activity, halftone, shine);
    }

    /**
     * True when at least one activity matches the action (plus the MIME type, if one is given)
     * under the default category. A null or empty mimeType leaves the intent untyped. The match
     * list is logged at error level on every call.
     */
    public static boolean isIntentAvailable(Context context, String action, String mimeType) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        if (mimeType != null && !mimeType.equals(""))
            intent.setType(mimeType);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Log.e(TAG, list.toString());
        return list.size() > 0;
    }

    /**
     * Same check, but matched on a data URI instead of a MIME type.
     */
    public static boolean isUriIntentAvailable(Context context, String action, Uri data) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        intent.setData(data);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Log.e(TAG, list.toString());
        return list.size() > 0;
    }


    /**
     * Maps bare MIME types to FileType. getContentType fills it through loadContentTypes on first
     * use; it is then shared by every later lookup.
     */
    private static HashMap<String, FileType> contentTypes = new HashMap<String, FileType>();

    public static boolean isUrlFile(String strURL, FileType fileType, boolean newTabEnabled) {
        return false;
    }

    /**
     * Case-sensitive suffix test on the whole string, so "a.PNG" and "a.png?w=10" both give false.
     */
    public static boolean isImageExt(String strURL) {
        if (strURL.endsWith(".png") || strURL.endsWith(".jpg") || strURL.endsWith(".jpeg") || strURL.endsWith(".gif")) {
            return true;
        }
        return false;
    }

    public static String getRedirectedUrl(String strURL) {
        return strURL;
    }

    /**
     * Kinds reported by getContentType; NONE is returned when no HTTP response arrives.
     */
    public static enum FileType {
        PDF, ZIP, TEXT, DOC, CHM, VIDEO, MP3, WAV, BMP, JPG, XLS, PNG, NONE, ALL
    }

    public static String getFileExtension(String filepath) {
        String exten = "";
        if (filepath == null || filepath.trim().length() == 0) {
            return exten;
        }
        String filename = filepath;
        try {
            URL mUrl = new URL(filepath.replaceAll(" ", "%20"));
            filename = mUrl.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        int i = filename.lastIndexOf(".");
        if ((i > 0) && (i < (filename.length() - 1))) {
            exten = filename.substring(i + 1).toLowerCase();
        }

        return exten;
    }

    /**
     * No active network gives NONE. A connected Wi-Fi network gives WIFI, and a connected mobile
     * network gives RADIO. Any other type, or a network that is still connecting, also gives NONE.
     * Reading the active network needs the network-state permission.
     */
    public static int getConnectionStatus(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info == null) {
            return CONNECTION_NONE;
        }

        int netType = info.getType();

        if (netType == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
            return CONNECTION_WIFI;
        } else if (netType == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
            return CONNECTION_RADIO;
        } else {
            return CONNECTION_NONE;
        }
    }

    /**
     * Only returns the provider's cached fix, which may be null; no new location is requested.
     * enabledOnly is false, so the chosen provider may be switched off and then has no recent fix.
     * Without location permission the platform throws SecurityException.
     */
    public static Location getLastKnownLocation(Context context) {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Define the criteria how to select the location provider
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        // get the best provider (GPS or Network)
        String provider = locationManager.getBestProvider(criteria, false);

        location = locationManager.getLastKnownLocation(provider);

        return location;
    }

    /**
     * Set fresh from the clock at the start of each elapsed-time call.
     */
    private static Calendar currentCalendar;

    /**
     * Indexed by Calendar.MONTH (0 to 11); these abbreviations are used whatever the device
     * locale.
     */
    private static String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Shared by getTweetDiffTime and getDiffTime and overwritten with the parsed date on every
     * call.
     */
    private static Calendar dateCalendar = Calendar.getInstance();
    /**
     * Date part for getFormattedTime, in the device's default locale and time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * True only for read-write mounted storage; a read-only mount gives false, unlike
     * isSDCardAvailable.
     */
    public static boolean isSDCardAccessible() {

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries.
     * Failures on individual children are ignored; only the result of deleting the top path is
     * returned.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Walks the tree, first pruning subdirectories and then deleting any child older than the
     * cutoff. A directory is only removed if it is empty by then. The count includes deleted files
     * and deleted directories. With numDays 7, the cutoff is now minus 604,800,000 ms. numDays 0
     * removes everything modified before this moment. Any exception, such as a null listing, is
     * logged and ends the walk of that folder.
     */
    static int clearCacheFolder(final File dir, final int numDays) {

        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {

                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // The int numDays times the long DAY_IN_MILLIS is computed in long arithmetic,
                    // so large day counts do not overflow. The cutoff is recomputed for every
                    // child.
                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /*
     * Delete the files older than numDays days from the application cache
     */
    public static void clearCache(final Context context, final int numDays) {
        Log.i(TAG, String.format("Starting cache prune, deleting files older than %d days", numDays));
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Log.i(TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
    }

    /**
     * Builds an RFC 3339 string from the event date and a time with an offset, converts it to the
     * device zone and formats it on a 12-hour clock. With time "14:30:00-0500" the string becomes
     * "<yyyy-MM-dd>T14:30:00.000-05:00". A time with no sign is returned unchanged. A null date
     * gives "", and a parse failure gives "".
     */
    public static String getFormattedTime(Date eventDate, String strEventTime) {

        if (eventDate == null) {
            return "";
        }

        String strFormatedTime = "";
        String strEventDate = dateFormat.format(eventDate);

        String tz = null;
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(strEventDate);
        strBuilder.append('T');

        StringTokenizer strTokenizer = null;
        String prefixStr;

        // '-' is checked before '+', so a string with a minus is always read as a negative offset.
        // Everything before the sign is the time of day, and the first four characters after it
        // are hhmm.
        if (strEventTime.contains("-")) {
            prefixStr = "-";
            strTokenizer = new StringTokenizer(strEventTime, prefixStr);
        } else if (strEventTime.contains("+")) {
            prefixStr = "+";
            strTokenizer = new StringTokenizer(strEventTime, prefixStr);
        } else {
            prefixStr = null;
        }
        if (prefixStr == null) {
            return strEventTime;
        }

        strBuilder.append(strTokenizer.nextToken());
        strBuilder.append(".000");
        strBuilder.append(prefixStr);
        tz = strTokenizer.nextToken();
        // The offset must have at least four characters, because it is split into hh and mm around
        // the inserted colon.
        strBuilder.append(tz.substring(0, 2));
        strBuilder.append(':');
        strBuilder.append(tz.substring(2, 4));
        try {
            Time atime = new Time();
            atime.parse3339(strBuilder.toString());

            atime.switchTimezone(TimeZone.getDefault().getID());
            strFormatedTime = atime.format("%l:%M %p");
        } catch (Exception e) {
        }

        return strFormatedTime;
    }

    /**
     * Parses an RFC 3339 string and returns the matching Date in the device's default zone.
     * parse3339 sits outside the try, so malformed input throws TimeFormatException to the caller.
     */
    public static Date getDeviceTimeZoneDate(String utcdate) {
        Time atime = new Time();
        atime.parse3339(utcdate);

        try {
            atime.switchTimezone(TimeZone.getDefault().getID());
            return new Date(atime.toMillis(false));

        } catch (Exception e) {
        }
        return new Date(atime.toMillis(false));
    }

    /**
     * Runs only when accessibility is off. Each focusable descendant goes through enableFocus,
     * which sets focusable to the accessibility flag, here false. It is then explicitly made
     * non-focusable and its background removed, which also removes any focus-highlight background.
     * The layout itself ends up non-focusable too.
     */
    public static void enableFocusToLayout(Context ctx, ViewGroup layout) {
        if (ApplicationController.isAccessibilityEnabled()==false) {
            ArrayList<View> focusableViews = layout.getFocusables(View.FOCUS_DOWN);
            for (View view : focusableViews) {
                if (view != null) {
                    enableFocus(ctx, view);
                    view.setFocusable(false);
                    view.setBackgroundDrawable(null);
                }
            }
            layout.setFocusable(false);
        }
    }

    /**
     * Runs only when accessibility is on. It recurses into child containers recognised by
     * isViewLayout and makes every other child focusable. When flow is requested and ids is
     * non-null, each leaf whose id is in ids is linked down/right to the next id and up/left to
     * the previous one.
     */
    public static void enableFocusToItems(ViewGroup layout, boolean isFlow, int[] ids) {
        boolean isEnableFocus=ApplicationController.isAccessibilityEnabled();
        boolean isFocusFlowEnabled=(ids==null)?false:isFlow;
        if (isEnableFocus) {
            int len = layout.getChildCount();
            int counter=0;
            int index=0;
            for (int i = 0; i < len; i++) {
                if (isViewLayout(layout.getChildAt(i))) {
                    enableFocusToItems((ViewGroup)layout.getChildAt(i),isFocusFlowEnabled,ids);
                } else {
                    layout.getChildAt(i).setFocusable(isEnableFocus);
                    if (isFocusFlowEnabled&&hasFlowId(layout.getChildAt(i).getId(),ids)) {
                        // The first match in this layout sets counter to its position in ids.
                        // Later matches just increment it, so matching children must appear in the
                        // same order as ids. Example: ids {A,B,C} with children B then C: B (index
                        // 1) links down to C and up to A; C (counter 2) links up to B only.
                        // counter is local, so each nested layout starts matching again.
                        if (counter==0){
                            index=getFlowId(layout.getChildAt(i).getId(),ids);
                            counter=index;
                        }
                        // The last id in the flow gets no down/right link and the first gets no
                        // up/left link, so the chain does not wrap.
                        if (counter!=ids.length-1) {
                            layout.getChildAt(i).setNextFocusDownId(ids[counter+1]);
                            layout.getChildAt(i).setNextFocusRightId(ids[counter +1]);
                        }
                        if (counter!=0) {
                            layout.getChildAt(i).setNextFocusUpId(ids[counter-1]);
                            layout.getChildAt(i).setNextFocusLeftId(ids[counter -1]);
                        }
                        counter++;
                    }
                }
            }
        }
    }
    /**
     * Returns the position of srcId in ids, or -1. The caller checks hasFlowId first, so -1 is not
     * used there.
     */
    private static int getFlowId(int srcId,int[] ids) {
        int len=ids.length;
        for (int i=0;i<len;i++) {
            if (srcId==ids[i]) {
                return i;
            }
        }
        return -1;
    }
    private static boolean hasFlowId(int srcId,int[] ids) {
        for (int id:ids) {
            if (srcId==id) {
                return true;
            }
        }
        return false;
    }
    /**
     * Focus only, with no flow links.
     */
    public static void enableFocusToItems(ViewGroup layout) {
        enableFocusToItems(layout,false,null);
    }

    /**
     * Makes only container children focusable, recursively; leaf views are left as they are, and
     * nothing happens when accessibility is off.
     */
    public static void enableFocusToLayouts(Context ctx, ViewGroup layout) {
        boolean isEnableFocus=ApplicationController.isAccessibilityEnabled();
        if (isEnableFocus) {
            int len = layout.getChildCount();
            for (int i = 0; i < len; i++) {
                if (isViewLayout(layout.getChildAt(i))) {
                    layout.getChildAt(i).setFocusable(isEnableFocus);
                    enableFocusToLayouts(ctx,(ViewGroup)layout.getChildAt(i));
                }
            }
        }
    }

    /**
     * Works whatever the accessibility state: every direct child's focusable flag is set to it.
     * Direct children are then chained by id. With children a, b, c: a goes down/right to b, b to
     * c, c up/left to b, and b to a. Nested views are not visited, and zero children does nothing.
     */
    public static void enableFocusToLayoutItems(ViewGroup layout) {
        boolean isEnableFocus=ApplicationController.isAccessibilityEnabled();
        int len = layout.getChildCount();
        if (len>1) {
            // From Top to down.
            for (int i=0;i<len-1;i++) {
                layout.getChildAt(i).setFocusable(isEnableFocus);
                layout.getChildAt(i).setNextFocusDownId(layout.getChildAt(i+1).getId());
                layout.getChildAt(i).setNextFocusRightId(layout.getChildAt(i + 1).getId());
            }
            // From Bottom to Up
            for (int i=len-1;i>0;i--) {
                layout.getChildAt(i).setFocusable(isEnableFocus);
                layout.getChildAt(i).setNextFocusUpId(layout.getChildAt(i - 1).getId());
                layout.getChildAt(i).setNextFocusLeftId(layout.getChildAt(i - 1).getId());
            }
        }else {
            if (len==1) {
                layout.getChildAt(len-1).setFocusable(isEnableFocus);
            }
        }
    }

    /**
     * Only these six container types are descended into by the focus helpers. Any other ViewGroup,
     * such as a list, is handled as a leaf. Subclasses count as well, because instanceof is used.
     */
    private static boolean isViewLayout(View view) {
        if (view instanceof LinearLayout)
            return true;
        else if (view instanceof RelativeLayout)
            return true;
        else if (view instanceof FrameLayout)
            return true;
        else if (view instanceof TableLayout)
            return true;
        else if (view instanceof ScrollView)
            return true;
        else if (view instanceof ViewAnimator)
            return true;
        return false;
    }

    /**
     * Recursively sets every focusable view under view, and view itself, to the accessibility
     * flag. Each child is made non-focusable before the recursive call, so that the child's own
     * getFocusables does not list the child again and recurse on it forever. Its flag is restored
     * right after.
     */
    public static void enableFocus(Context ctx, View view) {
        boolean isEnableFocus=ApplicationController.isAccessibilityEnabled();
        ArrayList<View> focusableViews = view.getFocusables(View.FOCUS_DOWN);

        for (View v : focusableViews) {
            if (v != null) {
                v.setFocusable(false);
                enableFocus(ctx, v);
                v.setFocusable(isEnableFocus);
            }
        }
        view.setFocusable(isEnableFocus);

    }

    /**
     * Only rows currently attached to the list are changed; rows the adapter creates or rebinds
     * later keep whatever focusability their own code sets.
     */
    public static void enableFocusToList(Context ctx,
                                         ListView view) {
        boolean isEnableFocus=ApplicationController.isAccessibilityEnabled();
        view.setFocusable(isEnableFocus);
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = view.getChildAt(i);
            v.setFocusable(isEnableFocus);
        }
    }

    /**
     * Same as the ListView version: only the RecyclerView's attached children at call time are
     * affected.
     */
    public static void enableFocusToList(Context ctx, RecyclerView view) {
        boolean isEnableFocus = ApplicationController.isAccessibilityEnabled();
        view.setFocusable(isEnableFocus);
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = view.getChildAt(i);
            v.setFocusable(isEnableFocus);
        }
    }

    /**
     * Top-bar control ids toggled by enableTopLayer; every one must exist under the given view.
     */
    private static int[] ids = new int[]{R.id.common_topbar_leftarrow, R.id.common_topbar_rightarrow, R.id.common_topbar_righttext,
            R.id.common_topbar_uparrow, R.id.common_topbar_downarrow, R.id.common_topbar_sharebutton,
            R.id.common_topbar_setwallpaper};

    /**
     * Sets each top-bar control's focusability to the accessibility flag, then asks for focus on
     * the root view. A missing id gives null from findViewById and a NullPointerException on the
     * next call.
     */
    public static void enableTopLayer(Context ctx, View view) {
        boolean isEnableFocus=ApplicationController.isAccessibilityEnabled();
        for (int i : ids) {
            View v = view.findViewById(i);
            v.setFocusable(isEnableFocus);
        }

        view.setFocusable(isEnableFocus);
        view.requestFocus();

    }

    public static void enableFocusToBB(Context ctx, final BottomBar bb) {
        ApplicationController.isAccessibilityEnabled();
    }

    /**
     * Escapes only '#', '%' and '?', the characters that would start a fragment, start an escape
     * or start a query. Spaces and everything else stay as they are. Example: "50% off?" becomes
     * "50%25 off%3f". A null title throws inside the try and gives "".
     */
    public static String getContentString(String title) {
        String contentString = "";

        try {
            StringBuilder sb = new StringBuilder(title.length());
            for (char c : title.toCharArray()) {
                switch (c) {
                    case '#':
                        sb.append("%23");
                        break;
                    case '%':
                        sb.append("%25");
                        break;
                    case '?':
                        sb.append("%3f");
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            contentString = sb.toString();
            return contentString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Drops tag text: each '<' skips ahead to the next '>', and all other characters are kept. The
     * removed tags are collected in sbDes but not returned. An unclosed '<' is dropped alone and
     * the text after it is kept: "a<b>c" gives "ac", while "a<b" gives "ab". Entities such as
     * &amp; are left unchanged.
     */
    public static String getDesString(String strDes) {
        char ch;
        int desLength;
        StringBuilder sbDes = new StringBuilder();
        StringBuilder sbFinalResult = new StringBuilder();

        desLength = strDes.length();
        for (int i = 0; i < desLength; i++) {
            ch = strDes.charAt(i);
            if (ch == '<') {
                sbDes.append(ch);
                desLength = strDes.length();
                for (int j = (i + 1); j < desLength; j++) {
                    ch = strDes.charAt(j);
                    sbDes.append(ch);
                    if (ch == '>') {
                        i = j;
                        break;
                    }

                }
            } else {

                sbFinalResult.append(ch);
            }

        }
        return sbFinalResult.toString();
    }

    /**
     * Returns the token between the fourth and fifth spaces. For "a b c d 14:30:00 GMT" the result
     * is "14:30:00". Fewer than four spaces gives "". sbDesFormatted is built but not used in the
     * result.
     */
    public static String getTimeString(String strDes) {
        char ch;
        StringBuilder sbDesFormatted = new StringBuilder();
        StringBuilder sbTime = new StringBuilder();
        int count = 0;
        for (int i = 0; i < strDes.length(); i++) {

            ch = strDes.charAt(i);
            if (ch == ' ') {
                count++;
                if (count == 4) {
                    for (int j = i + 1; j < strDes.length(); j++) {
                        ch = strDes.charAt(j);
                        if (ch == ' ') {
                            i = j;
                            break;
                        }
                        sbTime.append(ch);
                    }

                }
            } else {

                sbDesFormatted.append(ch);
            }

        }

        return sbTime.toString();
    }

    /**
     * Copies up to and including the fourth space, so "a b c d rest" gives "a b c d " with its
     * trailing space. A string with fewer than four spaces comes back whole.
     */
    public static String getDateString(String strDes) {
        char ch;
        StringBuilder sbDesFormatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < strDes.length(); i++) {

            ch = strDes.charAt(i);
            sbDesFormatted.append(ch);
            if (ch == ' ') {
                count++;
                if (count == 4)
                    break;
            }
        }
        return sbDesFormatted.toString();
    }

    /**
     * Turns "HH:MM[:SS]" on a 24-hour clock into hours and minutes with AM/PM; the literal text
     * "null" gives "". "14:05:00" gives "2:05 PM", or "02:05 PM" when isIndianColum pads single
     * digits. "09:30" gives "09:30 AM". "12:00" stays "12:00 PM". "00:15" gives "00:15 AM",
     * because the hour is only rewritten when it is above 12.
     */
    public static String getAmPmTimeString(String strDate, boolean isIndianColum) {
        StringBuilder sbGregorianDate = new StringBuilder();
        StringBuilder sbTime = new StringBuilder();
        if (!strDate.equals("null")) {
            for (int i = 0; i < strDate.length(); i++) {
                char ch = strDate.charAt(i);
                if (ch == ':') {

                    // The hour text must be a number, or parseInt throws NumberFormatException,
                    // which is not caught.
                    int time = Integer.parseInt(sbTime.toString());
                    if (time > 12) {
                        int timeLeft = time % 12;
                        // Deletes the first two characters, which assumes a two-digit hour before
                        // the first colon.
                        sbGregorianDate.delete(0, 2);
                        if (isIndianColum) {
                            if ((timeLeft > 0) && (timeLeft < 10)) {
                                sbGregorianDate.append(0);
                                sbGregorianDate.append(timeLeft);
                            } else
                                sbGregorianDate.append(timeLeft);
                        } else
                            sbGregorianDate.append(timeLeft);
                        sbGregorianDate.append(':');
                    } else {
                        sbGregorianDate.append(':');
                    }

                    // Copies the minutes up to the next colon, so seconds are dropped, then the
                    // outer loop stops.
                    for (int j = i + 1; j < strDate.length(); j++) {
                        ch = strDate.charAt(j);
                        if (ch == ':') {
                            i = j;
                            break;
                        }
                        sbGregorianDate.append(ch);
                    }
                    break;

                } else {
                    sbGregorianDate.append(ch);
                    sbTime.append(ch);
                }

            }
            // AM/PM is taken from the original 24-hour value: below 12 is AM, and 12 or more is
            // PM.
            int time = Integer.parseInt(sbTime.toString());
            if (time < 12) {
                sbGregorianDate.append(' ');
                sbGregorianDate.append('A');
                sbGregorianDate.append('M');
            } else {
                sbGregorianDate.append(' ');
                sbGregorianDate.append('P');
                sbGregorianDate.append('M');
            }
        }
        return sbGregorianDate.toString();
    }

    /**
     * Parses an RFC 822-style pubDate with English day and month names (kk is the 1 to 24 hour)
     * and prints only "EEE, dd MMM yyyy". The day shown is the one in the device's default zone,
     * so a time near midnight in its own zone can show as a neighbouring day.
     */
    public static String getNewsTimeZoneDate(String pubdate) {
        Date newdate = null;
        SimpleDateFormat sd = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
        try {
            newdate = sd.parse(pubdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // applyPattern reuses the same formatter, so the English locale set at construction also
        // applies to the output.
        sd.applyPattern("EEE, dd MMM yyyy");
        return sd.format(newdate);
    }

    /**
     * Same parse as above; the output is "hh:mm a", a 12-hour time with English AM/PM in the
     * device zone, or "" when parsing fails.
     */
    public static String getNewsTimeZoneTime(String pubdate) {
        Date newdate = null;
        SimpleDateFormat sd = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
        try {
            newdate = sd.parse(pubdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        sd.applyPattern("hh:mm a");
        return sd.format(newdate);
    }

    /**
     * Output is "LLL dd", a month abbreviation and a two-digit day such as "Mar 05", or "" when
     * parsing fails.
     */
    public static String getAthleticsScheduleDate(String pubdate) {
        Date newdate = null;
        SimpleDateFormat sd = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
        try {
            newdate = sd.parse(pubdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        sd.applyPattern("LLL dd");
        return sd.format(newdate);
    }

    /**
     * Short elapsed label. One day or more shows the created day and month abbreviation ("5 Mar").
     * Otherwise it shows whole hours ("3h"), then minutes ("12m"), then seconds, with 0 shown as
     * "1s". Each unit is truncated: 5,400 s gives 90 min, which gives 1 h, so "1h". A time in the
     * future gives a negative second count. An unparseable date gives "--".
     */
    public static String getTweetDiffTime(String createDate, SimpleDateFormat format) {
        StringBuilder sbDate = new StringBuilder();
        try {
            currentCalendar = Calendar.getInstance();
            Date createdDate = format.parse(createDate);
            dateCalendar.setTime(createdDate);
            // Division truncates toward zero, so 59,999 ms counts as 59 seconds.
            long diffTimeInInSeconds = (currentCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / 1000;
            long diffTimeInMinutes = diffTimeInInSeconds / 60;
            long diffTimeInHours = diffTimeInMinutes / 60;
            long diffTimeInDays = diffTimeInHours / 24;
            long diffTimeInMonths = diffTimeInDays / 30;

            if (diffTimeInDays > 0) {
                sbDate.append(dateCalendar.get(Calendar.DAY_OF_MONTH));
                sbDate.append(" ");
                sbDate.append(months[dateCalendar.get(Calendar.MONTH)]);
            } else if (diffTimeInHours > 0) {
                sbDate.append(diffTimeInHours);
                sbDate.append("h");
            } else if (diffTimeInMinutes > 0) {
                sbDate.append(diffTimeInMinutes);
                sbDate.append("m");
            } else {
                sbDate.append(diffTimeInInSeconds == 0 ? "1" : diffTimeInInSeconds);
                sbDate.append("s");
            }
            return sbDate.toString();
        } catch (ParseException e) {
            return "--";
        }
    }

    /**
     * Long elapsed label, where a month counts as 30 days. 7,200 s gives "2 hours ago" and 90,061
     * s gives "1 day ago". The plural 's' is added only above 1, so 0 s gives "0 second ago". Any
     * negative difference falls into the seconds branch, and a parse failure gives "--".
     */
    public static String getDiffTime(String createDate, SimpleDateFormat format) {
        StringBuilder sbDate = new StringBuilder();
        try {
            currentCalendar = Calendar.getInstance();
            Date createdDate = format.parse(createDate);
            dateCalendar.setTime(createdDate);
            long diffTimeInInSeconds = (currentCalendar.getTimeInMillis() - dateCalendar.getTimeInMillis()) / 1000;
            long diffTimeInMinutes = diffTimeInInSeconds / 60;
            long diffTimeInHours = diffTimeInMinutes / 60;
            long diffTimeInDays = diffTimeInHours / 24;
            long diffTimeInMonths = diffTimeInDays / 30;

            if (diffTimeInInSeconds < 60) {
                sbDate.append(diffTimeInInSeconds);
                sbDate.append(" second");
                if (diffTimeInInSeconds > 1) sbDate.append('s');
            } else if (diffTimeInInSeconds < 60 * 60) {
                sbDate.append(diffTimeInMinutes);
                sbDate.append(" minute");
                if (diffTimeInMinutes > 1) sbDate.append('s');
            } else if (diffTimeInInSeconds < 24 * 60 * 60) {
                sbDate.append(diffTimeInHours);
                sbDate.append(" hour");
                if (diffTimeInHours > 1) sbDate.append('s');
            } else if (diffTimeInInSeconds < 30 * 24 * 60 * 60) {
                sbDate.append(diffTimeInDays);
                sbDate.append(" day");
                if (diffTimeInDays > 1) sbDate.append('s');
            } else {
                sbDate.append(diffTimeInMonths);
                sbDate.append(" month");
                if (diffTimeInMonths > 1) sbDate.append('s');
            }
            sbDate.append(" ago");
            return sbDate.toString();
        } catch (ParseException e) {
            return "--";
        }

    }

    /*
     * Writes a list of parcelable modules to a cache file
     */
    public static void writeToCache(String dirPath, List<? extends Parcelable> moduleList, String fileName) {
        // The file is created first if missing. Opening a FileOutputStream then truncates it, so
        // any previous content is replaced. Errors are only printed; the caller is not told
        // whether the write worked.
        File mFile = new File(dirPath, fileName);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        OutputStream mOutputStream = null;
        try {
            mOutputStream = new FileOutputStream(mFile);
            // writeTypedList writes the count and then each item's fields without class names, so
            // the file can only be read back by the list readFromCache using the same element
            // type's Creator.
            Parcel mParcel = Parcel.obtain();
            mParcel.writeTypedList(moduleList);
            mOutputStream.write(mParcel.marshall());
            mOutputStream.flush();
            // The stream is closed here and again by closeQuietly in finally; closing a
            // FileOutputStream a second time does nothing.
            mOutputStream.close();
            mParcel.recycle();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(mOutputStream);
        }

        Log.d("utils", "write to cache multiple module list");
    }

    /*
     * Writes a single parcelable module to a cache file
     */
    public static void writeToCache(String dirPath, Parcelable module, String fileName) {
        // An existing file is deleted and recreated before writing, so the single module always
        // replaces the old content.
        File mFile = new File(dirPath, fileName);
        try {
            if (!mFile.exists()) {
                mFile.createNewFile();
            } else {
                if (mFile.delete()) {
                    mFile.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        OutputStream mOutputStream = null;
        try {
            mOutputStream = new FileOutputStream(mFile);
            Parcel mParcel = Parcel.obtain();
            // writeParcelable stores the class name before the fields, which is why readFromCache
            // needs a class whose loader can resolve it.
            mParcel.writeParcelable(module, 0);
            mOutputStream.write(mParcel.marshall());
            mOutputStream.flush();
            mOutputStream.close();
            mParcel.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(mOutputStream);
        }
        Log.d("utils", "write to cache multiple module");
    }

    /**
     * Returns null when the file is missing or on any error. Otherwise the whole file is read into
     * one array and fed into a fresh Parcel.
     */
    public static Parcelable readFromCache(String dirPath, String filename, Class moduleClass) {
        Parcelable module = null;
        File mFile = new File(dirPath, filename);

        if (!mFile.exists()) {
            return null;
        }
        Parcel mParcel = null;
        InputStream mInputStream = null;
        try {
            mParcel = Parcel.obtain();
            int size = (int) mFile.length();
            byte[] bytes = new byte[size];
            mInputStream = new FileInputStream(mFile);
            mInputStream.read(bytes);
            mParcel.unmarshall(bytes, 0, size);
            // unmarshall leaves the read position at the end of the data, so it must be reset to 0
            // before reading, or readParcelable would find nothing.
            mParcel.setDataPosition(0);

            // The given class's loader is used to resolve the class name that writeParcelable
            // stored.
            module = mParcel.readParcelable(moduleClass.getClassLoader());
            mInputStream.close();

            mParcel.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            if (mParcel != null) {
                mParcel.recycle();
            }
            closeQuietly(mInputStream);
        }
        return module;
    }

    /** Closes the stream or file when there is one; an error in closing is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads a list written by the list version of writeToCache back into the caller's moduleList,
     * using the supplied Creator. Any failure, including a missing file (the FileInputStream
     * throws), gives null instead of the list.
     */
    @SuppressWarnings("unchecked")
    public static List<? extends Parcelable> readFromCache(String dirPath, String filename, List<? extends Parcelable> moduleList,
            Parcelable.Creator moduleCreator) {
        File mFile = new File(dirPath, filename);
        Parcel mParcel = null;
        InputStream mInputStream = null;
        try {
            mParcel = Parcel.obtain();
            int size = (int) mFile.length();
            byte[] bytes = new byte[size];
            mInputStream = new FileInputStream(mFile);
            mInputStream.read(bytes);
            mParcel.unmarshall(bytes, 0, size);
            mParcel.setDataPosition(0);

            mParcel.readTypedList(moduleList, moduleCreator);
            mInputStream.close();
            mParcel.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            if (mParcel != null) {
                mParcel.recycle();
            }
            closeQuietly(mInputStream);
            return null;
        }
        return moduleList;
    }

    /**
     * Returns true whenever the file existed, even if the delete itself failed; false when there
     * was nothing to delete.
     */
    public static boolean deleteCache(String dirPath, String filename) {
        File file = new File(dirPath, filename);
        if (file.exists()) {
            file.delete();
            return true;

        }
        return false;
    }

    /**
     * Builds multipart parts for non-null values only. Each part is followed by
     * "\r\n--boundary\r\n". Name "a", value "1" and boundary B give: Content-Disposition:
     * form-data; name="a" CRLF CRLF 1 CRLF --B CRLF. The opening boundary is not written here.
     * Names and values are inserted without escaping, and a null list gives "".
     */
    public static String encodePostBody(List<? extends NameValuePair> parameters, String boundary) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (NameValuePair parameter : parameters) {
            if (parameter.getValue() == null) {
                continue;
            }
            sb.append("Content-Disposition: form-data; name=\"" + parameter.getName() + "\"\r\n\r\n" + parameter.getValue());
            sb.append("\r\n--" + boundary + "\r\n");
        }
        return sb.toString();
    }

    /**
     * Form-urlencoded body built with strictEncoder, skipping null values. Every pair, including
     * the last, is followed by "&": [(a,"x y"),(b,null)] gives "a=x%20y&". An empty list gives "".
     */
    public static String encodePostBody(List<? extends NameValuePair> params) {
        StringBuilder postbody = new StringBuilder();
        for (NameValuePair nvp : params) {
            if (nvp.getValue() == null) {
                continue;
            }
            try {
                postbody.append(Utils.strictEncoder(nvp.getName(), "UTF-8")).append("=")
                        .append(((Utils.strictEncoder(nvp.getValue(), "UTF-8")))).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return postbody.toString();
    }

    /**
     * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext. That context uses a
     * wrapper around the platform's default X509 trust manager. The keystore passed to super only
     * satisfies the base class; the server chain is judged by the wrapped default manager. A null
     * or empty chain is refused with IllegalArgumentException before the default check runs.
     */
    public static class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Field initialisers run before the constructor body, so sslContext exists by the time
         * init is called below; an unknown protocol throws NoSuchAlgorithmException out of the
         * constructor.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Use the first X509 trust manager of the platform's default trust manager factory
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted root
            // certificates.
            tmf.init((KeyStore) null);
            X509TrustManager defaultTm = null;
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTm = (X509TrustManager) trustManager;
                    break;
                }
            }
            // A final local copy is needed so the anonymous trust manager below can capture it.
            final X509TrustManager origTm = defaultTm;

            //wrap it to catch the CertificateException
            X509TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    origTm.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
                        , IllegalArgumentException {
                    //we can't pass null or an empty array
                    if (chain == null) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                    }

                    if (!(chain.length > 0)) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                    }
                    try {
                        origTm.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        throw new CertificateException("None of the TrustManagers trust this certificate chain");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return origTm.getAcceptedIssuers();
                }
            };

            // No key managers are passed, so no client certificate is offered; the wrapper is the
            // only trust manager, with default randomness.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Both socket overrides route through sslContext; without them the base class would use
         * its own context, and the wrapper above would never be consulted.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content, plain sockets on port 80 and the custom TLS
     * factory on 443. Browser-compatible hostname checking is used, where a wildcard matches any
     * depth of subdomain. The thread-safe connection manager allows the client to be shared. If
     * setup fails for any reason, a default DefaultHttpClient is returned instead.
     */
    public static HttpClient getAllTrustedHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty, initialised keystore; an unloaded KeyStore would
            // throw when the factory reads it.
            trustStore.load(null, null);

            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Sends a HEAD request, takes the last Content-Type header, drops parameters after ';' and
     * looks up the bare type. "application/pdf; charset=binary" gives PDF. No response gives NONE,
     * but a type missing from the map gives null. It blocks on the network, so it cannot run on
     * the Android main thread.
     */
    public static FileType getContentType(String address) {
        if (contentTypes.isEmpty()) {
            loadContentTypes();
        }
        FileType type = FileType.NONE;
        HttpClient client = getAllTrustedHttpClient();
        // getRedirectedUrl returns the address unchanged, so the HEAD goes to the address exactly
        // as given.
        String newAddress = getRedirectedUrl(address);
        HttpResponse response;
        HttpHead head = new HttpHead(newAddress);
        response = null;
        try {
            response = client.execute(head);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The connection manager is shut down straight after the request; the headers are already
        // held in the response object, and a HEAD has no body left to read.
        client.getConnectionManager().shutdown();
        if (response == null) {
            return FileType.NONE;
        }
        try {
            Header contentTypeHeader = response.getLastHeader("Content-Type");
            if (contentTypeHeader != null) {
                String[] parts = contentTypeHeader.getValue().split(";");
                String contentType = parts[0].trim();
                type = contentTypes.get(contentType);
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Keys are lowercase bare MIME types and the lookup is case-sensitive, so a header such as
     * "Application/PDF" finds no entry.
     */
    private static void loadContentTypes() {
        contentTypes.put("application/zip", FileType.ZIP);
        contentTypes.put("application/pdf", FileType.PDF);
        contentTypes.put("text/plain", FileType.TEXT);
        contentTypes.put("application/msword", FileType.DOC);
        contentTypes.put("application/vnd.ms-excel", FileType.XLS);
        contentTypes.put("audio/mpeg", FileType.MP3);
        contentTypes.put("audio/x-wav", FileType.WAV);
        contentTypes.put("video/mpeg", FileType.VIDEO);
        contentTypes.put("image/jpeg", FileType.JPG);
        contentTypes.put("image/bmp", FileType.BMP);
        contentTypes.put("image/jpeg", FileType.JPG);
    }

    /**
     * A null title makes the file name come from the URL path.
     */
    public static void downloadPdf(Activity context, String address) {
        downloadPdf(context, address, null);
    }

    public static void downloadPdf(Activity context, String address, String title) {
        String filename = "pdfFile.pdf";
        String docId = "";
        try {
            if (title == null) {
                URL mUrl = new URL(address);
                File file = new File(mUrl.getPath());
                filename = file.getName();
                boolean docIdexists = address.toLowerCase().contains("id=");
                if (docIdexists) {
                    docId = address.substring(address.toLowerCase().indexOf("id=") + 3);
                }
            } else {
                filename = title.replaceAll("\\s+", "");
                filename = filename.replaceAll("\\W", "");
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        String filepath = ApplicationController.ImageCacheDir + File.separator + filename + (docId.length() > 0 ? "_" + docId : "");
        if (!filepath.endsWith(".pdf"))
            filepath += ".pdf";
        String pdfurl = address;
        // getRedirectedUrl returns its input, so pdfurl is always the original address.
        if (!address.endsWith(".pdf")) {
            pdfurl = getRedirectedUrl(address);
        }
        DownloadPdfTask mDownloadTask = new DownloadPdfTask(context, pdfurl, filepath);
        File localfile = new File(filepath);
        // Any earlier copy is removed first, so the task writes the document from scratch.
        if (localfile.exists()) {
            localfile.delete();
        }
        // No download starts when filename is empty or the address is 10 characters or shorter.
        // The local file is only handed to checkPDFApp here if it still exists after the delete
        // above.
        if (localfile.exists() || filename.isEmpty() || (address.length() <= 10)) {
            if (localfile.exists()) {
                mDownloadTask.checkPDFApp(localfile);
            }
        } else {
            try {
                mDownloadTask.execute(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-null path is decoded as a file (null when the file does not exist). A null path falls
     * back to the resource id through the theme cache lookup.
     */
    public static Drawable getDrawable(Context context, String drawableurl, int id) {
        Drawable mDrawable;
        if (drawableurl != null) {
            File mImage = new File(drawableurl);
            if (mImage.exists()) {
                mDrawable = new BitmapDrawable(context.getResources(), drawableurl);
            } else
                mDrawable = null;
        } else {
            mDrawable = getCustomDrawable(context, id);
        }
        return mDrawable;
    }

    /**
     * The resource's entry name, plus ".png" when it has no image extension, is looked up in the
     * external image cache. The bundled resource is used only when that returns null. If the
     * lookup throws inside, it already returns the generic links icon instead of null.
     */
    public static Drawable getCustomDrawable(Context context, int resId) {
        String name = context.getResources().getResourceEntryName(resId);
        // returns null if no matching image exists in the external image cache
        Drawable mDrawable = getCustomDrawable(context, name);

        if (mDrawable != null)
            return mDrawable;
        else
            return context.getResources().getDrawable(resId);
    }

    /**
     * Loads name from ImageCacheDir/<imageresolution>, decoded as ARGB_8888, and then applies the
     * per-device resize. A missing file gives null, because the resize returns null for a null
     * drawable. Only an exception reaches the links-icon fallback below.
     */
    public static Drawable getCustomDrawable(Context context, String name) {
        if (!isImageExt(name))
            name += ".png";

        try {
            File mImage = new File(ApplicationController.ImageCacheDir + File.separator
                    + ApplicationController.imageresolution, name);
            BitmapDrawable mDrawable = null;
            if (mImage.exists()) {
                FileInputStream stream = null;
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                try {
                    stream = new FileInputStream(mImage);
                    mDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream, null, opt));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return resizeExternalImagesToXXhdpi(context, mDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context.getResources().getDrawable(R.drawable.linksicon);

    }

    /**
     * True for any readable mount, read-only included; compare isSDCardAccessible, which needs
     * write access too.
     */
    public static boolean isSDCardAvailable() {

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // The media can at least be read
            return true;
        }

        return false;
    }

    /**
     * Returns an unshown dialog; the caller must call show(). The positive button opens a search
     * URI for audio player apps with ACTION_VIEW. If no installed app handles that URI,
     * startActivity throws ActivityNotFoundException.
     */
    public static AlertDialog createAudioPlayerDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Audio Player");
        builder.setMessage(context.getResources().getString(R.string.audio_problem_msg));
        builder.setCancelable(true);
        builder.setPositiveButton("Goto Market", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                Uri uri = Uri.parse("market://search?q=mp3+player&c=apps");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }).setIcon(android.R.drawable.ic_media_play);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    public static int dipConverter(Context context, float value) {
        // Converts dp to pixels and truncates toward zero: at density 2.625, 10 dp is 26.25 px and
        // becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * UNIT : PIX
     */
    public static int pixConverter(Context context, float value) {
        // Pixels map to themselves, so this only truncates: 10.7 gives 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, context.getResources().getDisplayMetrics());
    }

    /**
     * UNIT : SP
     */
    public static int spConverter(Context context, float value) {
        // sp uses the scaled density, which includes the user's font-size setting, so the same
        // input can grow with larger system text.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    /*
     * time smoothing constant for low-pass filter 0 <= alpha <= 1 ; a smaller
     * value basically means more smoothing
     */

    static final float ALPHA = 0.18f;

    /**
     * Exponential smoothing done in place: each prev[i] moves ALPHA of the way toward input[i],
     * and the same prev array is returned. prev 10 and input 20 give 10 + 0.18 * 10 = 11.8. The
     * caller keeps passing the returned array back as prev.
     */
    public static float[] filter(float[] input, float[] prev) {

        if (input == null || prev == null) {
            throw new NullPointerException("Input and prev float arrays must be non-NULL");
        }
        if (input.length != prev.length) {
            throw new IllegalArgumentException("Input and prev must be the same length");
        }

        for (int i = 0; i < input.length; i++) {
            prev[i] = prev[i] + ALPHA * (input[i] - prev[i]);

        }
        return prev;
    }

    /**
     * Angle in degrees of the vector from (x,y) to (x2,y2), measured from the +x axis. acos gives
     * 0 to 180, and the sign comes from dy. (0,0) to (0,-1) gives -90; in screen coordinates,
     * where y grows downward, that points up. Identical points divide 0 by 0 and give NaN.
     */
    public static float getAngle(float x, float y, float x2, float y2) {

        float returnAngle;
        float dx = x2 - x;
        float dy = y2 - y;

        returnAngle = (float) Math.toDegrees(Math.acos(dx / (float) Math.sqrt(dx * dx + dy * dy)));

        if (dy < 0)
            returnAngle *= -1;
        return returnAngle;
    }

    /**
     * Apache redirect handler that follows 301, 302, 303 and 307. Spaces in the Location value are
     * escaped before parsing, and relative targets are resolved against the original request.
     * Visited targets are recorded in the HttpContext to detect loops. Each execution needs its
     * own context, or the history would carry across requests.
     */
    public static class CustomRedirectHandler extends DefaultRedirectHandler {
        private static final String REDIRECT_LOCATIONS = "http.protocol.redirect-locations";

        @Override
        public boolean isRedirectRequested(final HttpResponse response, final HttpContext context) {
            if (response == null) {
                throw new IllegalArgumentException("HTTP response may not be null");
            }

            // Any other status, including 300 and 305, is treated as final and not followed.
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_MOVED_TEMPORARILY:
                case HttpStatus.SC_MOVED_PERMANENTLY:
                case HttpStatus.SC_TEMPORARY_REDIRECT:
                case HttpStatus.SC_SEE_OTHER:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public URI getLocationURI(final HttpResponse response, final HttpContext context) throws ProtocolException {
            if (response == null) {
                throw new IllegalArgumentException("HTTP response may not be null");
            }

            // get the location header to find out where to redirect to
            Header locationHeader = response.getFirstHeader("location");
            if (locationHeader == null) {
                // got a redirect response, but no location header
                throw new ProtocolException("Received redirect response " + response.getStatusLine() + " but no location header");
            }

            // new URI rejects spaces, so "/a b.pdf" is rewritten to "/a%20b.pdf" before parsing.
            String location = locationHeader.getValue().replaceAll(" ", "%20");

            URI uri;
            try {
                uri = new URI(location);
            } catch (URISyntaxException ex) {
                throw new ProtocolException("Invalid redirect URI: " + location, ex);
            }

            HttpParams params = response.getParams();
            if (!uri.isAbsolute()) {
                if (params.isParameterTrue(ClientPNames.REJECT_RELATIVE_REDIRECT)) {
                    throw new ProtocolException("Relative redirect location '" + uri + "' not allowed");
                }
                // Adjust location URI
                HttpHost target = (HttpHost) context.getAttribute(org.apache.http.protocol.ExecutionContext.HTTP_TARGET_HOST);
                if (target == null) {
                    throw new IllegalStateException("Target host not available in the HTTP context");
                }

                HttpRequest request = (HttpRequest) context.getAttribute(org.apache.http.protocol.ExecutionContext.HTTP_REQUEST);

                try {
                    URI requestURI = new URI(request.getRequestLine().getUri());
                    URI absoluteRequestURI = URIUtils.rewriteURI(requestURI, target, true);
                    uri = URIUtils.resolve(absoluteRequestURI, uri);
                } catch (URISyntaxException ex) {
                    throw new ProtocolException(ex.getMessage(), ex);
                }
            }

            // When circular redirects are not allowed, each target is added to a RedirectLocations
            // set kept in the context, and a repeat throws CircularRedirectException.
            if (params.isParameterFalse(ClientPNames.ALLOW_CIRCULAR_REDIRECTS)) {
                RedirectLocations redirectLocations = (RedirectLocations) context.getAttribute(REDIRECT_LOCATIONS);
                if (redirectLocations == null) {
                    redirectLocations = new RedirectLocations();
                    context.setAttribute(REDIRECT_LOCATIONS, redirectLocations);
                }
                URI redirectURI;
                // The fragment is dropped before comparing, so "a#1" and "a#2" count as the same
                // target.
                if (uri.getFragment() != null) {
                    try {
                        HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                        redirectURI = URIUtils.rewriteURI(uri, target, true);
                    } catch (URISyntaxException ex) {
                        throw new ProtocolException(ex.getMessage(), ex);
                    }
                } else {
                    redirectURI = uri;
                }
                if (redirectLocations.contains(redirectURI)) {
                    throw new CircularRedirectException("Circular redirect to '" + redirectURI + "'");
                }
                redirectLocations.add(redirectURI);
            }

            return uri;
        }

    }

    /**
     * Runs a GET that follows redirects through CustomRedirectHandler and returns the body stream,
     * which the caller must read and close. A fresh BasicHttpContext keeps loop detection per
     * call. Any error, including a bad URI, gives null.
     */
    public static InputStream getFinalUrlStream(String url) {
        DefaultHttpClient manager = new DefaultHttpClient();
        manager.setRedirectHandler(new CustomRedirectHandler());

        try {
            URI downloadURI = new URI(url);
            HttpGet downloadRequest = new HttpGet(downloadURI);
            HttpResponse downloadResp = manager.execute(downloadRequest, new BasicHttpContext());

            return downloadResp.getEntity().getContent();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a connection with redirects turned off and reads the Location header; reading the
     * header sends the request. With no Location header, new URL(null) throws
     * MalformedURLException and the method returns null. A relative Location such as "/next" also
     * gives null, because java.net.URL needs an absolute form.
     */
    public static String getHttpRedirectUrl(String url) {
        URL mURL = null;
        URL mLocation = null;
        try {
            mURL = new URL(url);
            if (url.startsWith("https")) {
                HttpsURLConnection conn = (HttpsURLConnection) mURL.openConnection();
                conn.setInstanceFollowRedirects(false);
                mLocation = new URL(conn.getHeaderField("location"));
            } else {
                HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
                conn.setInstanceFollowRedirects(false);
                mLocation = new URL(conn.getHeaderField("location"));
            }
            return mLocation == null ? mURL.toString() : mLocation.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get the lastmodified time of file from Cache folder or SDCard
     */
    public static long getLastModifiedTime(String filename) {
        File localfile = new File(ApplicationController.cacheDir, filename);
        if (localfile.exists()) {
            return localfile.lastModified();
        } else if (Utils.isSDCardAvailable()) {
            localfile = new File(Environment.getExternalStorageDirectory(), filename);
            if (localfile.exists())
                return localfile.lastModified();
        }
        return 0;
    }

    /**
     * Email Sharing Dialog
     */
    public static void showEmailShareDialog(Activity context, String subject, String body) {
        // Wraps subject and body in an email-only provider and shows the share dialog on the given
        // activity.
        ShareDialog dialog = new ShareDialog(context, new EmailDataProvider(subject, body));
        dialog.showDialog(context);
    }

    /**
     * Share provider that turns on only the email channel and titles the dialog "Share". The
     * ShareData passed in is kept by reference, not copied.
     */
    public static class EmailDataProvider implements ShareDataProvider {
        private ShareData data;

        public EmailDataProvider(ShareData data) {
            this.data = data;
        }

        public EmailDataProvider(String subject, String body) {
            data = new ShareData();
            data.setEmailSubject(subject);
            data.setEmailBody(body);
        }

        @Override
        public ShareData getData() {
            return data;
        }

        @Override
        public boolean isFacebookEnabled() {
            return false;
        }

        @Override
        public boolean isSMSEnabled() {
            return false;
        }

        @Override
        public boolean isTwitterEnabled() {
            return false;
        }

        @Override
        public boolean isEmailEnabled() {
            return true;
        }

        @Override
        public String getDialogTitle() {
            return "Share";
        }
    }

    /**
     * Chooses which corners getGradientRoundRect rounds, so stacked rows form one rounded group.
     */
    public static enum RowType {
        TOPROW, MIDDLEROW, BOTTOMROW, SINGLEROW, LEFTROW, RIGHTROW;
    }

    /**
     * Defaults for the row getters below; the setters change them for every later call in the
     * process.
     */
    private static int[] gradientColors = {0xFFFFFFFF, 0xFFF5F5F5, 0xFFCCCCCC};
    private static int borderColor = 0xFF808080;
    private static int borderWidth = 1;
    private static int cornerradii = 6;
    private static int screenSizeL = Configuration.SCREENLAYOUT_SIZE_LARGE;

    /**
     * setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left. TOPROW sets indices 0 to 3 (both top corners), BOTTOMROW sets 4 to 7, LEFTROW
     * sets 0, 1, 6 and 7, and RIGHTROW sets 2 to 5. Radii are raw pixels, while the stroke width
     * is multiplied by density: width 1 at density 2 gives a 2 px border.
     */
    public static Drawable getGradientRoundRect(RowType rowType, int borderColor, int radii, int[] gradientColors, int borderWidth) {
        GradientDrawable mGradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        switch (rowType) {
            case MIDDLEROW:
                mGradDrawable.setCornerRadius(0);
                break;
            case SINGLEROW:
                mGradDrawable.setCornerRadius(radii);
                break;
            case TOPROW:
                float[] radiiTop = new float[8];
                radiiTop[0] = radiiTop[1] = radiiTop[2] = radiiTop[3] = radii;
                mGradDrawable.setCornerRadii(radiiTop);
                break;
            case BOTTOMROW:
                float[] radiiBott = new float[8];
                radiiBott[7] = radiiBott[6] = radiiBott[5] = radiiBott[4] = radii;
                mGradDrawable.setCornerRadii(radiiBott);
                break;
            case LEFTROW:
                float[] radiiLeft = new float[8];
                radiiLeft[0] = radiiLeft[1] = radiiLeft[6] = radiiLeft[7] = radii;
                mGradDrawable.setCornerRadii(radiiLeft);
                break;
            case RIGHTROW:
                float[] radiiRight = new float[8];
                radiiRight[2] = radiiRight[3] = radiiRight[4] = radiiRight[5] = radii;
                mGradDrawable.setCornerRadii(radiiRight);
                break;
        }
        mGradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradDrawable.setStroke((int) (ApplicationController.density * borderWidth), borderColor);
        return mGradDrawable;
    }

    public static Drawable getTopRow() {
        return getGradientRoundRect(RowType.TOPROW, borderColor, cornerradii, gradientColors, 1);
    }

    public static Drawable getBottomRow() {
        return getGradientRoundRect(RowType.BOTTOMROW, borderColor, cornerradii, gradientColors, 1);
    }

    public static Drawable getMiddleRow() {
        return getGradientRoundRect(RowType.MIDDLEROW, borderColor, cornerradii, gradientColors, 1);
    }

    public static Drawable getSingleRow() {
        return getGradientRoundRect(RowType.SINGLEROW, borderColor, cornerradii, gradientColors, 1);
    }

    public static Drawable getLeftCornerRow() {
        return getGradientRoundRect(RowType.LEFTROW, borderColor, cornerradii, gradientColors, 1);
    }

    /**
     * Passes a literal 6 instead of cornerradii, so setCornerRadii does not change this row.
     */
    public static Drawable getRightCornerRow() {
        return getGradientRoundRect(RowType.RIGHTROW, borderColor, 6, gradientColors, 1);
    }

    public static void setBorderColor(int bColor) {
        borderColor = bColor;
    }

    public static void setBorderWidth(int bWidth) {
        borderWidth = bWidth;
    }

    /**
     * The array is stored by reference, so changing the caller's array later also changes the
     * gradient of rows built afterwards.
     */
    public static void setgradientColor(int[] gColor) {
        gradientColors = gColor;
    }

    public static void setCornerRadii(int radii) {
        cornerradii = radii;
    }

    /**
     * The resource must be a bitmap drawable; a shape or vector drawable makes the cast throw
     * ClassCastException.
     */
    public static Bitmap getBitmap(Context ctx, int resId) {
        Drawable d = ctx.getResources().getDrawable(resId);
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Two stacked layers: a theme-coloured vertical gradient with 8 px rounded corners and a 1 px
     * outer stroke, and on top of it a transparent rectangle with a 2 px border in the border
     * colour. LayerDrawable draws in array order, so the inner border lies over the gradient. The
     * insets are pixels: layer 1 sits 20 px in from every side.
     */
    public static Drawable getCASingleRow(Context ctx, String bgColorId, String bdrColorId) {
        Drawable mLayerDrawable;
        Drawable[] drawable = new Drawable[2];
        int gradStartColor = ThemeManager.getCustomColor(bgColorId);
        int gradEndColor = ThemeManager.getCustomGradient(bgColorId);
        GradientDrawable mGradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradStartColor, gradEndColor});
        mGradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradDrawable.setCornerRadius(8);
        mGradDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradDrawable.setStroke(1, ctx.getResources().getColor(R.color.ca_outer_rectangle));

        GradientDrawable inside = new GradientDrawable();
        inside.setShape(GradientDrawable.RECTANGLE);
        inside.setCornerRadius(7);
        inside.setStroke(2, ThemeManager.getCustomColor(bdrColorId));
        drawable[0] = mGradDrawable;
        drawable[1] = inside;

        mLayerDrawable = new LayerDrawable(drawable);
        ((LayerDrawable) mLayerDrawable).setLayerInset(0, 0, 0, 0, 0);
        ((LayerDrawable) mLayerDrawable).setLayerInset(1, 20, 20, 20, 20);
        return mLayerDrawable;
    }

    // Adds the unread message badge on top of a bottom bar icon
    public static Drawable addBadgeInBottomBar(Context context, Drawable drawable, int badgeSize, int badgeColor, boolean isWheelBottomBar) {
        if (isWheelBottomBar) {
            int notificationCount = DataManager.getInstance().getInt("badge_unread_messages", 0);
            if (drawable != null && notificationCount > 0) {

                float messagesizetextsize = badgeSize;
                int conwidth = Utils.dipConverter(context, messagesizetextsize);
                Bitmap badgeImage = ((BitmapDrawable) drawable).getBitmap();
                int imagewidth = badgeImage.getWidth();
                int imageheight = badgeImage.getHeight();
                int possibleHeight = imageheight + conwidth;

                Bitmap imageCon = Bitmap.createBitmap(imagewidth, possibleHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imageCon);

                canvas.drawBitmap(badgeImage, 0, conwidth, null);

                Paint paintCircle = new Paint();
                paintCircle.setColor(context.getResources().getColor(badgeColor));
                paintCircle.setStyle(Paint.Style.FILL);
                paintCircle.setAntiAlias(true);
                canvas.drawCircle(imageCon.getWidth() - conwidth, (float) conwidth, (float) conwidth, paintCircle);

                Paint paint = new Paint();
                paint.setTextAlign(Paint.Align.CENTER);

                String text = "" + notificationCount;
                if (text.length() > 2) {
                    text = "99+";
                }
                paint.setTextSize(spConverter(context, messagesizetextsize));
                // Scale the text so that it fits inside the circle
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                // Scales the text so its larger side fits the circle. With badgeSize 8 and scaled
                // density 2, the start size is 16 sp and r is 16 px. If the measured larger side
                // is 20, the size becomes 16*32/(20+8) - 4 = 14.29. badgeSize/2 is integer
                // division, so 7 gives 3.
                paint.setTextSize((spConverter(context, messagesizetextsize) * (float) conwidth * 2) / ((Math.max(bounds.height(), bounds.width())) + badgeSize) - (float) (badgeSize / 2));
                paint.setAntiAlias(false);
                paint.getTextBounds(text, 0, text.length(), bounds);
                paint.setColor(context.getResources().getColor(R.color.white));
                // Align.CENTER centres the text on x; the baseline at r plus half the text height
                // centres it on y.
                canvas.drawText(text, imageCon.getWidth() - conwidth, (conwidth + bounds.height() / 2), paint);
                drawable = new BitmapDrawable(context.getResources(), imageCon);

                return drawable;
            }

            return drawable;
        } else {
            return addBadgeCountInBitmap(context, drawable, badgeSize, badgeColor);
        }
    }

    public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int badgeSize, int badgeColor) {
        return addBadgeCountInBitmap(context, drawable, badgeSize, badgeColor, 0);
    }

    public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int badgeSize, int badgeColor, int marginTop) {
        return addBadgeCountInBitmap(context, drawable, badgeSize, badgeColor, marginTop, false);
    }

    public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int badgeSize, int badgeColor, boolean notification) {
        return addBadgeCountInBitmap(context, drawable, badgeSize, badgeColor, 0, notification);
    }

    /**
     * The count comes from GroupDB when notification is true, and otherwise from DataManager's
     * unread-messages value. The badge circle is drawn inside the icon's top-right corner, pushed
     * down by marginTop px, so unlike the wheel version it covers part of the icon. Counts above
     * 99 show "99+". A zero count or null drawable returns the input.
     */
    public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int badgeSize, int badgeColor, int marginTop, boolean notification) {
        int notificationCount;
        if (notification)
            notificationCount = GroupDB.getInstance().getNotificationCount();
        else
            notificationCount = DataManager.getInstance().getInt("badge_unread_messages", 0);
        if (drawable != null && notificationCount > 0) {
            // Canvas needs a mutable bitmap, and resource bitmaps are usually immutable. The
            // mutable copy also leaves the original drawable's bitmap untouched.
            Bitmap badgedBitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(badgedBitmap);
            canvas.drawBitmap(badgedBitmap, 0, 0, paint);
            paint = new Paint();
            paint.setColor(context.getResources().getColor(badgeColor));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            float conwidth = badgeSize;
            conwidth = Utils.dipConverter(context, conwidth);

            canvas.drawCircle(badgedBitmap.getWidth() - conwidth, conwidth + marginTop, conwidth, paint);

            paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);

            String text = "" + notificationCount;
            if (text.length() > 2) {
                text = "99+";
            }
            paint.setTextSize(spConverter(context, badgeSize));
            //Calculating optimal size of the string as per the content in circle
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Same fit-to-circle sizing as the wheel version, measured with the initial sp size
            // and then re-measured for vertical centring.
            paint.setTextSize((spConverter(context, badgeSize) * conwidth * 2) / ((Math.max(bounds.height(), bounds.width())) + badgeSize) - (float) (badgeSize / 2));
            paint.setAntiAlias(false);
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setColor(context.getResources().getColor(R.color.white));
            canvas.drawText(text, badgedBitmap.getWidth() - conwidth, (conwidth + bounds.height() / 2 + marginTop), paint);
            return new BitmapDrawable(context.getResources(), badgedBitmap);
        } else
            return drawable;
    }

    /**
     * Tab shape with only the two top corners rounded (7 dp converted to px) and a 2 px themed
     * border. Both gradient ends use the same custom colour, so the fill is flat.
     */
    public static Drawable getLinkedinTab(Context ctx, String bgColorId, String bdrColorId) {
        int gradStartColor = ThemeManager.getCustomColor(bgColorId);
        int gradEndColor = ThemeManager.getCustomColor(bgColorId);
        GradientDrawable mGradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradStartColor, gradEndColor});
        mGradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float radii = 7;
        radii = Utils.dipConverter(ctx, radii);
        float[] radiiTop = new float[8];
        radiiTop[0] = radiiTop[1] = radiiTop[2] = radiiTop[3] = radii;
        mGradDrawable.setCornerRadii(radiiTop);
        mGradDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradDrawable.setStroke(2, ThemeManager.getCustomColor(bdrColorId));
        mGradDrawable.setBounds(7, 7, 7, 0);
        return mGradDrawable;
    }

    /**
     * Same two-layer build as getCASingleRow, but the outer shape rounds only its top corners
     * (indices 0 to 3, 8 px).
     */
    public static Drawable getCATopRow(Context ctx, String bgColorId, String bdrColorId) {
        Drawable mLayerDrawable;
        Drawable[] drawable = new Drawable[2];

        int gradStartColor = ThemeManager.getCustomColor(bgColorId);
        int gradEndColor = ThemeManager.getCustomGradient(bgColorId);
        GradientDrawable mGradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradStartColor, gradEndColor});
        mGradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float[] radiiTop = new float[8];
        radiiTop[0] = radiiTop[1] = radiiTop[2] = radiiTop[3] = 8;
        mGradDrawable.setCornerRadii(radiiTop);
        mGradDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradDrawable.setStroke(1, ctx.getResources().getColor(R.color.ca_outer_rectangle));

        GradientDrawable inside = new GradientDrawable();
        inside.setShape(GradientDrawable.RECTANGLE);
        inside.setCornerRadius(7);
        inside.setStroke(2, ThemeManager.getCustomColor(bdrColorId));
        drawable[0] = mGradDrawable;
        drawable[1] = inside;

        mLayerDrawable = new LayerDrawable(drawable);
        ((LayerDrawable) mLayerDrawable).setLayerInset(0, 0, 0, 0, 0);
        ((LayerDrawable) mLayerDrawable).setLayerInset(1, 20, 20, 20, 20);
        return mLayerDrawable;
    }

    /**
     * Middle row of the two-layer set: a square outer shape, so stacked rows join without gaps in
     * the curve.
     */
    public static Drawable getCAMiddleRow(Context ctx, String bgColorId, String bdrColorId) {
        Drawable mLayerDrawable;
        Drawable[] drawable = new Drawable[2];

        int gradStartColor = ThemeManager.getCustomColor(bgColorId);
        int gradEndColor = ThemeManager.getCustomGradient(bgColorId);
        GradientDrawable mGradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradStartColor, gradEndColor});
        mGradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradDrawable.setCornerRadius(0);
        mGradDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradDrawable.setStroke(1, ctx.getResources().getColor(R.color.ca_outer_rectangle));

        GradientDrawable inside = new GradientDrawable();
        inside.setShape(GradientDrawable.RECTANGLE);
        inside.setCornerRadius(7);
        inside.setStroke(2, ThemeManager.getCustomColor(bdrColorId));
        drawable[0] = mGradDrawable;
        drawable[1] = inside;

        mLayerDrawable = new LayerDrawable(drawable);
        ((LayerDrawable) mLayerDrawable).setLayerInset(0, 0, 0, 0, 0);
        ((LayerDrawable) mLayerDrawable).setLayerInset(1, 20, 20, 20, 20);
        return mLayerDrawable;

    }

    /**
     * Bottom row of the set: indices 4 to 7 round the bottom-right and bottom-left corners by 8
     * px.
     */
    public static Drawable getCABottomRow(Context ctx, String bgColorId, String bdrColorId) {
        Drawable mLayerDrawable;
        Drawable[] drawable = new Drawable[2];

        int gradStartColor = ThemeManager.getCustomColor(bgColorId);
        int gradEndColor = ThemeManager.getCustomGradient(bgColorId);
        GradientDrawable mGradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradStartColor, gradEndColor});
        mGradDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float[] radiiTop = new float[8];
        radiiTop[7] = radiiTop[6] = radiiTop[5] = radiiTop[4] = 8;
        mGradDrawable.setCornerRadii(radiiTop);
        mGradDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradDrawable.setStroke(1, ctx.getResources().getColor(R.color.ca_outer_rectangle));

        GradientDrawable inside = new GradientDrawable();
        inside.setShape(GradientDrawable.RECTANGLE);
        inside.setCornerRadius(7);
        inside.setStroke(2, ThemeManager.getCustomColor(bdrColorId));
        drawable[0] = mGradDrawable;
        drawable[1] = inside;

        mLayerDrawable = new LayerDrawable(drawable);
        ((LayerDrawable) mLayerDrawable).setLayerInset(0, 0, 0, 0, 0);
        ((LayerDrawable) mLayerDrawable).setLayerInset(1, 20, 20, 20, 20);
        return mLayerDrawable;
    }

    /**
     * Chooses the end colour of a gradient by comparing the packed ARGB ints as signed numbers
     * with the theme's centre colour. When lower or equal, each channel is mixed toward white:
     * 255*(c/255*(1-p) + p), so channel 100 with p 0.2 gives 80 + 51 = 131, and alpha is kept.
     * Otherwise the HSV value is multiplied by 1-p (0.5 becomes 0.4), and HSVToColor returns an
     * opaque colour.
     */
    public static int createGradEndColor(Context context, int gradStrtColor, float percent) {
        int newgradEndColor;
        int centColor = context.getResources().getColor(R.color.gradient_center_color);
        float[] hsv = new float[3];
        if (gradStrtColor <= centColor) {
            float red = Color.red(gradStrtColor) * ((1 - percent) / 255);
            float grn = percent + (Color.green(gradStrtColor)) * ((1 - percent) / 255);
            float blu = percent + (Color.blue(gradStrtColor)) * ((1 - percent) / 255);
            newgradEndColor = Color.argb(Color.alpha(gradStrtColor), (int) (255 * (red + percent)), (int) (255 * (grn)), (int) (255 * (blu)));
        } else {
            Color.colorToHSV(gradStrtColor, hsv);
            hsv[2] *= (1 - percent);
            newgradEndColor = Color.HSVToColor(hsv);
        }
        return newgradEndColor;
    }

    /**
     * @param bitmap
     * @param resizePercent scale factor applied to width and height
     * @return All XXHdpi func returns the resized BitmapDrawable
     */
    public static BitmapDrawable resizeToXXhdpi(Context context, Bitmap bitmap, double resizePercent) {
        // resizePercent is a multiplier rather than a percentage: 1.4 turns 100 px into 140. Any
        // of the four device flags triggers the same scaling; on other devices the bitmap is
        // wrapped as it is. A result that truncates to 0 px makes createScaledBitmap throw
        // IllegalArgumentException.
        if (ApplicationController.isXXHighResolution) {
            Bitmap resizedImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resizePercent),
                    (int) (bitmap.getHeight() * resizePercent), true);
            return new BitmapDrawable(context.getResources(), resizedImage);
        } else if (ApplicationController.isXHighResolution) {
            Bitmap resizedImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resizePercent),
                    (int) (bitmap.getHeight() * resizePercent), true);
            return new BitmapDrawable(context.getResources(), resizedImage);
        } else if (ApplicationController.is7Tablet) {
            Bitmap resizedImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resizePercent),
                    (int) (bitmap.getHeight() * resizePercent), true);
            return new BitmapDrawable(context.getResources(), resizedImage);
        } else if (ApplicationController.is10Tablet) {
            Bitmap resizedImage = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * resizePercent),
                    (int) (bitmap.getHeight() * resizePercent), true);
            return new BitmapDrawable(context.getResources(), resizedImage);
        } else
            return new BitmapDrawable(context.getResources(), bitmap);

    }

    /**
     * Loads the resource without scaling; it must be a BitmapDrawable for the cast to succeed.
     */
    public static BitmapDrawable resizeToXXhdpi(Context context, int resourceId) {
        return (BitmapDrawable) context.getResources().getDrawable(resourceId);
    }

    public static BitmapDrawable resizeToXXhdpi(Context context, Drawable drawable) {
        if (drawable != null) {
            // Fixed factor 1.1, applied only on devices that have one of the resolution or tablet
            // flags set.
            return resizeToXXhdpi(context, (((BitmapDrawable) drawable).getBitmap()), 1.1);
        } else
            return null;
    }

    /**
     * Scaling for images loaded from the external cache: 1.4 on extra-extra-high resolution, and
     * the display density on 7- and 10-inch tablets, so 200 px at density 1.5 becomes 300. Every
     * other device, including extra-high resolution, gets the drawable unchanged. A null drawable
     * gives null.
     */
    public static BitmapDrawable resizeExternalImagesToXXhdpi(Context context, Drawable drawable) {
        if (drawable != null) {
            BitmapDrawable mdrawable = (BitmapDrawable) drawable;
            if (ApplicationController.isXXHighResolution) {
                return resizeToXXhdpi(context, mdrawable.getBitmap(), 1.4);
            } else if (ApplicationController.is7Tablet) {
                return resizeToXXhdpi(context, mdrawable.getBitmap(), ApplicationController.density);
            } else if (ApplicationController.is10Tablet) {
                return resizeToXXhdpi(context, mdrawable.getBitmap(), ApplicationController.density);
            } else
                return mdrawable;
        } else {
            return null;
        }
    }

    /**
     * True when the device reports the telephony feature.
     */
    public static boolean isPhoneEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return true;
        }
        //No telephony
        return false;
    }

    /**
     * After removal, readModTime falls back to "0".
     */
    public static void removeModTime() {
        File localfile = new File(ApplicationController.ImageCacheDir, "mod.txt");
        if (localfile.exists()) {
            localfile.delete();
        }
    }

    /**
     * Joins every line of mod.txt without separators. A missing file gives "0", but an existing
     * empty file gives "", because the joined builder is returned.
     */
    public static String readModTime(Context context) {
        File localfile = new File(ApplicationController.ImageCacheDir, "mod.txt");
        String line = "0";
        if (localfile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(localfile));
                StringBuilder sb = new StringBuilder();
                line = br.readLine();

                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                }
                line = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * Adds a soft drop shadow. The canvas is 3 dp larger each way. extractAlpha builds a blurred
     * silhouette and reports its offset, which is usually negative because the blur reaches
     * outward. The silhouette is drawn with a shadow layer 5 px lower, then the original bitmap is
     * drawn on top at (0,0). The transparent paint colour hides the silhouette, so only its shadow
     * shows.
     */
    public static Bitmap highlightImage(BitmapDrawable src, Context context) {
        Bitmap bmSrc = src.getBitmap();
        Bitmap bmDest = Bitmap.createBitmap(bmSrc.getWidth() + Utils.dipConverter(context, 3), bmSrc.getHeight() + Utils.dipConverter(context, 3), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmDest);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint ptBlur = new Paint();
        ptBlur.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        int[] offsetXY = new int[2];
        // extract the blurred alpha from the source image
        Bitmap bmAlpha = bmSrc.extractAlpha(ptBlur, offsetXY);
        Paint ptAlphaColor = new Paint();
        ptAlphaColor.setColor(Color.TRANSPARENT);
        // draw extracted alpha as a shadow
        ptAlphaColor.setShadowLayer(2, 0, 5, 0x33000000);
        canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
        // The silhouette is no longer needed once drawn, so its native memory is released now.
        bmAlpha.recycle();
        canvas.drawBitmap(bmSrc, 0, 0, null);
        return bmDest;
    }

    /**
     * Loads url into imageView through Glide. With a config, its width and height (in dp) are
     * multiplied by density to set the request size. The processed result is cached on disk and
     * shown without animation. Any exception while building the request is printed and swallowed.
     */
    public static void displayImage(String url, Context context, final ImageView imageView, ImageConfig config) {
        try {
            imageView.setBackgroundDrawable(null);
            imageView.setTag(null);
            DrawableTypeRequest<String> request = Glide.with(imageView.getContext()).load(url);
            if (config != null) {
                request.override((int) (config.getWidth() * ApplicationController.density),
                        (int) (config.getHeight() * ApplicationController.density)).fitCenter();
            }
            request.diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().centerCrop().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a sub-layout by photo count: for one photo, the two-image container is emptied and
     * given a single left-aligned ImageView of fixed height. Two, three and four photos use the
     * matching layouts, and five or more use the five-image layout. ImageViews are found by the
     * names image_1 to image_5. Empty or null input gives null.
     */
    public static View getImageGrid(Activity activity, final List<Photos> photos, final GroupMember groupMember) {
        if (photos == null || photos.size() == 0) {
            return null;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View moduleView = LayoutInflater.from(activity).inflate(R.layout.stagged_grid_image_layout, null);
        View view;
        ImageView imageView = null;
        int size = photos.size();
        switch (size) {
            case 1:
                view = moduleView.findViewById(R.id.layout_two_images);
                LinearLayout layout = (LinearLayout) view;
                layout.removeAllViews();
                imageView = new ImageView(activity);
                layout.addView(imageView);
                LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Constants.imageHeight);
                listParams.gravity = Gravity.LEFT;
                imageView.setLayoutParams(listParams);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 2:
                view = moduleView.findViewById(R.id.layout_two_images);
                break;
            case 3:
                view = moduleView.findViewById(R.id.layout_three_images);
                break;
            case 4:
                view = moduleView.findViewById(R.id.layout_four_images);
                break;
            default:
                view = moduleView.findViewById(R.id.layout_five_images);
                break;
        }
        view.setVisibility(View.VISIBLE);
        // At most five photos are shown, however long the list is.
        for (int i = 0; i < photos.size() && i < 5; i++) {
            boolean center = false;
            String image = photos.get(i).getImage();
            if (photos.size() != 1)
                imageView = (ImageView) view.findViewById(activity.getResources().getIdentifier("image_" + (i + 1), "id", activity.getPackageName()));
            // Only the two-photo grid asks loadGridImage to crop after loading.
            if (photos.size() == 2) {
                center = true;
            }
            loadGridImage(imageView, image, center);
            if (groupMember != null) {
                // A fresh final copy per iteration, so each click listener opens the viewer at its
                // own photo.
                final int pos = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), PhotoViewPagerActivity.class);
                        intent.putExtra("isDeleteEnabled", false);
                        intent.putExtra("key_group_members", groupMember);
                        intent.putExtra("id", groupMember.getGroupId().toString());
                        intent.putExtra("position", pos);
                        // The photo list must be an ArrayList at runtime, or this cast throws
                        // ClassCastException when the image is tapped.
                        intent.putParcelableArrayListExtra("key_photo_list", (ArrayList<? extends Parcelable>) photos);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
        return moduleView;
    }

    /**
     * The same default image shows while loading and on failure. When crop is set, the view
     * switches to CENTER_CROP once the image is ready. Both listener methods return false, so
     * Glide still applies the result or the error image itself. SOURCE caching keeps the original
     * download on disk.
     */
    public static void loadGridImage(final ImageView imageView, final String url, final boolean crop) {
        try {
            Glide.with(imageView.getContext()).load(url)
                    .placeholder(R.drawable.default_image_landscape)
                    .error(R.drawable.default_image_landscape).
                    listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (crop)
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts active campuses whose schoolId is not "0". One or more rows stores isSchoolSetup=true
     * in prefs; none removes the key. The same outcome goes into
     * ApplicationController.isSchoolsSaved, which is returned. commit writes the preference
     * synchronously before the method returns.
     */
    public static boolean isSchoolConfigured(Context context) {

        String[] schoolsCampusColoums = {"_id", "schoolId", "displayName", "shortName", "active"};
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db = dbHelper.getWritableDatabase();

        // The two placeholders are bound to the strings "1" and "0", in order.
        Cursor c = db.query("school_campus", schoolsCampusColoums, " active=? and schoolId !=?",
                new String[]{"1", "0"}, null, null, null);

        // retrieve records from database
        c.moveToFirst();
        if (c.getCount() > 0) {
            SharedPreferences pref = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isSchoolSetup", true);
            editor.commit(); // commit changes
            ApplicationController.isSchoolsSaved = true;
        } else {
            SharedPreferences pref = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("isSchoolSetup");
            editor.commit(); // commit changes
            ApplicationController.isSchoolsSaved = false;
        }
        c.close();
        db.close();
        return ApplicationController.isSchoolsSaved;
    }

    /*Encryption using XOR */
    public static class Encryptor {
        /**
         * One key shared by every caller in the process; setXorKey replaces it for all later
         * calls.
         */
        static String key = "";

        public static String encryptString(String src) {
            final StringBuilder res = new StringBuilder(src);

            final int resLen = src.length();
            final int keyLen = key.length();

            for (int j = 0, i = 0; i < resLen; ++i, ++j) {
                if (j >= keyLen) {
                    j = 0;
                }
                res.setCharAt(i, (char) (src.charAt(i) ^ key.charAt(j)));
            }

            return res.toString();
        }

        public static String decryptString(String src) {
            return encryptString(src);
        }

        public static void setXorKey(String newKey) {
            key = newKey;
        }

        public static String getXorKey() {
            return key;
        }
    }

    /**
     * getWidth and getHeight are taken as dp; displayImage multiplies them by density to get pixel
     * sizes.
     */
    public interface ImageConfig {
        boolean isFixAspect();

        int getWidth();

        int getHeight();
    }
}
