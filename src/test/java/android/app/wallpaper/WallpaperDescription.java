package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, while the SDK 35 android-all jar lacks it, so WallpaperManager could not be
 * loaded under test (the scan filter's live-wallpaper rule reads it). Empty on purpose.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
