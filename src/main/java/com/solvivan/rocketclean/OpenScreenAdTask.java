package com.solvivan.rocketclean;

/**
 * Switches on the open-screen interstitial placement of the ":work" process, unless the user has
 * removed ads. Runs on WorkExecutor because the purchase state is read from storage.
 */
final class OpenScreenAdTask implements Runnable {

    @Override
    public final void run() {
        AdConfig.getInstance();
        if (AdConfig.hasRemovedAds()) {
            return;
        }
        AdPlacementRegistry.getInstance().activate(new String[]{AdPlacementConfig.resolveOpenScreenPlacement()});
    }
}
