package com.solvivan.rocketclean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Native counterpart of AppPlacementBatch: collects activations of native app placements locally,
 * and nothing reaches NativeAdManagerWrapper until commit.
 */
public final class NativePlacementBatch {
    private Set<String> activeSet = new HashSet<String>();
    private Set<String> inactiveSet = new HashSet<String>();

    /**
     * For a given name the last call wins, as in AppPlacementBatch.
     */
    public NativePlacementBatch activate(String... placements) {
        List<String> list = Arrays.asList(placements);
        activeSet.addAll(list);
        inactiveSet.removeAll(list);
        return this;
    }

    public NativePlacementBatch deactivate(String... placements) {
        List<String> list = Arrays.asList(placements);
        activeSet.removeAll(list);
        inactiveSet.addAll(list);
        return this;
    }

    /**
     * Can be repeated; it resends the same sets.
     */
    public void commit() {
        NativeAdManagerWrapper.commit2(activeSet, inactiveSet);
    }
}
