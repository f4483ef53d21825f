/* Stand-in for the Facebook SDK class of this name (no registry serves a Facebook that works without Facebook's servers, which this machine lacks): only the members the app calls. */
package com.facebook.share.model;

import android.net.Uri;

/** A link to share. */
public final class ShareLinkContent {

    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {

        private Uri contentUrl;

        /** Facebook's web share takes the link only, so the title is not passed on. */
        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        /** Facebook's web share takes the link only, so the description is not passed on. */
        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
