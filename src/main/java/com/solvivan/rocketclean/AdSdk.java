package com.solvivan.rocketclean;

import android.app.Application;

/**
 * Start of the ad library in a process: AdPlacementConfig.init hands it the application. Ad loads
 * in a process where it was never started end with code 11.
 */
public final class AdSdk {
    private Application application;

    public static final class SdkInstanceHolder {
        private static final AdSdk instance = new AdSdk();

        public static AdSdk getInstance() {
            return instance;
        }
    }

    /**
     * Only the first call counts.
     */
    public synchronized void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    /**
     * Whether the user agreed to data use (GdprManager); without it, networks are asked for
     * non-personalized ads.
     */
    public boolean isGdprConsent() {
        return GdprManager.isPermissionGranted();
    }

    /**
     * Highest content rating of ads asked from Google networks (e.g. "G", "PG", "T"), or "unknow"
     * when the ad config sets none ("adAdapter", "admob", "maxAdContentRating").
     */
    public String getContentRating() {
        return ConfigTracker.getString("unknow", "adAdapter", "admob", "maxAdContentRating");
    }

    private AdSdk() {
    }
}
