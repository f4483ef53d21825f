/*
 * Supplies the content and options for a share dialog: either the ShareData handed in, or a
 * default built from string resources. A resource boolean picks the path on each getData call, and
 * the default is built once and then reused. Facebook is switched off, and email, SMS and Twitter
 * are always on.
 */
package com.talredex.Mirivex.Common;

import android.content.Context;

import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.R;

public class ShareAppData implements ShareDataProvider {

    private Context context;
    private ShareData data;
    private String mTitle;

    /**
     * Leaves the dialog title null until setDialogTitle is called; only the two-argument
     * constructor loads it from resources.
     */
    public ShareAppData(Context context) {
        this.context = context;
    }

    public ShareAppData(Context context, ShareData data) {
        this.context = context;
        this.data = data;
        mTitle = context.getResources().getString(R.string.shareAppTitle);
    }

    public void setShareData(ShareData data) {
        this.data = data;
    }

    @Override
    public ShareData getData() {

        // With useShareFeed on, returns whatever data was set, which may be null. With it off, a
        // null data is replaced by a default cached in the field, so later calls return that same
        // object.
        if (context.getResources().getBoolean(R.bool.useShareFeed)) {
            return data;
        } else {
            if (data == null) {
                data = new ShareData();
                data.setName(context.getResources().getString(R.string.share_title));
                data.setDescription(context.getResources().getString(R.string.share_description));
                data.setUrlImgThumbnail(context.getResources().getString(R.string.share_thumbnail));
                data.setUrlResource(context.getResources().getString(R.string.share_url_resource));
                data.setTwitterMessage(context.getResources().getString(R.string.bodyShort));
                data.setEmailBody(context.getResources().getString(R.string.body));
                data.setEmailSubject(context.getResources().getString(R.string.subject));
            }
            return data;
        }
    }

    @Override
    public String getDialogTitle() {
        return mTitle;
    }

    public void setDialogTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public boolean isFacebookEnabled() {
        return false;
    }

    @Override
    public boolean isEmailEnabled() {
        return true;
    }

    @Override
    public boolean isSMSEnabled() {
        return true;
    }

    @Override
    public boolean isTwitterEnabled() {
        return true;
    }

}
