// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: VideoOptions.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

/**
 * Google's VideoOptions.
 */
public final class VideoOptions {
    public final boolean startMuted;

    VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    public static final class Builder {
        public boolean startMuted = true;

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
