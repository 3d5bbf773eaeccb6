/*
 * Collects activations and deactivations of express app placements and hands them to
 * AdPlacementManager in one commit. The later call for a name wins: activating and then
 * deactivating "X" leaves it only in the inactive set.
 */
package com.solvivan.rocketclean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppPlacementBatch {
    private Set<String> activeSet;
    private Set<String> inactiveSet;

    public AppPlacementBatch() {
        activeSet = new HashSet<String>();
        inactiveSet = new HashSet<String>();
    }
    
    public AppPlacementBatch activate(String... placements) {
        List<String> list = Arrays.asList(placements);
        activeSet.addAll(list);
        inactiveSet.removeAll(list);
        return this;
    }

    public AppPlacementBatch deactivate(String... placements) {
        List<String> list = Arrays.asList(placements);
        activeSet.removeAll(list);
        inactiveSet.addAll(list);
        return this;
    }

    /**
     * The sets are not cleared, so committing the same batch again re-applies the same changes.
     */
    public void commit() {
        AdPlacementManager.commit(activeSet, inactiveSet);
    }
}
