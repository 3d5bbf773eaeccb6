package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug record of the ads handed out per placement: fetches put them here, and an ad's release
 * takes it out again, so ads fetched but never released can be found. Off in release builds.
 */
public final class AdCache {
    public static final Instance instance = new Instance();

    public final boolean enabled = AdLog.isDebug();
    public final Map<String, List<AdInstance>> cache = new HashMap<String, List<AdInstance>>();

    public static final class Instance {
        private static final AdCache adCache = new AdCache();

        public static AdCache get() {
            return adCache;
        }

        private Instance() {
        }
    }

    /**
     * Adds the ads under the placement's key while enabled.
     */
    public synchronized void put(String key, List<? extends AdInstance> ads) {
        if (!enabled || ads == null || ads.isEmpty()) {
            return;
        }
        List<AdInstance> held = cache.get(key);
        if (held == null) {
            held = new ArrayList<AdInstance>();
            cache.put(key, held);
        }
        held.addAll(ads);
    }

    /**
     * Ads recorded under the key.
     */
    public static int getCount(String key) {
        AdCache adCache = Instance.get();
        synchronized (adCache) {
            List<AdInstance> held = adCache.cache.get(key);
            return held == null ? 0 : held.size();
        }
    }

    /**
     * Forgets the ads recorded under the key.
     */
    public static void clear(String key) {
        AdCache adCache = Instance.get();
        synchronized (adCache) {
            adCache.cache.remove(key);
        }
    }

    private AdCache() {
    }
}
