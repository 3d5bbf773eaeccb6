package com.solvivan.rocketclean;

public class PlacementManager2 {

    /**
     * Config key path under which the placements are read.
     */
    ConfigValue<ContentPlacement> placements = new ConfigValue<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "InstalledApkDeletion", "Priority"});

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PlacementManager2 instance;

    private PlacementManager2() {
    }

    /**
     * Lazily creates one shared instance. Only the first caller takes the lock.
     */
    public static PlacementManager2 getInstance() {
        if (instance == null) {
            synchronized (PlacementManager2.class) {
                if (instance == null) {
                    instance = new PlacementManager2();
                }
            }
        }
        return instance;
    }
}
