/*
 * A native ad view that fills itself from a NativeAdWrapper and logs an AdViewed event under both
 * the app placement name and the ad placement name.
 */
package com.solvivan.rocketclean;

import android.content.Context;

public final class NativeAdContainerView extends NativeAdContainer {

    public NativeAdContainerView(Context context) {
        super(context);
    }


    public final void fillNativeAd2(NativeAdWrapper nativeAdWrapper) {
        // The ad is filled with an empty second argument, and the view events are logged right
        // after filling.
        super.fillAd(nativeAdWrapper.nativeAd, "");
        EventTracker.logEventWithParamArray("IA_APP_" + nativeAdWrapper.appPlacement + "_NativeAd", new String[]{"AdViewed", nativeAdWrapper.adPlacement});
        EventTracker.logEventWithParamArray("IA_AD_" + nativeAdWrapper.adPlacement + "_NativeAd", new String[]{"AdViewed", nativeAdWrapper.appPlacement});
    }

    @Override
    public final void fillAd(NativeAdInstance nativeAd, String s) {
        super.fillAd(nativeAd, s);
    }
}
