package com.solvivan.rocketclean;

/**
 * A loaded interstitial as InterstitialCounter hands it out: show plays it for the app placement,
 * and its closing or failing to show both count as closed.
 */
public final class InterstitialAdHolder implements InterstitialAdItem {
    private final InterstitialAdInstance ad;
    private final String appPlacement;

    public InterstitialAdHolder(InterstitialAdInstance ad, String appPlacement) {
        this.ad = ad;
        this.appPlacement = appPlacement;
    }

    @Override
    public void setListener(final InterstitialListener listener) {
        ad.listener = listener == null ? null : new InterstitialAdInstance.AdListener2() {
            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onShown() {
                listener.onAdDisplayed();
            }

            @Override
            public void onError(AdError3 adError) {
                listener.onAdClosed();
            }

            @Override
            public void onClosed() {
                listener.onAdClosed();
            }
        };
    }

    @Override
    public void show() {
        ad.showWithPlacement(null, appPlacement);
    }

    @Override
    public String getVendor() {
        return ad.getVendorInfo().name;
    }

    @Override
    public void release() {
        ad.release();
    }
}
