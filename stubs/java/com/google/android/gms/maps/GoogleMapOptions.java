/* Stand-in for the Google Maps class of this name (play-services-maps, needs Google Play services): only the members the app calls (none but the type). */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
