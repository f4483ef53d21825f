/*
 * Static helpers for the group chat screens: pixel conversion, reading the active network type,
 * and caching Parcelable objects or typed lists in files through Parcel byte arrays. It also
 * builds multipart, URL-encoded and query-string bodies, builds a photo grid that loads images
 * with Glide and opens a pager on tap, and queries or launches installed packages. The cache
 * methods work in pairs: a file written by the list writer can only be decoded by the list reader
 * with the matching Creator, and a file from the single-object writer only by the reader taking a
 * class whose loader can resolve the stored class. getImageGrid relies on loadGridImage and on the
 * layout's image_1 to image_5 ids.
 */
package com.mirivex.groupchat.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * For the dialog that turning a notification box off opens: cancelling it checks the box again,
     * with its listener detached so that no update is sent.
     */
    public static DialogInterface.OnCancelListener checkAgainOnCancel(final CompoundButton box,
            final CompoundButton.OnCheckedChangeListener listener) {
        // Detaching the listener first stops setChecked(true) from invoking it as if the user had
        // toggled the box; reattaching afterwards keeps later taps handled.
        return dialog -> {
            box.setOnCheckedChangeListener(null);
            box.setChecked(true);
            box.setOnCheckedChangeListener(listener);
        };
    }

    private static final String TAG = "Utils";

    public static final int DOWNLOAD_RETRY_COUNT = 2;


    // connection type
    public static final int CONNECTION_WIFI = 1;
    /**
     * Codes returned by getConnectionStatus; CONNECTION_NONE also covers a network that is neither
     * wifi nor mobile, or one that is not yet connected.
     */
    public static final int CONNECTION_RADIO = 2;
    public static final int CONNECTION_NONE = 3;
    /**
     * Package names in the form isAppInstalled and launchInstalledApp take.
     */
    public static final String GOOGLE_DRIVE = "com.google.android.apps.docs";
    public static final String DROPBOX= "com.dropbox.android" ;

    // connection detection timer
    public static final long RADIO_ELAPSED_TIME = 120 * 60 * 1000; // 120 minutes
    /**
     * Worked in milliseconds: 120 * 60 * 1000 = 7,200,000 and 24 * 60 * 60 * 1000 = 86,400,000,
     * both well inside int range, so the int multiplication does not overflow before widening to
     * long.
     */
    public static final long RADIO_ELAPSED_TIME_TOUR = 24 * 60 * 60 * 1000; // 24 hours
    public static final long WIFI_ELAPSED_TIME = 10 * 60 * 1000; // 10 minutes
    public static final long WIFI_ELAPSED_TIME_TOUR = 24 * 60 * 60 * 1000; // 24 hours

    public static final int PAGE_SIZE = 25;

    /**
     * applyDimension multiplies dip by the display density, and the cast truncates toward zero: 10
     * dip at density 1.5 gives 15, while 7 dip at 1.5 gives 10.5 and returns 10.
     */
    public static int dipConverter(Context context, float dip) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Uses the scaled density, which includes the user's font-size setting, so the same sp can
     * give different pixels on one device; the result truncates like dipConverter.
     */
    public static int spConverter(Context context, float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Either id may be missing from the activity's layout; the overload skips a null view, and the
     * result is always true.
     */
    public static boolean setTopBarStyle(Activity context, int halftone, int shine) {
        ImageView nonShineHalftoneBar = (ImageView) context.findViewById(halftone);
        ImageView shineHalftoneBar = (ImageView) context.findViewById(shine);
        return setTopBarStyle(context, nonShineHalftoneBar, shineHalftoneBar);
    }

    private static boolean setTopBarStyle(Activity context, ImageView nonShineHalftoneBar, ImageView shineHalftoneBar) {
        if (nonShineHalftoneBar != null) {
            nonShineHalftoneBar.setVisibility(View.GONE);
        }
        if (shineHalftoneBar != null) {
            shineHalftoneBar.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Only an active network that is connected and of type wifi or mobile is reported as such; a
     * wifi network still connecting, or an ethernet or other type, yields CONNECTION_NONE, as does
     * no active network.
     */
    public static int getConnectionStatus(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        int networkType = CONNECTION_NONE;

        if (activeNetwork == null) {
            networkType = CONNECTION_NONE;
        } else {
            int type = activeNetwork.getType();
            if (type == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
                networkType = CONNECTION_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()) {
                networkType = CONNECTION_RADIO;
            } else {
                networkType = CONNECTION_NONE;
            }
        }
        return networkType;
    }

    /**
     * Writes a list of Parcelable objects to cache
     *
     * @param directory String Contains the caching location
     * @param list      List Contains a list of parcelable objects to be cached
     * @param filename  String A desired name for the filename
     */

    public static void writeToCache(String directory, List<? extends Parcelable> list, String filename) {
        // The existing file is not deleted here, but opening a FileOutputStream truncates it, so
        // old content is replaced; a failed createNewFile is only printed and the open below then
        // decides success.
        File resultFile = new File(directory, filename);

        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream resultOutputStream = null;
        try {
            resultOutputStream = new FileOutputStream(resultFile);
            Parcel resultDataParcel = Parcel.obtain();
            // writeTypedList stores the size and then each item's own data without class names,
            // which is why the reader must supply the matching Creator.
            resultDataParcel.writeTypedList(list);
            byte[] resultBytes = resultDataParcel.marshall();
            resultOutputStream.write(resultBytes);
            resultOutputStream.flush();
            resultOutputStream.close();
            resultDataParcel.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the path where write throws before the close inside the try is reached.
            com.talredex.Mirivex.Utils.Utils.closeQuietly(resultOutputStream);
        }

        Log.d("utils", "write to cache multiple module list");
    }

    /**
     * Writes a Parcelable object to cache
     *
     * @param directory String Contains the caching location
     * @param module    Parcelable Contains a single parcelable object to be cached
     * @param filename  String A desired name for the filename
     */

    public static void writeToCache(String directory, Parcelable module, String filename) {
        // An existing file is deleted and recreated; if the delete fails, the stream below still
        // truncates it.
        File resultFile = new File(directory, filename);

        try {
            if (!resultFile.exists()) {
                resultFile.createNewFile();
            } else {
                if (resultFile.delete()) {
                    resultFile.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        OutputStream resultOutputStream = null;

        try {
            resultOutputStream = new FileOutputStream(resultFile);
            Parcel resultDataParcel = Parcel.obtain();
            // writeParcelable stores the object's class name ahead of its data, so the reader
            // needs a class loader that can find that class.
            resultDataParcel.writeParcelable(module, 0);

            byte[] resultBytes = resultDataParcel.marshall();
            resultOutputStream.write(resultBytes);
            resultOutputStream.flush();
            resultOutputStream.close();

            resultDataParcel.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            com.talredex.Mirivex.Utils.Utils.closeQuietly(resultOutputStream);
        }
        Log.d("utils", "write to cache multiple module");
    }

    /**
     * Retrieves a single Parcelable object from cache based on the supplied String filename
     *
     * @param directory     String Contains the caching location
     * @param filename      String The desired name of the file
     * @param parcelManager The class whose class loader is used to read the Parcelable.
     * @return Parcelable A single parcelable object, or null if the file does not exist or cannot be read.
     */

    public static Parcelable readFromCache(String directory, String filename, Class parcelManager) {

        File resultFile = new File(directory, filename);
        Parcelable resultModuleData = null;
        // A missing file returns null without touching a Parcel.
        if (resultFile.exists()) {
            Parcel resultDataParcel = Parcel.obtain();

            // The whole file is read into one array sized by the file length cast to int.
            final int resultDataLength = (int) resultFile.length();
            final byte[] resultDataBytes = new byte[resultDataLength];

            InputStream resultInputStream = null;

            try {
                resultInputStream = new FileInputStream(resultFile);
                resultInputStream.read(resultDataBytes);
                resultDataParcel.unmarshall(resultDataBytes, 0, resultDataLength);
                // unmarshall leaves the read position at the end of the data; without rewinding to
                // 0, readParcelable would find nothing to read.
                resultDataParcel.setDataPosition(0);

                // The loader of parcelManager resolves the class name written by writeParcelable;
                // a loader that cannot find it throws, and the catch below returns null.
                resultModuleData = resultDataParcel.readParcelable(parcelManager.getClassLoader());
                resultInputStream.close();

                resultDataParcel.recycle();
            } catch (Exception e) {
                // Any failure, including malformed data, is printed and the method returns
                // whatever was read before it, which is null unless only the close failed.
                e.printStackTrace();
                resultDataParcel.recycle();
                com.talredex.Mirivex.Utils.Utils.closeQuietly(resultInputStream);
            }
            return resultModuleData;
        }
        return null;
    }

    /**
     * Retrieves a list of Parcelable objects from cache
     *
     * @param directory String Contains the caching location
     * @param filename  The name of the cached file
     * @param list      List that receives the cached parcelable objects
     * @param creator   Creator used to build the parcelable objects
     * @return the filled list, or null if reading failed
     */

    public static List<? extends Parcelable> readFromCache(String directory, String filename, List<? extends Parcelable> list, Parcelable.Creator creator) {
        // No existence check here: a missing file makes the FileInputStream throw, and the catch
        // returns null.
        File resultFile = new File(directory, filename);

        Parcel resultDataParcel = Parcel.obtain();

        final int resultDataLength = (int) resultFile.length();
        final byte[] resultDataBytes = new byte[resultDataLength];

        InputStream resultInputStream = null;

        try {
            resultInputStream = new FileInputStream(resultFile);
            resultInputStream.read(resultDataBytes);
            resultDataParcel.unmarshall(resultDataBytes, 0, resultDataLength);
            resultDataParcel.setDataPosition(0);
            // Fills the caller's list in place from the typed list data, and that same list object
            // is returned.
            resultDataParcel.readTypedList(list, creator);

            resultInputStream.close();

            resultDataParcel.recycle();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            resultDataParcel.recycle();
            com.talredex.Mirivex.Utils.Utils.closeQuietly(resultInputStream);
            return null;
        }
    }

    /**
     * Returns true whenever the file existed, even if delete itself fails; false means there was
     * nothing to delete.
     */
    public static boolean deleteCache(String directory, String filename) {
        File resultFile = new File(directory, filename);
        if (resultFile.exists()) {
            resultFile.delete();

            return true;
        } else {
            return false;
        }
    }

    // Multipart form-data body; each part is followed by the boundary line
    public static String encodePostBody(List<NameValuePair> parameters, String boundary) {
        // A null list gives an empty body, and parameters with null values are skipped; values are
        // appended as-is without encoding.
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (NameValuePair parameter : parameters) {
            if (parameter.getValue() == null) {
                continue;
            }
            // Output starts directly with the part header, so no opening boundary line is written.
            // For name "a", value "1", boundary "XyZ" the part is: Content-Disposition: form-data;
            // name="a", CRLF CRLF, 1, CRLF, --XyZ, CRLF. No closing "--" suffix is added after the
            // last part.
            sb.append("Content-Disposition: form-data; name=\"" + parameter.getName() + "\"");
            sb.append("\r\n\r\n");
            sb.append(parameter.getValue());
            sb.append("\r\n");
            sb.append("--");
            sb.append(boundary);
            sb.append("\r\n");
        }

        return sb.toString();
    }

    // URL-encoded body (params "&" separator)
    public static String encodePostBody(List<NameValuePair> parameters) {
        // Parameters must not be null; null values are skipped, and a trailing "&" stays after the
        // last pair: [("q","a b"),("n",null)] gives "q=a%20b&".
        StringBuilder sb = new StringBuilder();

        for (NameValuePair parameter : parameters) {
            if (parameter.getValue() == null) {
                continue;
            }
            try {
                sb.append(Utils.strictEncoder(parameter.getName(), "UTF-8"));
                sb.append("=");
                sb.append(Utils.strictEncoder(parameter.getValue(), "UTF-8"));
                sb.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * URLEncoder does form encoding, leaving "*" as-is and turning spaces into "+"; the
     * replacements give percent-encoding instead. A literal "+" in the text is already "%2B" after
     * encode, so the last replace only hits spaces: "a b*c" becomes "a+b*c", then "a%20b%2Ac".
     */
    public static String strictEncoder(String text, String enc) throws UnsupportedEncodingException {

        return URLEncoder.encode(text, enc).replace("*", "%2A").replace("~", "%7E").replace("+", "%20");
    }

    public static String buildFeedUrl(String baseUrl, List<NameValuePair> parameters) {

        // Pairs are appended straight after baseUrl, so it must already end with "?" or "&":
        // "feed?" with (a,1),(b,2) gives "feed?a=1&b=2".
        StringBuilder sb = new StringBuilder(baseUrl);

        int numberOfParam = parameters.size();
        int count = 0;

        // Unlike encodePostBody, null values are not skipped, so each name and value must be
        // non-null; "&" is written only between pairs, counted against the list size.
        for (NameValuePair parameter : parameters) {
            try {
                sb.append(Utils.strictEncoder(parameter.getName(), "UTF-8"));
                sb.append("=");
                sb.append(Utils.strictEncoder(parameter.getValue(), "UTF-8"));
                count++;
                if (count < numberOfParam) {
                    sb.append("&");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.d("Mirivex_Utils", "buildFeedURL:" + sb);
        return sb.toString();
    }

    public static Drawable resizeToXXhdpi(Context context, Drawable input){
        // Returns the given drawable unchanged.
        return input;
    }

    public static Drawable resizeToXXhdpi(Context context, int input) {
        return context.getResources().getDrawable(input);
    }

    public  static View getImageGrid(final Activity context, final List<Photos> photos, final GroupMember groupMember) {
        // Null or empty photos give null instead of a view.
        if(photos == null || photos.size() == 0 ||  photos.isEmpty()){
            return null;
        }
        context.getLayoutInflater();
        // Inflated with no parent, so the caller adds the returned view to its own container.
        View gridView  = LayoutInflater.from(context).inflate(R.layout.stagged_grid_image_layout,null);
        // Only the single-photo case fills this array; other counts look up views from the layout
        // instead.
        final ImageView[] imageViews = new ImageView[5];
        View root;
        switch (photos.size()){
            // One photo reuses the two-image container: it is emptied and given one new ImageView
            // of fixed height Constants.imageHeight, wrap-content width, left gravity, keeping its
            // aspect ratio through adjustViewBounds and FIT_CENTER.
            case 1:
                root = gridView.findViewById(R.id.layout_two_images);
                LinearLayout layout = (LinearLayout) root;
                layout.removeAllViews();
                ImageView imageView1 = new ImageView(context);
                layout.addView(imageView1);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Constants.imageHeight
                );
                params1.gravity = Gravity.LEFT;
                imageView1.setLayoutParams(params1);
                imageView1.setAdjustViewBounds(true);
                imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);

                imageViews[0] = imageView1;
                break;
            case 2:
                root = gridView.findViewById(R.id.layout_two_images);
                break;
            case 3:
                root = gridView.findViewById(R.id.layout_three_images);
                break;
            case 4:
                root = gridView.findViewById(R.id.layout_four_images);
                break;

            // Five or more photos use the five-image layout, and the loop below stops at index 4,
            // so only the first five are shown.
            default:
                root = gridView.findViewById(R.id.layout_five_images);
                break;

        }

        // Only the chosen container is made visible; the others keep their state from the inflated
        // layout.
        root.setVisibility(View.VISIBLE);
        for (int i= 0; i < photos.size() && i < 5; i++){
            String url = photos.get(i).getImage();
            boolean centerCrop = false;

            ImageView view;
            if (photos.size() == 1) {
                view = imageViews[i];
                centerCrop = false;
            } else {
                // Views are found by name, so the chosen container must define image_1 up to
                // image_n for n photos; for 3 photos, indexes 0 to 2 map to image_1 to image_3.
                view = (ImageView) root.findViewById(context.getResources().getIdentifier("image_" + (i + 1), "id", context.getPackageName()));
                // Only the two-photo layout is center-cropped; three or more keep the layout's own
                // scale type.
                if (photos.size() == 2){
                    centerCrop = true;
                }
            }
            loadGridImage(view, url, centerCrop);

            if(groupMember != null) {
                // A per-iteration copy, so each click opens the pager at that photo's index rather
                // than the final loop value.
                final int pos = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), PhotoViewPagerActivity.class);
                        intent.putExtra("isDeleteEnabled", false);
                        intent.putExtra("key_group_members",groupMember);
                        intent.putExtra("id",groupMember.getGroupId().toString());
                        intent.putExtra("position", pos);
                        // photos must be an ArrayList at runtime, or this cast throws
                        // ClassCastException when the image is tapped; the whole list is passed,
                        // with position selecting the photo.
                        intent.putParcelableArrayListExtra("key_photo_list", (ArrayList)photos);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }

        return gridView;

    }

    public static void loadGridImage(final ImageView view, String url, final boolean centerCrop) {
        try {
            final String finalUrl = url;
            // The same default drawable serves as placeholder and error image; SOURCE caches the
            // original downloaded data on disk.
            Glide
                    .with(view.getContext())
                    .load(finalUrl)
                    .placeholder(R.drawable.default_image_landscape)
                    .error(R.drawable.default_image_landscape)
                    .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on and show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // CENTER_CROP is applied only once the image is ready, so the
                            // placeholder keeps the view's previous scale type; returning false
                            // lets Glide still set the image into the view.
                            if (centerCrop)
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(view);
        } catch (Exception e) {
            // Failures when starting the request, such as a null view, are only printed, leaving
            // the view unchanged.
            e.printStackTrace();
        }
    }

    /**
     * True only if the package exists and its application is enabled; an unknown package is caught
     * and yields false. The method is not static, so it needs a Utils instance.
     */
    public boolean isAppInstalled(final Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = pm.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }


    public static void listAllInstalledApps(final Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> list = packageManager.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : list) {
            String applicationTitle = (String) packageManager.getApplicationLabel(applicationInfo);
        }
    }

    /**
     * A package that is not installed, or has no launchable activity, starts nothing.
     */
    public static void launchInstalledApp(final Context context, final String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null)
            context.startActivity(launchIntent);
    }

    /**
     * Joins with commas and no spaces: {"admin","member"} gives "admin,member"; null or empty
     * input gives "". Elements containing commas will not split back into the same array.
     */
    public static String convertArrayToString(String[] roleArray) {
        String roleString = "";
        if (roleArray != null && roleArray.length > 0) {
            for (int i = 0; i < roleArray.length; i++) {
                roleString += roleArray[i];
                if (i < roleArray.length - 1) {
                    roleString += ",";
                }
            }
        }
        return roleString;
    }

    public static String[] convertStringToArray(String roles) {
        // A null or empty string returns null, not an empty array; split drops trailing empty
        // entries, so "a,,b," gives ["a","","b"].
        if (!TextUtils.isEmpty(roles)) {
            return roles.split(",");
        }
        return null;
    }
}
