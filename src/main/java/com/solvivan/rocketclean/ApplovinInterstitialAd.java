/*
 * Wraps one loaded AppLovin interstitial so it can be shown once through the shared ad service.
 * doShow clears the stored ad before showing it, so a second call, or a call after release,
 * reports error code 20. The display callbacks map to finishAd, handleClick and onClose.
 */
package com.solvivan.rocketclean;

/**
 * A loaded AppLovin interstitial: show plays it, and its callbacks report shown, clicked and
 * closed.
 */
public final class ApplovinInterstitialAd extends InterstitialAdInstance {
    private NativeAdSdk.AdService service;
    private BannerAd ad;

    public ApplovinInterstitialAd(AdContext config, NativeAdSdk.AdService service, BannerAd ad) {
        super(config);
        this.service = service;
        this.ad = ad;
    }

    /**
     * An ad already played fails with code 20 instead.
     */
    @Override
    public void doShow() {
        // Taking the ad and clearing the field before showing lets each instance play at most
        // once.
        BannerAd shown = ad;
        ad = null;
        if (shown == null || service == null) {
            notifyError(AdErrors.createErrorByCode(20));
            return;
        }
        service.showAndRender(shown, new NativeAdSdk.AdDisplayListener() {
            @Override
            public void adDisplayed(BannerAd displayed) {
                finishAd();
            }

            @Override
            public void adClicked(BannerAd clicked) {
                handleClick();
            }

            @Override
            public void adHidden(BannerAd hidden) {
                onClose();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        service = null;
        ad = null;
    }
}
