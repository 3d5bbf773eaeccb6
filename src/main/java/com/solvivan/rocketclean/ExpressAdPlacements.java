package com.solvivan.rocketclean;

import android.text.TextUtils;

/**
 * Express-ad app placements used by the promote screens of this process.
 */
public final class ExpressAdPlacements {

    private ExpressAdPlacements() {
    }

    /**
     * Activates the app placement, so its ads may be fetched and counted.
     */
    public static void activatePlacement(String appPlacement) {
        new AppPlacementBatch().activate(appPlacement).commit();
    }

    /**
     * Starts loading one ad for the app placement's primary ad placement unless one is ready.
     */
    public static void preloadPlacement(String appPlacement) {
        String adPlacement = AdPlacementManager.getAdPlacementToFetch(appPlacement, true);
        if (!TextUtils.isEmpty(adPlacement)) {
            AdProvider.getInstance().preload(1, adPlacement);
        }
    }
}
