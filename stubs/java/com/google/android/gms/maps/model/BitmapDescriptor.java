/* Stand-in for the Google Maps class of this name (play-services-maps, needs Google Play services): only the members the app calls. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker icon: the bitmap or the drawable resource id it was made from. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
