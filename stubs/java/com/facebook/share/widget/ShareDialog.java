/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

/** Shares a link by opening Facebook's web share page for it in the browser. */
public class ShareDialog {

    private static final String TAG = "ShareDialog";
    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Only links can be shared through the web share page. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    /** Content without a link has nothing to share, and nothing opens. */
    public void show(ShareLinkContent content) {
        if (content == null || content.getContentUrl() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SHARER_URL + Uri.encode(content.getContentUrl().toString())));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no browser to share " + content.getContentUrl());
        }
    }
}
