/*
 * Interstitial view that relays presenter callbacks to an optional ConfigLoader listener and, on
 * showAd, builds an InterstitialPresenter and starts an InterstitialLoader for it. Callbacks are
 * dropped when no listener is set, and both clicks and leaving the application reach the listener
 * as onAdClicked.
 */
package com.solvivan.rocketclean;

import android.widget.FrameLayout;

public final class CriteoInterstitialView extends FrameLayout
        implements InterstitialPresenter.InterstitialCallbacks, ViewPresenter.ViewCallbacks {
    /**
     * These type codes and the key string are static but not final, so any code can reassign them.
     */
    public static int TYPE_BANNER = 1;
    public static int TYPE_INTERSTITIAL = 2;
    public static int TYPE_NATIVE = 3;
    public static int TYPE_VIDEO = 4;
    public static String INTERSTITIAL_TYPE_KEY = "interstitial_type";
    private String adUnitId;
    private ConfigLoader.ConfigListener onCriteoAdListener;

    private int closeButtonLocation;

    public final ConfigLoader.ConfigListener getOnCriteoAdListener() {
        // Leftover of a removed debug log; has no effect.
        new StringBuilder("getOnCriteoAdListener: ").append(onCriteoAdListener);
        return onCriteoAdListener;
    }

    @Override
    public final void onAdClicked() {
        // The listener is read through the getter, so when none is set the event is silently
        // skipped.
        if (getOnCriteoAdListener() != null) {
            ConfigLoader.ConfigListener listener = getOnCriteoAdListener();
            ConfigLoader.AdType adType = ConfigLoader.AdType.INTERSTITIAL;
            listener.onAdClicked();
        }
    }

    @Override
    public final void onAdLeftApplication() {
        if (getOnCriteoAdListener() != null) {
            ConfigLoader.ConfigListener listener = getOnCriteoAdListener();
            ConfigLoader.AdType adType = ConfigLoader.AdType.INTERSTITIAL;
            listener.onAdClicked();
        }
    }

    @Override
    public final void onAdLoaded() {
        if (getOnCriteoAdListener() != null) {
            ConfigLoader.ConfigListener listener = getOnCriteoAdListener();
            ConfigLoader.AdType adType = ConfigLoader.AdType.INTERSTITIAL;
            listener.onAdLoaded();
        }
    }

    @Override
    public final void showAd() {
        // A new presenter and loader are created on every call. The presenter gets the view's
        // context, the ad unit id and the listener as it is at that moment, and nothing is cached
        // between calls.
        InterstitialPresenter interstitialPresenter = new InterstitialPresenter(getContext(), this, adUnitId, onCriteoAdListener);
        new InterstitialLoader(interstitialPresenter.context, interstitialPresenter).load();
    }

    public final void setCloseButtonLocation(int buttonLocation) {
        closeButtonLocation = buttonLocation;
    }

    protected CriteoInterstitialView() {
        super(null);
    }
}
