/*
 * Load callback that ignores successful loads; on failure it removes the ad view from
 * NativeAdManager's expressAds list and releases it.
 */
package com.solvivan.rocketclean;

final class AdRemoveListener implements BaseExpressAdView.AdLoadCallback {
    final NativeAdManager manager;

    AdRemoveListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(BaseExpressAdView adLoader, AdError3 adError) {
        manager.expressAds.remove(adLoader);
        adLoader.release();
    }
}
