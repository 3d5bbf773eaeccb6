package com.solvivan.rocketclean;

/**
 * A loaded InMobi interstitial: show plays it, and its callbacks report shown, clicked and closed.
 */
public final class InmobiInterstitialAd extends InterstitialAdInstance {
    private InmobiInterstitial interstitial;

    public InmobiInterstitialAd(AdContext config, InmobiInterstitial interstitial) {
        super(config);
        this.interstitial = interstitial;
        interstitial.setListener(new InmobiInterstitial.Listener() {
            @Override
            public void onAdDisplayed(InmobiInterstitial ad) {
                finishAd();
            }

            @Override
            public void onAdClicked(InmobiInterstitial ad) {
                handleClick();
            }

            @Override
            public void onAdDismissed(InmobiInterstitial ad) {
                onClose();
            }
        });
    }

    /**
     * An ad that is gone or already played fails with code 20 instead.
     */
    @Override
    public void doShow() {
        if (interstitial == null || !interstitial.isReady()) {
            notifyError(AdErrors.createErrorByCode(20));
            return;
        }
        interstitial.show();
    }

    @Override
    public void release() {
        super.release();
        if (interstitial != null) {
            interstitial.setListener(null);
            interstitial = null;
        }
    }
}
