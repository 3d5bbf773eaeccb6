// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdMediaView.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Google's MediaView: shows the main image of the ad its native ad view holds.
 */
public class AdMediaView extends FrameLayout {
    private final ImageView imageView;

    public AdMediaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    void show(GoogleNativeAd ad) {
        imageView.setImageDrawable(ad == null || ad.getImages().isEmpty() ? null : ad.getImages().get(0).getDrawable());
    }
}
