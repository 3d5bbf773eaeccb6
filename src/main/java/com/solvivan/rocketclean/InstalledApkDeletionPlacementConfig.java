/*
 * Keeps one lazily created config object whose placements value reads a content placement from a
 * fixed key path. The volatile field with double-checked locking in getInstance makes concurrent
 * first callers share a single instance.
 */
package com.solvivan.rocketclean;

public class InstalledApkDeletionPlacementConfig {

    ConfigValue<ContentPlacement> placements = new ConfigValue<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "InstalledApkDeletion", "Priority"});

    private static volatile InstalledApkDeletionPlacementConfig instance;

    private InstalledApkDeletionPlacementConfig() {
    }

    public static InstalledApkDeletionPlacementConfig getInstance() {
        if (instance == null) {
            synchronized (InstalledApkDeletionPlacementConfig.class) {
                if (instance == null) {
                    instance = new InstalledApkDeletionPlacementConfig();
                }
            }
        }
        return instance;
    }
}
