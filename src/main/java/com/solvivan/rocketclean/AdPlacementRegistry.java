package com.solvivan.rocketclean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which interstitial placements (open screen, done page "Wire"/"WireFast") are switched on in this
 * process. AdPlacementConfig turns them off while ads are removed and on otherwise.
 */
public final class AdPlacementRegistry {
    private static final AdPlacementRegistry instance = new AdPlacementRegistry();

    private final Set<String> activePlacements = new HashSet<String>();

    public static AdPlacementRegistry getInstance() {
        return instance;
    }

    public synchronized void activate(String[] placements) {
        activePlacements.addAll(Arrays.asList(placements));
    }

    public synchronized void deactivate(String[] placements) {
        activePlacements.removeAll(Arrays.asList(placements));
    }

    /**
     * False for a placement never activated here.
     */
    public synchronized boolean isActive(String placement) {
        return activePlacements.contains(placement);
    }

    private AdPlacementRegistry() {
    }
}
