/*
 * Application subclass that, on process start, sets up analytics and the Facebook SDK, prepares a
 * hidden folder on external storage, schedules a repeating iCal check, and sorts the screen into
 * static size and density flags that other classes read. Most state lives in public static fields
 * and in the "u360prefs" SharedPreferences held in configPrefs, so the static helpers for UI mode,
 * accessibility and analytics only work after onCreate has filled context, configPrefs and
 * instance. getUIClass maps a UI choice string, the stored primaryUI and secondaryUI, and the
 * accessibility flag to an Activity class loaded by name. The getCustomClasses overloads all
 * funnel into one overridable hook that returns the given default here. Analytics calls log to
 * Firebase each time, and to a Google Analytics tracker created lazily once gaAccountId is
 * non-empty.
 */
package com.talredex.Mirivex.ApplicationController;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.subscribe.ICAL_Service;
import com.mirivex.groupchat.utilities.logger.ReleaseLogTree;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.BottomBarListener;
import com.talredex.Mirivex.Utils.CookieManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Nearly every member is static, so one process-wide copy of this state exists; instance is kept
 * for getInstance and the non-static helpers.
 */
public class ApplicationController extends Application
{
    private static final String TAG = "ApplicationController";

    /**
     * Copied from the display metrics in onCreate before getResoultionDpi runs, which switches on
     * this field.
     */
    public static int densityDpi; // dots (or pixels) per inch
    private static Context context;
    /**
     * Short density code set by getResoultionDpi: "lo", "me", "hi" or "xh"; every density above
     * high, including unlisted ones, becomes "xh".
     */
    public static String resolution;
    /**
     * Matching drawable folder name from "ldpi" to "xhdpi"; null until onCreate calls
     * getResoultionDpi.
     */
    public static String imageresolution = null;
    /**
     * Both tablet flags are set only when isXXHighResolution is false and the computed diagonal
     * passes the inch thresholds in onCreate.
     */
    public static boolean is10Tablet = false;
    public static boolean is7Tablet = false;
    /**
     * At most one of the four resolution flags is set, because onCreate tests them in a single
     * if/else chain; screens between 400 and 480 px high that miss the earlier tests get none.
     */
    public static boolean isXXHighResolution = false;
    public static boolean isXHighResolution = false;
    public static boolean isHighResolution = false;
    public static boolean isLowResolution = false;
    /**
     * True when width divided by height is below 0.59, e.g. 1080 / 1920 = 0.5625 in portrait.
     */
    public static boolean isWide = false;
    /**
     * Holds the system density unless onCreate's tablet branch replaces it, so it can differ from
     * DisplayMetrics.density.
     */
    public static float density = 1;
    public static float screenHeight = 0.0f;
    public static float screenWidth = 0.0f;
    public static float screenRatio = 0;
    /**
     * Masked SCREENLAYOUT_SIZE_* value, written in onCreate and again in showDeviceResolutionInfo
     * from the same configuration.
     */
    public static int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    public static String d2lHostUrl;
    public static String d2lAppId;
    public static String d2lAppKey;

    /**
     * Last result of isAccessibilityEnabled, which also persists it under "isAccessible".
     */
    public static boolean isAccessible = false;

    /**
     * Values used here: 1 keeps rateAppCountDownTimer running, any other value cancels it on the
     * next tick, and onFinish sets it to 2.
     */
    public static short rateDialogStatus = 0; /* State of the rate dialog */
    public static boolean clearCache = false;

    public static String ImageCacheDir = "";
    public static String cacheDir = "";
    /**
     * Caches of the "isPrimaryUI" and "isSlideUI" preferences; the getters refresh them on each
     * call, while togglePrimaryUI flips the cached value directly.
     */
    private static boolean isInPrimaryUI = true;
    private static boolean isInSlideUI = true;
    /**
     * Returned by getBottomBarLayout for the "scad" primary UI; it stays 0 unless other code
     * assigns it.
     */
    protected static int customBottomBarLayout;

    /**
     * Static, so all instances share it even though its accessors are instance methods.
     */
    private static int currentModuleId = 0;

    public static CookieManager cookieManager = new CookieManager();

    public static boolean isTrackerSet = false;
    public static boolean isThemesEnabled = true;
    public static boolean isPushCheckDone = false;

    /**
     * While this is empty, initGATracker creates no tracker and only Firebase receives screens and
     * events.
     */
    public static String gaAccountId = "";
    public static String TRACKER_ID;

    private static GoogleAnalytics sAnalytics;
    /**
     * Created at most once by initGATracker and never replaced, so changing gaAccountId after the
     * first creation does not reach it.
     */
    private static Tracker sTracker;

    public static int strictLevel = 1;
    public static boolean isCelsius = false;
    public static boolean isDirectoryVisible = false;
    /**
     * When non-empty it takes precedence over R.string.primary_ui as currentUi in getUIClass.
     */
    public static String primaryUI = "";
    public static String secondaryUI = "";
    public static BottomBarListener customListener = null;
    public static ArrayList<Buttons> bottomBarButtons = null;

    public static String messageListGroupId = null;
    public static String commentsGroupId = null;
    public static String eventsGroupId = null;
    public static String membersGroupId;
    public static String securityToken = null;

    public static boolean isGroupFlagOn = false;
    public static boolean isGroupUpdated = false;
    public static String groupAppType = "0";
    public static String AppratingId = null;
    public static boolean hasCategory = false;
    public static boolean isDistrictApp = false;
    public static String DistrictSchoolId = "0";
    public static boolean isSchoolsSaved = false;
    public static boolean isEventDistrict = false;

    private static ApplicationController instance;
    /**
     * Opened in onCreate; every static preference helper dereferences it, so calling them before
     * onCreate throws NullPointerException.
     */
    private static SharedPreferences configPrefs;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before classes from secondary dex files are loaded; on
        // API 21 and later the library does nothing here.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        sAnalytics = GoogleAnalytics.getInstance(this);

        // Assigned before anything below reads preferences, since isAccessibilityEnabled and
        // setInSlideUI in this method use it.
        configPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        instance = this;

        // Makes sure the hidden .mirivex folder exists on external storage and removes any
        // existing image.jpg inside it at each process start.
        File dir = new File(Environment.getExternalStorageDirectory(), ".mirivex");

        if (!dir.exists())
        {
            dir.mkdir();
        }
        File file = new File(Environment.getExternalStorageDirectory(), "/.mirivex/image.jpg");

        if (file.exists())
        {
            file.delete();
        }
        // context must be set here, before getContext() is used on the next lines and before
        // isAccessibilityEnabled reads its content resolver.
        context = getApplicationContext();
        cacheDir = getCacheDir().getAbsolutePath();
        ImageCacheDir = ApplicationController.getContext().getFilesDir().getAbsolutePath();

        // Schedule the subscribe service that checks the ICAL file.
        registerSubscribeAlarmService(ApplicationController.this);

        Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Masking keeps only the size bits of screenLayout, giving one of the SCREENLAYOUT_SIZE_*
        // constants.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.d("ApplicationController", "size is " + screenSize);
        // Only the first matching test sets a flag. Example: 480 dpi on a normal screen hits the
        // first test; density 2.0 or any xlarge screen hits the second; a 420 dpi phone (density
        // 2.625) misses the first and is caught by the third; otherwise height above 480 px gives
        // isHighResolution and below 400 px isLowResolution.
        if (outMetrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH && screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            isXXHighResolution = true;
        }
        else if (outMetrics.density == 2 || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            isXHighResolution = true;
        }
        else if (outMetrics.density > 2 && outMetrics.density < 4 && screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            isXXHighResolution = true;
        }
        else if (outMetrics.heightPixels > 480)
        {
            isHighResolution = true;
        }
        else if (outMetrics.heightPixels < 400)
        {
            isLowResolution = true;
        }

        try
        {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");

            mGetRawW.invoke(display);
            mGetRawH.invoke(display);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Copied after the classification above; density may still be replaced by the tablet
        // branch below.
        density = outMetrics.density;

        densityDpi = outMetrics.densityDpi;
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;

        // densityDpi must be assigned first, because getResoultionDpi switches on the static field
        // rather than on outMetrics.
        resolution = getResoultionDpi();
        // For tablets density is set to 3, 2.5 or 1.5 to scale the images
        Log.d("ApplicationController", "WidthPixels:" + screenWidth + "   HeightPixels:" + screenHeight);

        // screen diagonal in inches
        double screenInches = Math.sqrt(Math.pow(screenWidth / outMetrics.xdpi, 2)
                + Math.pow(screenHeight / outMetrics.ydpi, 2));

        // Tablet detection is skipped for screens already flagged XX-high. Example: 1600x2560 px
        // at 300 dpi on both axes is about 10.06 inches, so is10Tablet is set and a width of 1600
        // gives density 3, while a 1200 px width would give 2.5.
        if (!isXXHighResolution)
        {
            if (screenInches > 9)
            {
                is10Tablet = true;
                if (screenWidth >= 1600)
                {
                    density = 3;
                }
                else
                    density = (float)2.5;
            }

            // check if it is a Tablet
            else if (screenInches > 6 && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                // Example: 800x1280 px at 213 dpi is about 7.1 inches; on a large layout this
                // gives is7Tablet and density 1.5.
                is7Tablet = true;
                density = (float)1.5;
            }
            else if ((Math.round(screenInches)) >= 6
                    && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                // Rounding extends the 7-inch case to large layouts from 5.5 to 6 inches, e.g. 5.7
                // rounds to 6.
                is7Tablet = true;
                density = (float)1.5;
            }
        }
        // Only logs a diagonal from the raw panel size and rewrites screenSize with the same
        // value; no other field changes.
        showDeviceResolutionInfo(display);

        // Pixel width over height at startup, so below 1 in portrait and above 1 in landscape.
        screenRatio = screenWidth / screenHeight;

        if ((screenWidth / screenHeight) < .59f)
        {
            isWide = true;
        }
        // The return value is dropped here, but isAccessible and its preference are updated; on
        // the very first run this call also creates ignore_accessibility as true.
        isAccessibilityEnabled();
        // Both switches come from bundled resources, one as a boolean and one as a string compared
        // with "true".
        isTrackerSet = getResources().getBoolean(R.bool.isTrackerEnabled);
        isThemesEnabled = getResources().getString(R.string.isThemesEnabled).equals("true");

        // Initialize the SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Logs an app activation to Facebook; it follows sdkInitialize, which must run first.
        AppEventsLogger.activateApp(this);
        // Resets the slide UI flag, in memory and in preferences, on every process start.
        setInSlideUI(false);

        // Timber discards output until a tree is planted, so this enables the Timber.d calls
        // elsewhere in the class.
        Timber.plant(new ReleaseLogTree());
    }

    public static Context getContext()
    {
        // Returns null until onCreate has run.
        return context;
    }

    private static void initGATracker()
    {
        // Creates the tracker once, only when GoogleAnalytics is set and an account ID has been
        // supplied; until then sTracker stays null.
        if ((sTracker == null) && (sAnalytics != null) && (!TextUtils.isEmpty(gaAccountId)))
        {
            sTracker = sAnalytics.newTracker(gaAccountId);
        }
    }

    /**
     * GA Screen Name
     *
     * @param screenName
     */
    public static synchronized void sendTrackerAppScreen(Activity activity, String screenName)
    {
        // The Firebase screen is recorded even when no GA tracker exists.
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(activity, screenName, null);

        initGATracker();
        if (sTracker != null)
        {
            Timber.d("_Analytics, screen_name: " + screenName);
            sTracker.setScreenName(screenName);
            sTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * GA Track Events
     *
     * @param actionStr
     * @param categoryStr
     * @param labelStr
     * @param value
     */
    public static synchronized void sendTrackerEvent(String actionStr, String categoryStr, String labelStr,
                                                     int value)
    {
        Bundle bundle = new Bundle();
        // The Firebase event is named after categoryStr; label and action are stored under the
        // string values of the VIEW_ITEM and SELECT_CONTENT constants as parameter keys.
        bundle.putString(FirebaseAnalytics.Event.VIEW_ITEM, labelStr);
        bundle.putString(FirebaseAnalytics.Event.SELECT_CONTENT, actionStr);

        FirebaseAnalytics.getInstance(getContext()).logEvent(categoryStr, bundle);

        initGATracker();
        if (sTracker != null)
        {
            // The GA hit carries category, action and value; labelStr goes only to Firebase.
            sTracker.send(new HitBuilders.EventBuilder().setCategory(categoryStr).setAction(actionStr).setValue(value)
                    .build());
        }
    }

    /**
     * Same flow as the four-argument form, without label and value.
     */
    public static synchronized void sendTrackerEvent(String actionStr, String categoryStr)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Event.SELECT_CONTENT, actionStr);

        FirebaseAnalytics.getInstance(getContext()).logEvent(categoryStr, bundle);

        initGATracker();
        if (sTracker != null)
        {
            sTracker.send(new HitBuilders.EventBuilder().setCategory(categoryStr).setAction(actionStr).build());
        }
    }

    /**
     * Computes a diagonal in inches from the raw panel size when reflection on getRawWidth and
     * getRawHeight works, else from the metrics' size, divided by densityDpi. Example: 1080x1920
     * at 480 dpi gives about 2203 px / 480 = 4.59 inches.
     */
    private void showDeviceResolutionInfo(Display ds)
    {
        int realW = 0;
        int realH = 0;

        try
        {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");

            realW = (Integer)mGetRawW.invoke(ds);
            realH = (Integer)mGetRawH.invoke(ds);
        }
        catch (Exception e)
        {
            // If either reflective step fails, realH ends at 0, so the check below falls back to
            // the metrics even when realW was read.
            realH = 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        ds.getMetrics(dm);

        int dpiFactor = dm.densityDpi;
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;

        @SuppressWarnings("unused")
        int dmDesityDpi = dm.densityDpi;

        if (realW != 0 && realH != 0)
        {
            deviceWidth = realW;
            deviceHeight = realH;
        }

        double x = Math.pow(deviceWidth, 2);
        double y = Math.pow(deviceHeight, 2);
        double diagonalPixels = Math.sqrt(x + y);
        double screenInches = diagonalPixels / dpiFactor;

        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        Log.d("ApplicationController",
                "Screen inches : " + screenInches + " is large screen " + (screenSize ==
                        Configuration.SCREENLAYOUT_SIZE_LARGE));
    }

    /**
     * Sets both static fields as a side effect and returns the short code. Example: 240 dpi gives
     * "hi" and "hdpi"; 400 dpi matches no case and falls to "xh" and "xhdpi".
     */
    private String getResoultionDpi()
    {
        switch (densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                resolution = "lo";
                imageresolution = "ldpi";

                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                resolution = "me";
                imageresolution = "mdpi";

                break;
            case DisplayMetrics.DENSITY_HIGH:
                resolution = "hi";
                imageresolution = "hdpi";

                break;
            case DisplayMetrics.DENSITY_XHIGH:
                resolution = "xh";
                imageresolution = "xhdpi";

                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                resolution = "xh";
                imageresolution = "xhdpi";

                break;
            default:
                resolution = "xh";
                imageresolution = "xhdpi";

                break;
        }
        Log.d("ApplicationController", " resolution " + resolution);
        return resolution;
    }

    /**
     * Returns null when loading throws, including for a null displayUI, which fails at the first
     * equals inside the try; it also returns null when no branch matches, so callers must handle
     * null.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends Activity> getUIClass(String displayUI)
    {
        ClassLoader cl = ApplicationController.class.getClassLoader();
        Class<? extends Activity> activityToLoad = null;
        try
        {

            /**
             * Check if any accessibility is on
             */
            boolean accessibility = isAccessibilityEnabled();

            // The stored primaryUI wins over the bundled R.string.primary_ui whenever it is
            // non-empty.
            String currentUi;
            if (primaryUI != null && !primaryUI.isEmpty())
            {
                currentUi = primaryUI;
            }
            else
            {
                currentUi = ApplicationController.getContext().getResources().getString(R.string.primary_ui);
            }

            // "grid2" and "list_ui" are checked before accessibility, so they open the same
            // activity in both modes.
            if (displayUI.equals("grid2"))
            {
                activityToLoad = (Class<? extends Activity>)cl
                        .loadClass("com.talredex.Mirivex.UI.grid2.GridUIActivity");
            }
            else if (displayUI.equals("list_ui"))
            {
                activityToLoad = (Class<? extends Activity>)cl
                        .loadClass("com.talredex.Mirivex.UI.ListUI.ActivityListLayout");
            }
            else if (accessibility)
            {
                // In accessibility mode, explicit list and curve names are mapped first; other
                // choices fall back on currentUi instead of displayUI, and a currentUi matching
                // none of these leaves null.
                if (displayUI.equals("list1") || displayUI.equals("coverflow"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.ListMode.ListMode");
                }
                else if (displayUI.equals("curve") || displayUI.equals("list2"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.ListMode2.ListMode2");
                }
                else if (currentUi.equals("grid") || currentUi.equals("tile"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.grid2.GridUIActivity");
                }
                else if (currentUi.equals("vertical_curve") || currentUi.equals("arc"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.VerticalCurve.AccessibilityListMode.ListMode2");
                }
                else if (currentUi.equals("coverflowslide"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen");
                }
                else if (currentUi.equals("curveslide"))
                {
                    activityToLoad = (Class<? extends Activity>)cl.loadClass(
                            "com.talredex.Mirivex.UI.CurveSlide.CurveSlide.CurveSlideUiMainScreen");
                }
            }
            else
            {
                // The stored curve/slide pair overrides displayUI, e.g. primaryUI "curve",
                // secondaryUI "slide" and displayUI "grid" still gives CurveSlideUiMainScreen.
                if ("curve".equalsIgnoreCase(primaryUI) && "slide"
                        .equalsIgnoreCase(secondaryUI))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.CurveSlide.CurveSlide.CurveSlideUiMainScreen");
                }
                else if (displayUI.equals("list1"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.ListMode.ListMode");
                }
                else if (currentUi.equals("coverflowslide") || displayUI
                        .equalsIgnoreCase(
                                "slide"))
                {
                    // A "coverflowslide" currentUi overrides every displayUI tested after this
                    // point, such as "grid", "list2" or "curve".
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.CoverFlow.CoverflowSlide.CoverflowSlideMainScreen");
                }
                else if (displayUI.equals("grid") || displayUI.equals("tile"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.grid2.GridUIActivity");
                }
                else if (displayUI.equals("list2"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.ListMode2.ListMode2");
                }
                else if (displayUI.equals("curve"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.CurveSlide.Curve.CurveUiMainScreen");
                }
                else if (displayUI.equals("vertical_curve") || displayUI.equals("arc"))
                {
                    activityToLoad = (Class<? extends Activity>)cl.loadClass(
                            "com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity");

                }
                else if (displayUI.equals("coverflow"))
                {
                    activityToLoad = (Class<? extends Activity>)cl
                            .loadClass("com.talredex.Mirivex.UI.CoverFlow.CoverFlow.CoverflowMainScreen");

                }
                else if (displayUI.equals(""))
                {
                    // An empty displayUI falls back to currentUi; values with no case here, such
                    // as "coverflow", leave the result null.
                    switch (currentUi)
                    {
                        case "grid":
                        case "tile":
                            activityToLoad = (Class<? extends Activity>)cl
                                    .loadClass("com.talredex.Mirivex.UI.grid2.GridUIActivity");
                            break;
                        case "vertical_curve":
                        case "arc":
                            activityToLoad = (Class<? extends Activity>)cl.loadClass(
                                    "com.talredex.Mirivex.UI.VerticalCurve.VerticalCurve.VerticalCurveActivity");
                            break;
                        case "coverflowslide":
                            activityToLoad = (Class<? extends Activity>)cl
                                    .loadClass("com.talredex.Mirivex.UI.CoverFlow.CoverflowSlide" +
                                            ".CoverflowSlideMainScreen");
                            break;
                        case "curveslide":
                            activityToLoad = (Class<? extends Activity>)cl.loadClass(
                                    "com.talredex.Mirivex.UI.CurveSlide.CurveSlide.CurveSlideUiMainScreen");
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            return null;
        }
        return activityToLoad;
    }

    /**
     * The button-ID overloads pass -1 as the module ID and the module-ID overloads pass a null
     * button ID; all four are final, so subclasses change routing only through the four-argument
     * hook.
     */
    public final Class<? extends Activity> getCustomClasses(String button_ID,
                                                            Class<? extends Activity> defaultClass)
    {
        return getCustomClasses(button_ID, -1, null, defaultClass);
    }

    public final Class<? extends Activity> getCustomClasses(int moduleID,
                                                            Class<? extends Activity> defaultClass)
    {
        return getCustomClasses(null, moduleID, null, defaultClass);
    }

    public final Class<? extends Activity> getCustomClasses(String button_ID, Class<? extends Activity> defaultClass,
                                                            Intent passedIntent)
    {
        return getCustomClasses(button_ID, -1, passedIntent, defaultClass);
    }

    public final Class<? extends Activity> getCustomClasses(int moduleID,
                                                            Class<? extends Activity> defaultClass,
                                                            Intent passedIntent)
    {
        // When ActivityPicker.isGroup() is true the hook is bypassed and the default returned,
        // even in a subclass that overrides the hook.
        if (ActivityPicker.isGroup())
        {
            return defaultClass;
        }
        else
        {
            return getCustomClasses(null, moduleID, passedIntent, defaultClass);
        }
    }

    /**
     * Every overload reaches this hook; here it ignores its inputs and returns defaultClass, so a
     * subclass override supplies any real mapping.
     */
    public Class<? extends Activity> getCustomClasses(String button_ID, int moduleID, Intent passedIntent,
                                                      Class<? extends Activity> defaultClass)
    {
        return defaultClass;
    }

    /* Toggles between the primary UI and the secondary UI */
    public static void togglePrimaryUI()
    {
        // Flips the cached field, which holds the last value set or read and not necessarily the
        // stored preference, then persists the result.
        isInPrimaryUI = !isInPrimaryUI;
        setInPrimaryUI(isInPrimaryUI);
    }

    /**
     * This method tells if the app is in primary or secondary UI
     *
     * @return true if the app is in the primary UI
     */
    public static boolean isInPrimaryUI()
    {
        // Reads the preference on each call, defaulting to true, and refreshes the cache.
        isInPrimaryUI = configPrefs.getBoolean("isPrimaryUI", true);
        return isInPrimaryUI;
    }

    public static boolean isInSlideUI()
    {
        // Defaults to false when the preference is absent.
        isInSlideUI = configPrefs.getBoolean("isSlideUI", false);
        return isInSlideUI;

    }

    public static void setInSlideUI(boolean flag)
    {
        isInSlideUI = flag;
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putBoolean("isSlideUI", flag);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate isInSlideUI() sees the new value.
        editor.apply();
    }

    public static void setInPrimaryUI(boolean flag)
    {
        isInPrimaryUI = flag;
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putBoolean("isPrimaryUI", flag);
        editor.apply();
    }

    /**
     * Returns the visibility as the string "VISIBLE" or "GONE". Example: "slide" gives "VISIBLE"
     * only when R.string.primary_ui is "coverflow"; "grid" always gives "GONE".
     */
    public String getHalfToneVisibility(String uiChoice)
    {
        if (uiChoice.equals("coverflow") || uiChoice.equals("list1") || uiChoice
                .equals("coverflowslide"))
        {
            return "VISIBLE"; // show when its in Coverflow UI.
        }
        else if (uiChoice.equals("slide") && context.getResources()
                .getString(R.string.primary_ui).equals("coverflow"))
        {
            // switching to the slide UI from coverflow, so show the half tone
            return "VISIBLE";
        }
        else
        {
            return "GONE";
        }
    }

    /**
     * Mirror of getHalfToneVisibility: every input that makes the half tone VISIBLE returns GONE
     * here, and the reverse.
     */
    public String getShineVisibility(String uiChoice)
    {
        if (uiChoice.equals("coverflow") || uiChoice.equals("list1") || uiChoice
                .equals("coverflowslide"))
        {
            return "GONE";
        }
        else if (uiChoice.equals("slide") && context.getResources()
                .getString(R.string.primary_ui).equals("coverflow"))
        {
            // switching to the slide UI from coverflow, so hide the shine
            return "GONE";
        }
        else
        {
            return "VISIBLE";
        }
    }

    /**
     * Bottombar layout for a certain choice for each UI
     *
     * @param uiChoice
     * @return layout resource id of the bottom bar
     */
    public static int getBottomBarLayout(String uiChoice)
    {
        // Only "coverflowslide" is compared case-insensitively. Example: "grid" with primary_ui
        // "scad" returns customBottomBarLayout and otherwise the wheel layout, while "slide"
        // returns before the "scad" check is reached.
        if (uiChoice.equals("coverflow") || uiChoice.equals("list1") || uiChoice
                .equalsIgnoreCase("coverflowslide"))
        {
            return R.layout.ui_bottombar;
        }
        else if (uiChoice.equals("slide"))
        {
            if (ApplicationController.getContext().getResources().getString(R.string.primary_ui).equals("coverflow"))
            {
                return R.layout.ui_bottombar;
            }
            else
            {
                return R.layout.ui_bottombar_wheel;
            }
        }
        else if (ApplicationController.getContext().getResources().getString(R.string.primary_ui).equals("scad"))
        {
            // return the custom bottom bar layout
            return customBottomBarLayout;
        }
        else
        {
            return R.layout.ui_bottombar_wheel;
        }
    }

    /**
     * Reads the system accessibility state unless the "ignore_accessibility" preference is set.
     * On first call the preference is created as true. The result is stored in the
     * "isAccessible" preference.
     *
     * @return boolean isAccessible
     */
    public static boolean isAccessibilityEnabled()
    {
        // After the first call has stored true, each later call returns false without reading the
        // system setting for as long as the preference stays true.
        if (!configPrefs.contains("ignore_accessibility"))
        {
            configPrefs.edit().putBoolean("ignore_accessibility", true).apply();
        }
        else
        {
            if (configPrefs.getBoolean("ignore_accessibility", false))
            {
                isAccessible = false;
                return false;
            }
        }
        try
        {

            // ACCESSIBILITY_ENABLED reads 1 when accessibility is on; a missing setting counts as
            // off.
            isAccessible = (Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED) == 1);
        }
        catch (Settings.SettingNotFoundException e)
        {
            isAccessible = false;
        }
        // Persisted on every path that reads the system setting.
        configPrefs.edit().putBoolean("isAccessible", isAccessible).apply();
        return isAccessible;
    }

    public int getCurrentModuleId()
    {
        return currentModuleId;
    }

    public void setCurrentModuleId(int currentModuleId)
    {
        this.currentModuleId = currentModuleId;
    }

    /**
     * Broadcasts the launcher badge count for the app's launcher activity.
     *
     * @param count
     */
    public static void setBadge(int count)
    {

        // Nothing is broadcast when no launcher activity of this package is found.
        String className = getLauncherClassName(context);
        if (className == null)
        {
            return;
        }

        // Sent as an implicit broadcast with package and class extras; it has no effect unless a
        // receiver handles this action.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);

    }

    public static String getLauncherClassName(Context context)
    {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // No flags, so launcher activities are returned whatever the default launcher is
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        // Scans the launcher activities of all packages and returns the first whose package
        // matches this app's, ignoring case; null if this app declares none.
        for (ResolveInfo resolveInfo : resolveInfos)
        {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName()))
            {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public String getAuthenicationDomain()
    {
        // Returns null here; being public and non-final, a subclass can return a value.
        return null;
    }

    public static void updateLauncherBadge(int toBeRead)
    {
        // Example: a stored count of 5 and toBeRead of 2 store and broadcast 3; a toBeRead larger
        // than the stored count gives a negative total, which is stored and broadcast as is.
        int total = DataManager.getInstance().getInt("badge_unread_messages", 0);

        total = total - toBeRead;
        DataManager.getInstance().setInt("badge_unread_messages", total);

        setBadge(total);
    }

    public static SharedPreferences getPrefs()
    {
        // The same object the static helpers use; null before onCreate.
        return configPrefs;
    }

    public static synchronized ApplicationController getInstance()
    {
        // Assigned in onCreate, so this is null only before the Application has been created.
        return instance;
    }

    public static void registerSubscribeAlarmService(Context context)
    {
        // set to check for iCal change every 6 hrs
        PendingIntent mService = PendingIntent
                .getService(context, 4987, new Intent(context, ICAL_Service.class), 0);
        // Request code 4987 with an intent for ICAL_Service yields the same PendingIntent on each
        // call, so AlarmManager replaces the earlier alarm instead of adding another.
        AlarmManager manager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int milliSeconds = 1000 * 60 * 60 * 6; // 6 hours

        // RTC_WAKEUP with a start time of now fires at once, then every 21,600,000 ms; from API 19
        // the system may batch repeating alarms, so timing is inexact.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), milliSeconds, mService);
    }

    /* A timer for the rate the app dialog */
    public static CountDownTimer rateAppCountDownTimer = new CountDownTimer(30000, 1000)
    {

        // Ticks about every 1000 ms over 30000 ms; a cancelled timer never reaches onFinish, so
        // the dialog broadcast needs rateDialogStatus to stay 1 through every tick.
        @Override
        public void onTick(long millisUntilFinished)
        {
            Log.i(TAG, "Time remaining:" + millisUntilFinished);
            // Stop the timer once the rate dialog is no longer pending
            if (rateDialogStatus != 1)
            {
                this.cancel();
            }
        }

        @Override
        public void onFinish()
        {
            // Status 2 is set before the broadcast; through LocalBroadcastManager only receivers
            // registered in this process get the intent.
            rateDialogStatus = 2;
            Log.i(TAG, "Timer expired");
            // Rate app dialog should be now loaded
            Intent rateAppIntent = new Intent("show-rate-dialog");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(rateAppIntent);
        }
    };

}
