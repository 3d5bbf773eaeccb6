/*
 * A lazily created process-wide holder of the uninstall alert's ad placements, kept in a
 * ConfigValue built with the key path
 * Application/ContentRecommendRule/PlacementsA/UninstallAlert/Priority.
 */
package com.solvivan.rocketclean;

public class UninstallAlertPlacementConfig {

    private static volatile UninstallAlertPlacementConfig instance;

    ConfigValue<PlacementEntry> placements = new ConfigValue<PlacementEntry>(new String[] {"Application", "ContentRecommendRule" , "PlacementsA" , "UninstallAlert", "Priority"});

    private UninstallAlertPlacementConfig() {
    }

    public static UninstallAlertPlacementConfig getInstance() {
        if (instance == null) {
            synchronized (UninstallAlertPlacementConfig.class) {
                // The second null check inside the lock, together with the volatile field, keeps
                // racing callers from building two instances.
                if (instance == null) {
                    instance = new UninstallAlertPlacementConfig();
                }
            }
        }
        return instance;
    }

    public final void addPlacement(PlacementEntry placementEntry) {
        placements.add(placementEntry);
    }

}
