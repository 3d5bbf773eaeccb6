/*
 * Pairs a NativeAdInstance with the app and ad placement it was loaded for, so click events can be
 * logged under both names.
 */
package com.solvivan.rocketclean;

public final class NativeAdWrapper {

    String appPlacement;
    String adPlacement;
    public NativeAdInstance nativeAd;

    public NativeAdWrapper(String appPlacement, String adPlacement, NativeAdInstance nativeAd) {
        this.nativeAd = nativeAd;
        this.adPlacement = adPlacement;
        this.appPlacement = appPlacement;
    }

    public void setClickListener(final ClickListener clickListener) {
        // Replaces any click listener already on the ad; the events are logged before the caller's
        // listener runs.
        this.nativeAd.clickListener = new NativeAdInstance.OnClickListener() {
            public final void onClicked() {
                EventTracker.logEventWithParamArray("IA_APP_" + NativeAdWrapper.this.appPlacement + "_NativeAd", new String[]{"AdClicked", NativeAdWrapper.this.adPlacement});
                EventTracker.logEventWithParamArray("IA_AD_" + NativeAdWrapper.this.adPlacement + "_NativeAd", new String[]{"AdClicked", NativeAdWrapper.this.appPlacement});
                clickListener.onClicked();
            }
        };
    }

    public interface ClickListener {
        void onClicked();
    }
}
