// Stand-in for the MoPub SDK native ads (com.mopub.nativeads): only the members the app calls. Loads
// answer on the main thread with a plain StaticNativeAd built from the ad unit id, or fail with
// NETWORK_NO_FILL for an empty id or one containing "invalid". No network.
package com.mopub.nativeads;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads an image file into a view.
 */
public final class NativeImageHelper {
    private NativeImageHelper() {
    }

    public static void loadImageView(String url, ImageView imageView) {
        if (url != null && imageView != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url));
        }
    }
}
