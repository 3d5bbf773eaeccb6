/*
 * Chooses one cached rule for a target by ranking rule names by integer weights. Each fetch method
 * reads a weight map from ConfigReader using either the priority or the unconditional key path. A
 * caller passes one of those maps to selectRule. selectRule keeps only cached names that have a
 * weight, sorts them by weight and returns the first rule whose isApplicable accepts the target.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RuleSelector<T extends LaunchRule> {
    /**
     * Rules keyed by name; selectRule only considers names present both here and in the weight map
     * it is given.
     */
    HashMap<String, T> cache = new HashMap<>();
    private String[] priorityKeys;
    private String[] unconditionalKeys;

    public RuleSelector(String[] priorityKeys, String[] unconditionalKeys) {
        this.priorityKeys = priorityKeys;
        this.unconditionalKeys = unconditionalKeys;
    }

    public final T selectRule(final Map<String, Integer> counts, String target) {
        // Works on a copy of the key set, so removing names never alters cache. Example: cache
        // {A,B,C} with counts {A:5,B:9} drops C, sorts to B then A, and returns A if B rejects the
        // target.
        List<String> arrayList = new ArrayList<>(this.cache.keySet());
        Iterator<String> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            if (!counts.containsKey(iterator.next())) {
                iterator.remove();
            }
        }
        // 按计数从大到小排序
        Collections.sort(arrayList, new Comparator() {
            @Override
            public final int compare(Object left, Object right) {
                String leftKey = (String) left;
                String rightKey = (String) right;
                return ((Integer) counts.get(rightKey)).intValue() - ((Integer) counts.get(leftKey)).intValue();
            }
        });
        // Stays null when no remaining rule accepts the target, including when no names survive
        // the filter.
        LaunchRule selected = null;
        for (String name : arrayList) {
            if (this.cache.get(name).isApplicable(target)) {
                selected = this.cache.get(name);

                break;
            }
        }
        return (T) selected;
    }

    public final Map<String, Integer> fetchUnconditionalCounts() {
        Map<String, Integer> result = null;
        try {
            String[] path = this.unconditionalKeys;
            result = ConfigReader.readWeights(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read is only logged, and both a failure and a null result yield an empty map,
        // so callers never get null here.
        return result == null ? new HashMap<String, Integer>() : result;
    }

    /**
     * Same as fetchUnconditionalCounts, but reads with the priority key path.
     */
    public final Map<String, Integer> fetchPriorityCounts() {
        Map<String, Integer> result = null;
        try {
            String[] path = this.priorityKeys;
            result = ConfigReader.readWeights(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? new HashMap<String, Integer>() : result;
    }
}
