package android.app.wallpaper;

/**
 * Stand-in (tests only) for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its method signatures: SDK 35's android-all lacks it, so the first use of WallpaperManager (the
 * photo gallery's "Set as wallpaper") fails with NoClassDefFoundError. Nothing uses its members.
 */
public final class WallpaperDescription {
}
