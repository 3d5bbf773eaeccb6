/*
 * Process-wide holder of native ads and express ad views; AdRemoveListener removes failed views
 * from expressAds.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    List<NativeAdWrapper> pendingAds = new ArrayList<>();
    public List<ExpressAdWrapperView> expressAds = new ArrayList<>();

    /**
     * Volatile plus the second null check inside the lock ensure getInstance creates at most one
     * instance across threads.
     */
    private volatile static NativeAdManager instance;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        NativeAdManager inst = instance;
        if (inst == null) {
            synchronized (NativeAdManager.class) {
                inst = instance;
                if (inst == null) {
                    instance = inst = new NativeAdManager();
                }
            }
        }
        return inst;
    }

    public final NativeAdWrapper pollNativeAd() {
        // Offline returns null first; queued ads come out oldest first, and an empty queue yields
        // only the first ad fetched for Done.
        if (!NetworkUtils.isNetworkConnected()) {
            return null;
        }
        if (pendingAds.isEmpty()) {
            List<NativeAdWrapper> nativeAds = NativeAdManagerWrapper.fetchOne2("Done");
            if (!nativeAds.isEmpty()) {
                EventTracker.logEventWithParamArray("DonePage_NativeAds_Fetched",
                        new String[]{"AdPlacement", "BoostDone"});
                return nativeAds.get(0);
            }
            return null;
        }
        return pendingAds.remove(0);
    }
}
