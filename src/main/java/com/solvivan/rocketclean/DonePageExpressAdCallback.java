package com.solvivan.rocketclean;

/**
 * Preload callback of the done page's shared express ad. A failed ad leaves the manager's list,
 * so the next done page creates and preloads a fresh one.
 */
final class DonePageExpressAdCallback implements BaseExpressAdView.AdLoadCallback {
    private final NativeAdManager adManager;

    DonePageExpressAdCallback(NativeAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onAdLoaded() {
        EventTracker.logEventWithParamArray("DonePage_ExpressAd_Loaded", new String[]{"AdPlacement", "DonePageExpress"});
    }

    @Override
    public final void onAdFailed(BaseExpressAdView adView, AdError3 error) {
        adManager.expressAds.remove(adView);
        EventTracker.logEventWithParamArray("DonePage_ExpressAd_Failed", new String[]{"AdPlacement", "DonePageExpress"});
    }
}
