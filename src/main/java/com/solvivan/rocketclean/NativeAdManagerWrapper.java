/*
 * Static state for native-ad app placements: which ones are active, when each last had a chance to
 * show an ad, and whether an ecpm comparison gates cache use. commit2 turns changes to the active
 * set into disable and enable calls on AdProvider, mapping app placements through
 * NativePlacementMap with second argument 0, while loading and fetching use 1. fetchOne2 is the
 * blocking counterpart of NativeAdLoaderWrapper.load2: cache first when allowed, then direct
 * fetches in order, returning at most one ad. preload2 asks the provider to preload one ad per ad
 * placement.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NativeAdManagerWrapper {

    /**
     * Time in milliseconds of the last recorded chance, keyed by app placement.
     */
    private static Map<String, Long> lastChanceTimes = new HashMap();
    /**
     * Serves as its own lock; isActive and commit2 synchronize on it.
     */
    private static Set<String> activePlacements = new HashSet();
    private static Set<String> usedPlacements = new HashSet();
    /**
     * When false, the cache is tried without comparing ecpm.
     */
    private static boolean enabled = false;

    /**
     * Record that front chance was triggered for specified appPlacement
     * @param appPlacement Application placement string
     */
    public static void reportFrontChance(final String appPlacement) {
        EventTracker.logEventWithParamArray("IA_APP_Placement_Native_AdFrontChance", new String[]{"AppPlacement", appPlacement});
    }

    /**
     * The best ecpm among the first unexpired cached ad of each ad placement; 0 when nothing is
     * cached, so the cache check then passes only if every provider ecpm is 0 or less.
     */
    static float getMaxCachedEcpm(final String appPlacement) {
        float maxEcpm = 0.0f;

        for (String adPlacement : NativePlacementMap.getPlacements(appPlacement, 1)) {
            float ecpm = NativeAdCache.getCachedEcpm(adPlacement);
            maxEcpm = (maxEcpm >= ecpm) ? maxEcpm : ecpm;
        }

        return maxEcpm;
    }

    static boolean isActive(String appPlacement) {
        synchronized (activePlacements) {
            return activePlacements.contains(appPlacement);
        }
    }

    /**
     * Returns an empty list when the placement is inactive or no ad was found, and a one-element
     * list otherwise.
     */
    public static List<NativeAdWrapper> fetchOne2(final String appPlacement) {
        final List<NativeAdWrapper> retList = new ArrayList<>();

        if(isActive(appPlacement)) {

            final List<String> adPlacementList = NativePlacementMap.getPlacements(appPlacement, 1);
            boolean isCacheSufficient = NativeAdManagerWrapper.isEnabled()?
                    NativeAdManagerWrapper.getMaxCachedEcpm(appPlacement) >= NativeAdManagerWrapper.getMaxEcpm(appPlacement) :true;

            if(isCacheSufficient) {
                for (String adPlacement : adPlacementList) {
                    // fetchFromCache records the load interval for each ad placement it tries, hit
                    // or miss.
                    NativeAdWrapper nativeAdWrapper = NativeAdCache.fetchFromCache(appPlacement, adPlacement);
                    if (nativeAdWrapper != null) {
                        EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppFetch", "fetch_succeed_from_cache".toString()});
                        retList.add(nativeAdWrapper);
                        return retList;
                    }
                }
            }

            // Reached when the cache was skipped or had nothing; ad placements are fetched in
            // order until one returns an ad.
            for (String adPlacement : adPlacementList) {
                NativeAdWrapper nativeAdWrapper = NativeAdCache.fetchAd(appPlacement, adPlacement);
                if (nativeAdWrapper != null) {
                    EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppFetch", "fetch_succeed".toString()});
                    retList.add(nativeAdWrapper);
                    return retList;
                }
            }

            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppFetch", "fetch_failed".toString()});
        } else {
            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppFetch", "fetch_failed".toString()});
        }

        return retList;
    }

    /**
     * The highest ecpm the provider reports across the ad placements, starting from 0.
     */
    static float getMaxEcpm(final String appPlacement) {
        float maxEcpm = 0.0f;

        for (String adPlacement : NativePlacementMap.getPlacements(appPlacement, 1)) {
            float ecpm = AdProvider.getInstance().getEcpm(adPlacement);
            maxEcpm = (maxEcpm >= ecpm) ? maxEcpm : ecpm;
        }

        return maxEcpm;
    }

    /**
     * Record that a chance was triggered for specified appPlacement, with the time since the previous one.
     * @param appPlacement Application placement string
     */
    public static void recordChance(final String appPlacement) {
        if (!isActive(appPlacement)) {
            EventTracker.logEventWithParamArray("IA_APP_Placement_Native_Chance_Wasted", new String[]{"Deactive", appPlacement});
        } else {
            NativeAdManagerWrapper.usedPlacements.add(appPlacement);
            // -1 marks the first chance for this app placement.
            long timeDiff = -1L;
            if (NativeAdManagerWrapper.lastChanceTimes.containsKey(appPlacement)) {
                timeDiff = System.currentTimeMillis() - ((Long) NativeAdManagerWrapper.lastChanceTimes.get(appPlacement)).longValue();
            }

            final long finalTimeDiff = timeDiff;
            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"Chance", PlacementUtils.formatTimeRange(finalTimeDiff)});
            NativeAdManagerWrapper.lastChanceTimes.put(appPlacement, System.currentTimeMillis());
        }
    }

    public static void activatePlacement(String appPlacement) {
        commit2(Collections.singleton(appPlacement), Collections.<String>emptySet());
    }

    public static NativeAdLoaderWrapper createLoader(String appPlacement) {
        return new NativeAdLoaderWrapper(appPlacement);
    }

    /**
     * Example: active {A}, add {B}, remove {A} gives merged {B}; ad placements of A that B also
     * maps to are dropped from the disable set, so they stay enabled. The active set is replaced
     * only after both provider calls.
     */
    static void commit2(Set<String> addset, Set<String> removeset) {
        synchronized(activePlacements) {
            Set<String> merged = new HashSet(activePlacements);
            merged.removeAll(removeset);
            merged.addAll(addset);
            Set<String> activebackup = new HashSet();
            Iterator<String> iterator = merged.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                activebackup.addAll(NativePlacementMap.getPlacements(key, 0));
            }

            Set<String> deactivebackup = new HashSet();
            iterator = activePlacements.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                List<String> temp = NativePlacementMap.getPlacements(key, 0);
                deactivebackup.addAll(temp);
            }

            deactivebackup.removeAll(activebackup);
            // Disables run before enables; since shared ad placements were removed from the
            // disable set, the order never switches off a placement that stays in use.
            AdProvider.getInstance().disablePlacements((String[])deactivebackup.toArray(new String[deactivebackup.size()]));
            AdProvider.getInstance().enablePlacements((String[])activebackup.toArray(new String[activebackup.size()]));
            activePlacements.clear();
            activePlacements.addAll(merged);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Inactive app placements are ignored without logging.
     */
    public static void preload2(String appPlacement) {
        if (!isActive(appPlacement)) {
        } else {
            EventTracker.logEventWithParamArray(new StringBuilder().append("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppPreload", "start_preload".toString()});
            // Uses second argument 0, as commit2 does, rather than the 1 used for loading.
            List<String> adPlacementList = NativePlacementMap.getPlacements(appPlacement, 0);
            Iterator iter = adPlacementList.iterator();

            while(true) {
                while(iter.hasNext()) {
                    String adPlacement = (String)iter.next();
                    NativeAdCache.preloadAd(appPlacement, adPlacement);
                }

                return;
            }
        }
    }
}
