package com.solvivan.rocketclean;

/**
 * Keeps the last feature run (see RecentEventListener), from which a feature guide can tell
 * whether the user has already used the feature it would explain.
 */
public final class FeatureGuideListener extends RecentEventListener
        implements FeatureRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
    }
}
