package com.solvivan.rocketclean;

/**
 * The notification toggle bar shows whether boost, clean, CPU and battery need attention; after
 * any of them ran, this asks the permanent service to rebuild the bar. The run is also kept (see
 * RecentEventListener).
 */
public final class FeatureToggleListener extends RecentEventListener implements FeatureRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
        PermanentGuard.sendRefreshNotification();
    }
}
