/*
 * Keeps per-ad-placement queues of native ads, hands them out as NativeAdWrapper objects, and logs
 * cache hits, direct fetches, preloads and the time between load attempts. Cached ads are taken
 * from the front of a placement's list, and expired ones are dropped along the way. getCachedEcpm
 * reads the first unexpired ad without removing it. preloadFromCache and fetchFromCache share
 * pollCachedAd and differ only in the event names they log; fetchAd asks AdProvider directly and
 * keeps only the first ad. recordLoadInterval runs on every path that tries to get an ad, so its
 * interval covers both cache and network attempts.
 */
package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeAdCache {

    /**
     * Keyed by ad placement; each list is consumed from index 0.
     */
    private static Map<String, List<NativeAdInstance>> adCache = new ConcurrentHashMap();
    /**
     * Time in milliseconds of the last load attempt per ad placement; recordLoadInterval reads it
     * and then overwrites it.
     */
    private static Map<String, Long> lastLoadTimes = new HashMap();

    public static NativeAdWrapper preloadFromCache(String appPlacement, String adPlacement) {
        // The interval is logged even when the cache yields nothing.
        recordLoadInterval(adPlacement);
        NativeAdWrapper nativeAdWrapper = pollCachedAd(appPlacement, adPlacement);
        if (nativeAdWrapper != null) {
            EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_from_cache_" + appPlacement});
            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_from_cache_" + adPlacement});
        }

        return nativeAdWrapper;
    }

    public static NativeAdWrapper fetchAd(String appPlacement, String adPlacement) {
        EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"StartFetchLoad", adPlacement});
        EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"StartFetchLoad", appPlacement});
        recordLoadInterval(adPlacement);
        // Only the first returned ad is wrapped; any other ads in the list are not kept here.
        List<NativeAdInstance> adList = NativeAdFetchHelper.fetchAds(adPlacement);
        Object result = null;
        if (!adList.isEmpty()) {
            EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_" + appPlacement});
            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_" + adPlacement});
            NativeAdInstance ad = (NativeAdInstance) adList.get(0);
            result = new NativeAdWrapper(appPlacement, adPlacement, ad);
        } else {
            EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_failed_" + appPlacement});
            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_failed_" + adPlacement});
        }

        return (NativeAdWrapper) result;
    }

    public static void recordLoadInterval(String adPlacement) {
        // -1 marks the first attempt for a placement, when no earlier time exists. Example:
        // previous attempt at 10000 ms and now 12500 ms gives 2500.
        long timeDiff = -1L;
        if (lastLoadTimes.containsKey(adPlacement)) {
            timeDiff = System.currentTimeMillis() - ((Long)lastLoadTimes.get(adPlacement)).longValue();
        }

        final long finalTimeDiff = timeDiff;
        EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"LoadFetchInterval", PlacementUtils.formatTimeRange(finalTimeDiff)});
        // The clock is read again here, so the stored time can be a little later than the one used
        // for the difference.
        lastLoadTimes.put(adPlacement, System.currentTimeMillis());
    }

    private static NativeAdWrapper pollCachedAd(String appPlacement, String adPlacement) {
        // Example: the list [expired A, live B, live C] has A removed and dropped, B removed and
        // returned, and C left for the next call.
        List<NativeAdInstance> adList = (List)adCache.get(adPlacement);
        if (adList != null) {
            // The loop ends at the first unexpired ad or an empty list; expired ads are removed
            // but not released.
            do {
                if (adList.isEmpty()) {
                    return null;
                }

                NativeAdInstance ad = (NativeAdInstance)adList.remove(0);
                if (!ad.isExpired()) {
                    return new NativeAdWrapper(appPlacement, adPlacement, ad);
                }
            } while(true);
        } else {
            return null;
        }
    }

    public static NativeAdWrapper fetchFromCache(String appPlacement, String adPlacement) {
        recordLoadInterval(adPlacement);
        NativeAdWrapper nativeAdWrapper = pollCachedAd(appPlacement, adPlacement);
        if (nativeAdWrapper != null) {
            EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_from_cache_" + appPlacement});
            EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdFetch", "fetch_succeed_from_cache_" + adPlacement});
        }

        return nativeAdWrapper;
    }

    public static float getCachedEcpm(final String adPlacement) {
        // Returns the ecpm of the first unexpired ad, the same one pollCachedAd would hand out
        // next, or 0 when there is none; expired ads met before it are removed.
        if(adCache.containsKey(adPlacement) && !adCache.get(adPlacement).isEmpty()) {
            for(NativeAdInstance ad : adCache.get(adPlacement)) {
                if(ad.isExpired()) {
                    adCache.get(adPlacement).remove(ad);
                }
                else {
                    return ad.ecpm;
                }
            }
        }
        return 0.0f;
    }

    public static InnerNativeAdLoader createLoader(String appPlacement, String adPlacement) {
        return new InnerNativeAdLoader(appPlacement, adPlacement);
    }

    public static void preloadAd(String appPlacement, String adPlacement) {
        EventTracker.logEventWithParamArray("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdPreload", "start_preload_" + appPlacement});
        EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdPreload", "start_preload_" + adPlacement});
        // Asks the provider to preload one ad; nothing is returned here.
        AdProvider.getInstance().preload(1, adPlacement);
    }
}
