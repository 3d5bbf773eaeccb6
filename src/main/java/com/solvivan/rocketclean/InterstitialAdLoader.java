package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad loader of InterstitialCounter: for an app placement (e.g. "DonePage") it loads one
 * interstitial from the first of its ad placements (AdPlacementConfig.PlacementLists) that is
 * active and has networks in the "interstitialAds" config, trying the next on failure, and hands
 * the ad to InterstitialCounter. Nothing is loaded while ads are removed or an ad is ready.
 */
public final class InterstitialAdLoader {
    private static final Set<String> loading = new HashSet<String>();

    private InterstitialAdLoader() {
    }

    /**
     * Runs on the main thread; one load per app placement at a time.
     */
    public static void preload(final String appPlacement) {
        AppExecutors.instance.get().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AdConfig.hasRemovedAds() || InterstitialCounter.getAvailableCount(appPlacement) > 0
                        || loading.contains(appPlacement)) {
                    return;
                }
                List<String> adPlacements = new ArrayList<String>();
                for (String adPlacement : AdPlacementConfig.PlacementLists.getPlacementsFor(appPlacement)) {
                    if (AdPlacementRegistry.getInstance().isActive(adPlacement)
                            && AdWaterfall.isConfigured(AdFormat.INTERSTITIAL, adPlacement)) {
                        adPlacements.add(adPlacement);
                    }
                }
                if (!adPlacements.isEmpty()) {
                    loading.add(appPlacement);
                    loadFrom(appPlacement, adPlacements, 0);
                }
            }
        });
    }

    private static void loadFrom(final String appPlacement, final List<String> adPlacements, final int index) {
        if (index >= adPlacements.size()) {
            loading.remove(appPlacement);
            return;
        }
        final boolean[] received = new boolean[1];
        new AdWaterfall(AdFormat.INTERSTITIAL, adPlacements.get(index)).load(1, new AdWaterfall.Callback() {
            @Override
            public int onAdsLoaded(List<AdInstance> ads) {
                for (AdInstance ad : ads) {
                    if (ad instanceof InterstitialAdInstance && !received[0] && !AdConfig.hasRemovedAds()) {
                        received[0] = true;
                        InterstitialCounter.add(appPlacement, new InterstitialAdHolder((InterstitialAdInstance) ad, appPlacement));
                    } else {
                        ad.release();
                    }
                }
                return received[0] ? 1 : 0;
            }

            @Override
            public void onFinished(AdError3 error) {
                if (received[0]) {
                    loading.remove(appPlacement);
                } else {
                    loadFrom(appPlacement, adPlacements, index + 1);
                }
            }
        });
    }
}
