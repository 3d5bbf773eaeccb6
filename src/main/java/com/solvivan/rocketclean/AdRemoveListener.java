package com.solvivan.rocketclean;

final class AdRemoveListener implements AdLoader.AdLoadCallback {
    final NativeAdManager manager;

    AdRemoveListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
    }

    /**
     * On failure, the loader is removed from the manager's express ad list by equality and then
     * released.
     */
    @Override
    public void onAdFailed(AdLoader adLoader, AdError3 adError) {
        manager.expressAds.remove(adLoader);
        adLoader.release();
    }
}
