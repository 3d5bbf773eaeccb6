package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The placements of one content slot, ranked by the slot's priority config (a map of item name to
 * priority at the given path of the app config; higher first). A name with no priority above 0 is
 * switched off for the slot.
 */
public final class ConfigValue<T extends PlacementItem> {
    private final String[] priorityPath;
    private final List<T> items = new ArrayList<T>();

    public ConfigValue(String[] priorityPath) {
        this.priorityPath = priorityPath;
    }

    private int priorityOf(String name) {
        Map<String, Integer> weights = ConfigReader.readWeights(priorityPath);
        Integer priority = weights == null ? null : weights.get(name);
        return priority == null ? 0 : priority;
    }

    public synchronized void add(T item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * Whether the slot's config switches the named item on, e.g. "Ad".
     */
    public boolean isEnabled(String name) {
        return priorityOf(name) > 0;
    }

    /**
     * The added item with the highest priority, other than the one named excluded (may be null);
     * null when no added item is switched on.
     */
    public synchronized T getPlacement(String excluded) {
        T best = null;
        int bestPriority = 0;
        for (T item : items) {
            if (excluded != null && excluded.equals(item.getName())) {
                continue;
            }
            int priority = priorityOf(item.getName());
            if (priority > bestPriority) {
                best = item;
                bestPriority = priority;
            }
        }
        return best;
    }
}
