package com.solvivan.rocketclean;

/**
 * Logs "Feature_Done" with the feature's name each time a main feature finishes a run, and keeps
 * the run (see RecentEventListener).
 */
public final class FeatureUsageListener extends RecentEventListener implements FeatureRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
        EventTracker.logEventWithParamArray("Feature_Done", "Feature", feature);
    }
}
