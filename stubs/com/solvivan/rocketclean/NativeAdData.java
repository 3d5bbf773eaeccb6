// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: NativeAdData.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Parts of Google's native ads: ImageInfo is NativeAd.Image, VideoController tells whether the
 * ad plays a video (stand-in ads never do).
 */
public final class NativeAdData {
    private NativeAdData() {
    }

    public static class ImageInfo {
        private final Uri uri;
        private final Drawable drawable;

        public ImageInfo(Uri uri, Drawable drawable) {
            this.uri = uri;
            this.drawable = drawable;
        }

        public Uri getUri() {
            return uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public static class VideoController {
        public boolean hasVideoContent() {
            return false;
        }
    }
}
