package com.solvivan.rocketclean;

public class PlacementManager3 {

    private static volatile PlacementManager3 instance;

    ConfigValue<PlacementEntry> placements = new ConfigValue<PlacementEntry>(new String[] {"Application", "ContentRecommendRule" , "PlacementsA" , "UninstallAlert", "Priority"});

    private PlacementManager3() {
    }

    public static PlacementManager3 getInstance() {
        if (instance == null) {
            synchronized (PlacementManager3.class) {
                if (instance == null) {
                    instance = new PlacementManager3();
                }
            }
        }
        return instance;
    }

    public final void addPlacement(PlacementEntry placementEntry) {
        placements.add(placementEntry);
    }

}
