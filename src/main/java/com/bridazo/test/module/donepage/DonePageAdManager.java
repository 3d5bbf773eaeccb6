package com.bridazo.test.module.donepage;

import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;

import java.util.List;

/**
 * The native ad of the full-ad done pages, placement "BoostDone", which a session start
 * preloads.
 */
public final class DonePageAdManager {
    static final String PLACEMENT = "BoostDone";

    private static final DonePageAdManager INSTANCE = new DonePageAdManager();

    private DonePageAdManager() {
    }

    public static DonePageAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * A ready ad taken out of the cache, or null when none is ready.
     */
    public NativeAdWrapper getCachedAd() {
        List<NativeAdWrapper> ads = NativeAdManagerWrapper.fetchOne2(PLACEMENT);
        return ads.isEmpty() ? null : ads.get(0);
    }
}
