package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the done page's interstitial and holds the work that must wait until it is closed.
 */
public final class AdManager {
    private DonePageInterstitial showingAd;
    private final List<AdShowCallback> afterClose = new ArrayList<>();

    private AdManager() {
    }

    public interface AdLoadCallback {
        /**
         * hasAd tells whether an ad is being shown; loaded whether one had finished loading.
         */
        void onResult(boolean hasAd, boolean loaded);
    }

    public interface AdShowCallback {
        void onComplete();
    }

    /**
     * Shows ad when it has loaded; callback learns at once whether an ad is now on screen.
     */
    public final void showInterstitial(DonePageInterstitial ad, AdLoadCallback callback) {
        if (ad == null) {
            callback.onResult(false, false);
            return;
        }
        ad.load();
        if (!ad.isLoaded()) {
            callback.onResult(false, false);
            return;
        }
        showingAd = ad;
        boolean shown = ad.show(new Runnable() {
            @Override
            public void run() {
                onAdClosed();
            }
        });
        if (!shown) {
            showingAd = null;
        }
        callback.onResult(shown, true);
    }

    /**
     * Runs callback now when no ad is on screen, else when the ad is closed.
     */
    public final void runAfterAdClosed(AdShowCallback callback) {
        if (showingAd == null) {
            callback.onComplete();
        } else {
            afterClose.add(callback);
        }
    }

    final void onAdClosed() {
        showingAd = null;
        List<AdShowCallback> callbacks = new ArrayList<>(afterClose);
        afterClose.clear();
        for (AdShowCallback callback : callbacks) {
            callback.onComplete();
        }
    }

    /**
     * Drops waiting work, for example when the page is destroyed.
     */
    public final void release() {
        afterClose.clear();
        showingAd = null;
    }

    public static final class Holder {
        private static final AdManager INSTANCE = new AdManager();

        public static AdManager getInstance() {
            return INSTANCE;
        }
    }
}
