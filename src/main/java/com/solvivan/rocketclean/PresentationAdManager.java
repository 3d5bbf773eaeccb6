package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.List;

/**
 * Ads on the panel of the app lock screen (app placement "AppLockerNative"). No ad is shown over
 * a sensitive app or while ads are removed.
 */
public final class PresentationAdManager {
    public static final String APP_PLACEMENT = "AppLockerNative";

    /**
     * An ad fetched ahead for the next lock screen; type 2 is a native ad ready for the panel.
     */
    public static final class PendingAd {
        public static final int TYPE_NATIVE = 2;

        public final int type;
        public final NativeAdWrapper ad;

        PendingAd(int type, NativeAdWrapper ad) {
            this.type = type;
            this.ad = ad;
        }

        public void release() {
            if (ad != null && ad.nativeAd != null) {
                ad.nativeAd.release();
            }
        }
    }

    private static final PresentationAdManager INSTANCE = new PresentationAdManager();

    /**
     * True once preload has run with ads allowed.
     */
    public boolean adReady;

    private PresentationAdManager() {
    }

    public static PresentationAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Apps over which no ad is shown: config Application.Modules.AppLock.AdSensitiveApps; every app
     * while ads are removed.
     */
    public boolean isSensitive(String packageName) {
        if (AdConfig.hasRemovedAds()) {
            return true;
        }
        List<?> sensitive = ConfigReader.getList("Application", "Modules", "AppLock", "AdSensitiveApps");
        if (sensitive != null) {
            for (Object item : sensitive) {
                if (TextUtils.equals(String.valueOf(item), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void preload() {
        if (AdConfig.hasRemovedAds()) {
            adReady = false;
            return;
        }
        NativeAdManagerWrapper.activatePlacement(APP_PLACEMENT);
        NativeAdManagerWrapper.preload2(APP_PLACEMENT);
        adReady = true;
    }

    /**
     * Card mode shows the ad card of the panel instead of a native ad; config
     * Application.Modules.AppLock.AdCardMode, off by default.
     */
    public boolean isCardMode() {
        return ConfigReader.getBoolean(false, "Application", "Modules", "AppLock", "AdCardMode");
    }

    /**
     * One native ad for the panel now, or null.
     */
    public NativeAdWrapper getNormalAd() {
        if (AdConfig.hasRemovedAds()) {
            return null;
        }
        List<NativeAdWrapper> ads = NativeAdManagerWrapper.fetchOne2(APP_PLACEMENT);
        return ads.isEmpty() ? null : ads.get(0);
    }

    /**
     * A native ad loaded ahead for the panel, or null when none is ready.
     */
    public PendingAd getPendingAd() {
        NativeAdWrapper nativeAd = getNormalAd();
        return nativeAd == null ? null : new PendingAd(PendingAd.TYPE_NATIVE, nativeAd);
    }
}
