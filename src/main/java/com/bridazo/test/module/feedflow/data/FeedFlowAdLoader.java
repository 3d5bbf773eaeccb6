package com.bridazo.test.module.feedflow.data;

import com.solvivan.rocketclean.NativeAdManagerWrapper;
import com.solvivan.rocketclean.NativeAdWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads placed between the feed entries, taken from the "FeedFlow" placement.
 */
public final class FeedFlowAdLoader {
    static final String PLACEMENT = "FeedFlow";

    private FeedFlowAdLoader() {
    }

    /**
     * Up to count ready ads; fewer, or none, when not enough are ready. A new load is started for
     * the next visit.
     */
    public static List<NativeAdWrapper> fetchAds(int count) {
        List<NativeAdWrapper> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<NativeAdWrapper> one = NativeAdManagerWrapper.fetchOne2(PLACEMENT);
            if (one.isEmpty()) {
                break;
            }
            ads.addAll(one);
        }
        NativeAdManagerWrapper.preload2(PLACEMENT);
        return ads;
    }
}
