// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: GoogleNativeAd.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adstandin.StandIn;

/**
 * Texts and images both Google native ad kinds share; the stand-in builds them from the ad unit
 * id.
 */
abstract class GoogleNativeAd {
    final String adUnitId;
    final NativeAdData.ImageInfo icon;
    final List<NativeAdData.ImageInfo> images = new ArrayList<>();
    private final NativeAdData.VideoController videoController = new NativeAdData.VideoController();
    boolean destroyed;
    /**
     * The loader's listener, told of clicks (as leaving the app) and the impression.
     */
    AdmobListener listener;
    private boolean impressionRecorded;

    GoogleNativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        this.icon = image(context, StandIn.iconFile(context), StandIn.ICON_COLOR, 64, 64);
        this.images.add(image(context, StandIn.imageFile(context), StandIn.IMAGE_COLOR, 320, 180));
    }

    private static NativeAdData.ImageInfo image(Context context, String path, int color, int width, int height) {
        return new NativeAdData.ImageInfo(path == null ? null : Uri.fromFile(new File(path)),
                new BitmapDrawable(context.getResources(), StandIn.bitmap(color, width, height)));
    }

    public CharSequence getHeadline() {
        return adUnitId;
    }

    public CharSequence getBody() {
        return "Google ad " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public List<NativeAdData.ImageInfo> getImages() {
        return images;
    }

    public NativeAdData.VideoController getVideoController() {
        return videoController;
    }

    void recordClick() {
        if (listener != null && !destroyed) {
            listener.onAdClicked();
            listener.onAdLeftApplication();
        }
    }

    void recordImpression() {
        if (listener != null && !destroyed && !impressionRecorded) {
            impressionRecorded = true;
            listener.onAdImpression();
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
