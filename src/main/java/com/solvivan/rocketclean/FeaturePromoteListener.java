package com.solvivan.rocketclean;

/**
 * Keeps the last feature run (see RecentEventListener), so a promotion of that feature can back
 * off right after the user ran it.
 */
public final class FeaturePromoteListener extends RecentEventListener
        implements FeatureRegistry.Listener {

    @Override
    public void onFeatureDone(String feature) {
        record("FeatureDone:" + feature);
    }
}
