// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: NativeAdOptions.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

/**
 * Google's NativeAdOptions.
 */
public final class NativeAdOptions {
    public final boolean returnUrlsForImages;
    public final int adChoicesPlacement;
    public final int mediaAspectRatio;
    public final VideoOptions videoOptions;

    NativeAdOptions(Builder builder) {
        this.returnUrlsForImages = builder.returnUrlsForImages;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.videoOptions = builder.videoOptions;
    }

    public static final class Builder {
        public boolean returnUrlsForImages;
        public int adChoicesPlacement = 1;
        public int mediaAspectRatio;
        public VideoOptions videoOptions;

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
