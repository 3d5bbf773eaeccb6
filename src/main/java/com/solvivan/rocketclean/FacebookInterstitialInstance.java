/*
 * Wraps a loaded Facebook InterstitialAd as an InterstitialAdInstance. The constructor routes the
 * SDK's callbacks into the base class: display goes to finishAd, dismissal to onClose, errors to
 * notifyError with an SDK error carrying Facebook's message, and clicks to the shared handleClick
 * path. doShow asks the SDK to play the ad, and release destroys it and drops the reference.
 */
package com.solvivan.rocketclean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * A loaded Facebook interstitial: show plays it, and its callbacks report shown, clicked and
 * closed.
 */
public final class FacebookInterstitialInstance extends InterstitialAdInstance {
    private InterstitialAd interstitialAd;

    public FacebookInterstitialInstance(AdContext config, InterstitialAd interstitialAd) {
        super(config);
        this.interstitialAd = interstitialAd;
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Display, not dismissal, calls finishAd; closing is reported separately through
                // onClose.
                finishAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK's error text is kept in the error handed to notifyError.
                notifyError(AdErrors.createSdkError("Facebook Interstitial", adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                handleClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * An ad that is gone or already played fails with code 20 instead.
     */
    @Override
    public void doShow() {
        if (interstitialAd == null || !interstitialAd.show()) {
            notifyError(AdErrors.createErrorByCode(20));
        }
    }

    @Override
    public void release() {
        super.release();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling the field makes a later doShow take the null branch and report code 20
            // instead of touching a destroyed ad.
            interstitialAd = null;
        }
    }
}
