package com.solvivan.rocketclean;

/**
 * Express ad placements (FreezeExpress, LumenExpress, MainAlert): an express ad is a native ad the
 * express view draws in its own template, so the ads are loaded and held by AdProvider. Fetching a
 * placement enables it and keeps one ad ready; removing it disables it.
 */
public final class AdPool {
    private static final AdPool instance = new AdPool();

    public static AdPool getInstance() {
        return instance;
    }

    /**
     * Ads ready to show for the express ad placement.
     */
    public int getAdCount(String adPlacement) {
        return AdProvider.getInstance().getReadyCount(adPlacement);
    }

    public void fetchPlacements(String[] adPlacements) {
        AdProvider provider = AdProvider.getInstance();
        provider.enablePlacements(adPlacements);
        for (String adPlacement : adPlacements) {
            provider.preload(1, adPlacement);
        }
    }

    /**
     * The ads held for these placements are released.
     */
    public void removePlacements(String[] adPlacements) {
        AdProvider.getInstance().disablePlacements(adPlacements);
    }

    private AdPool() {
    }
}
