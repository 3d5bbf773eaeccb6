package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ad library's native ads in this process: which ad placements are enabled, and the loaded
 * ads it holds per placement until an app placement asks for them.
 */
public final class AdProvider {
    private static final AdProvider instance = new AdProvider();

    private final Set<String> enabledPlacements = new HashSet<String>();
    private final Map<String, List<NativeAdInstance>> readyAds = new HashMap<String, List<NativeAdInstance>>();
    private final Set<String> preloading = new HashSet<String>();

    public static AdProvider getInstance() {
        return instance;
    }

    public synchronized void enablePlacements(String... placements) {
        for (String placement : placements) {
            enabledPlacements.add(placement);
        }
    }

    /**
     * The ads held for these placements are released.
     */
    public synchronized void disablePlacements(String... placements) {
        for (String placement : placements) {
            enabledPlacements.remove(placement);
            List<NativeAdInstance> ads = readyAds.remove(placement);
            if (ads != null) {
                for (NativeAdInstance ad : ads) {
                    ad.release();
                }
            }
        }
    }

    public synchronized boolean isEnabled(String placement) {
        return enabledPlacements.contains(placement);
    }

    public NativeAdRequest getLoader(String placement) {
        return new NativeAdRequest(placement, false);
    }

    /**
     * Synchronous: at most one held ad, removed from the provider; empty when none is ready.
     */
    public synchronized List<NativeAdInstance> fetchAds(String placement) {
        return pollReadyAds(placement, 1);
    }

    /**
     * Highest eCPM among the ads held for the placement, 0 when none is held.
     */
    public synchronized float getEcpm(String placement) {
        float ecpm = 0.0f;
        dropExpired(placement);
        List<NativeAdInstance> ads = readyAds.get(placement);
        if (ads != null) {
            for (NativeAdInstance ad : ads) {
                ecpm = Math.max(ecpm, ad.ecpm);
            }
        }
        return ecpm;
    }

    /**
     * How many unexpired ads are held for the placement.
     */
    public synchronized int getReadyCount(String placement) {
        dropExpired(placement);
        List<NativeAdInstance> ads = readyAds.get(placement);
        return ads == null ? 0 : ads.size();
    }

    /**
     * Loads ads until count are held for an enabled placement; one preload per placement at a
     * time.
     */
    public void preload(int count, final String placement) {
        int missing;
        synchronized (this) {
            dropExpired(placement);
            List<NativeAdInstance> ads = readyAds.get(placement);
            missing = count - (ads == null ? 0 : ads.size());
            if (missing <= 0 || !enabledPlacements.contains(placement) || !preloading.add(placement)) {
                return;
            }
        }
        new NativeAdRequest(placement, true).load(missing, new NativeAdRequest.Callback() {
            @Override
            public void onAdReceived(NativeAdRequest loader, List<NativeAdInstance> ads) {
                addReadyAds(placement, ads);
            }

            @Override
            public void onAdFinished(NativeAdRequest loader, AdError3 error) {
                synchronized (AdProvider.this) {
                    preloading.remove(placement);
                }
            }
        });
    }

    /**
     * Removes and returns up to count unexpired held ads, oldest first; expired ones are released.
     */
    synchronized List<NativeAdInstance> pollReadyAds(String placement, int count) {
        dropExpired(placement);
        List<NativeAdInstance> result = new ArrayList<NativeAdInstance>();
        List<NativeAdInstance> ads = readyAds.get(placement);
        while (ads != null && !ads.isEmpty() && result.size() < count) {
            result.add(ads.remove(0));
        }
        return result;
    }

    /**
     * Ads for a placement disabled meanwhile are released instead of held.
     */
    synchronized void addReadyAds(String placement, List<NativeAdInstance> ads) {
        if (!enabledPlacements.contains(placement)) {
            for (NativeAdInstance ad : ads) {
                ad.release();
            }
            return;
        }
        List<NativeAdInstance> held = readyAds.get(placement);
        if (held == null) {
            held = new ArrayList<NativeAdInstance>();
            readyAds.put(placement, held);
        }
        held.addAll(ads);
    }

    private void dropExpired(String placement) {
        List<NativeAdInstance> ads = readyAds.get(placement);
        if (ads == null) {
            return;
        }
        for (Iterator<NativeAdInstance> it = ads.iterator(); it.hasNext(); ) {
            NativeAdInstance ad = it.next();
            if (ad.isExpired()) {
                it.remove();
                ad.release();
            }
        }
    }

    private AdProvider() {
    }
}
