package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Interstitial ads ready to show, per app placement, with the preload and chance statistics.
 * Ready ads are handed in by the ad loader through add; while ads are removed nothing is offered.
 */
public final class InterstitialCounter {
    private static final Map<String, LinkedList<InterstitialAdItem>> readyAds = new HashMap<>();
    private static final Map<String, Long> lastChanceTimes = new HashMap<>();

    private InterstitialCounter() {
    }

    /**
     * Records that the placement wants an ad soon and has InterstitialAdLoader load one.
     */
    public static synchronized void preload(String placement) {
        if (AdConfig.hasRemovedAds()) {
            return;
        }
        EventTracker.logEventWithParamArray("IA_APP_" + placement + "_InterstitialAd", new String[]{"AppPreload", "start_preload"});
        InterstitialAdLoader.preload(placement);
    }

    /**
     * Ads that fetch could return now; 0 while ads are removed.
     */
    public static synchronized int getAvailableCount(String placement) {
        if (AdConfig.hasRemovedAds()) {
            return 0;
        }
        List<InterstitialAdItem> ads = readyAds.get(placement);
        return ads == null ? 0 : ads.size();
    }

    /**
     * Takes at most one ready ad out of the placement; the list is empty when none is ready.
     */
    public static synchronized List<InterstitialAdItem> fetch(String placement) {
        List<InterstitialAdItem> result = new ArrayList<>();
        LinkedList<InterstitialAdItem> ads = readyAds.get(placement);
        if (!AdConfig.hasRemovedAds() && ads != null && !ads.isEmpty()) {
            result.add(ads.removeFirst());
        }
        EventTracker.logEventWithParamArray("IA_APP_" + placement + "_InterstitialAd",
                new String[]{"AppFetch", result.isEmpty() ? "fetch_failed" : "fetch_succeed"});
        return result;
    }

    /**
     * Records a chance to show an ad, with the seconds since the previous chance (-1 for the
     * first).
     */
    public static synchronized void recordChance(String placement) {
        long now = System.currentTimeMillis();
        Long last = lastChanceTimes.put(placement, now);
        long seconds = last == null ? -1L : (now - last) / 1000L;
        EventTracker.logEventWithParamArray("IA_APP_Placement_Interstitial_Chance",
                new String[]{placement, String.valueOf(seconds)});
    }

    /**
     * Called by the ad loader with an ad that finished loading for placement.
     */
    static synchronized void add(String placement, InterstitialAdItem ad) {
        LinkedList<InterstitialAdItem> ads = readyAds.get(placement);
        if (ads == null) {
            ads = new LinkedList<>();
            readyAds.put(placement, ads);
        }
        ads.add(ad);
    }
}
