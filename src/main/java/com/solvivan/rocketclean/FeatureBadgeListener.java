package com.solvivan.rocketclean;

/**
 * Keeps the last feature run (see RecentEventListener), so the red dot of that feature's entry
 * can be dropped once it ran.
 */
public final class FeatureBadgeListener extends RecentEventListener
        implements FeatureRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
    }
}
