/*
 * Wraps a MoPub interstitial in the app's InterstitialAdInstance. The SDK callbacks become the
 * base class's error, finish, click and close events, and release detaches and destroys the SDK
 * object.
 */
package com.solvivan.rocketclean;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * A loaded MoPub interstitial: show plays it, and its callbacks report shown, clicked and closed.
 */
public final class MoPubInterstitialAd extends InterstitialAdInstance {
    private MoPubInterstitial interstitial;

    public MoPubInterstitialAd(AdContext config, MoPubInterstitial interstitial) {
        super(config);
        this.interstitial = interstitial;
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial ad) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                // A failure becomes an SDK error that carries the MoPub error code as text.
                notifyError(AdErrors.createSdkError("Mopub Interstitial", String.valueOf(errorCode)));
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial ad) {
                // The ad counts as finished once MoPub reports it shown; dismissal is reported
                // separately through onClose.
                finishAd();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial ad) {
                handleClick();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial ad) {
                onClose();
            }
        });
    }

    /**
     * An ad that is gone or already played fails with code 20 instead.
     */
    @Override
    public void doShow() {
        if (interstitial == null || !interstitial.show()) {
            notifyError(AdErrors.createErrorByCode(20));
        }
    }

    @Override
    public void release() {
        super.release();
        if (interstitial != null) {
            // The listener is removed before destroy, so no SDK callback reaches a released
            // instance. The field is then nulled, so a later doShow reports an error.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }
}
