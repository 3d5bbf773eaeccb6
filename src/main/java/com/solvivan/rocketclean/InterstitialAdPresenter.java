/*
 * Shows a loaded AdMob interstitial through the interstitial base class. A listener set in the
 * constructor maps close, leave-application, open and impression callbacks onto onClose,
 * handleClick, notifyShown and trackImpression. doShow shows the ad only when it reports loaded,
 * and release detaches the listener and drops both references.
 */
package com.solvivan.rocketclean;

public final class InterstitialAdPresenter extends InterstitialAdInstance {
    protected AdmobInterstitialAd interstitialAd;
    private AdmobListener adListener = new AdmobListener() {
        @Override
        public final void onAdClosed() {
            AdLog.d("AcbAdmobInterstitialAd", "onAdClosed(), user close the Ad");
            InterstitialAdPresenter.this.onClose();
        }

        @Override
        public final void onAdLeftApplication() {
            AdLog.d("AcbAdmobInterstitialAd", "onAdLeftApplication(), user click the Ad");
            // Leaving the application is the only callback here that counts as a click.
            InterstitialAdPresenter.this.handleClick();
        }

        @Override
        public final void onAdOpened() {
            AdLog.d("AcbAdmobInterstitialAd", "onAdOpened(), Ad display");
            InterstitialAdPresenter.this.notifyShown();
        }

        @Override
        public final void onAdImpression() {
            InterstitialAdPresenter.this.trackImpression();
        }
    };

    public InterstitialAdPresenter(AdContext adContext, AdmobInterstitialAd acbAdmobInterstitialAd) {
        super(adContext);
        this.interstitialAd = acbAdmobInterstitialAd;
        this.interstitialAd.setAdListener(this.adListener);
    }

    @Override
    public final void doShow() {
        AdLog.d("AcbAdmobInterstitialAd", "show(), interstitialAd = " + this.interstitialAd);
        // After release the field is null, so doShow does nothing and fires neither a show nor an
        // error.
        if (this.interstitialAd != null) {
            AdLog.d("AcbAdmobInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + this.interstitialAd.ad.isLoaded());
            // When the ad is not loaded yet, nothing is shown and the error callback fires so the
            // listener is not left waiting.
            if (this.interstitialAd.ad.isLoaded()) {
                AdDisplayHelper.onShow(describe());
                this.interstitialAd.ad.show();
            } else {
                notifyError(AdErrors.createErrorByCode(20));
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        if (this.interstitialAd != null) {
            // The listener is detached before the references are dropped, so the ad no longer
            // calls back into this released presenter.
            this.interstitialAd.setAdListener((AdmobListener) null);
            this.adListener = null;
            this.interstitialAd = null;
        }
    }
}
