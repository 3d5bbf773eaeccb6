/*
 * Keeps alert contents keyed by name and picks one to show, using weight maps read from
 * configuration. A caller fetches a weight map with getUnconditionalWeights or
 * getConditionalWeights and passes it to getValidContent. That method tries contents from the
 * highest weight down and returns the first one that passes its optional percent roll and reports
 * itself valid. If any config read throws or returns null, the result is an empty map, and an
 * empty weight map makes getValidContent return null.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AlertContentHolder<T extends AlertContent> {
    private HashMap<String, T> contents = new HashMap<>();
    private String[] unconditionalKeys;
    private String[] conditionalKeys;
    private String[] probabilityKeys;


    public AlertContentHolder(String[] conditionalKeys, String[] unconditionalKeys) {
        this.conditionalKeys = conditionalKeys;
        this.unconditionalKeys = unconditionalKeys;
    }

    public final void register(T content) {
        // Keyed by getName(), so a second content with the same name replaces the first.
        contents.put(content.getName(), content);
    }

    /**
     * Gives a percent chance per key for getValidContent. When probabilityKeys is null, or the
     * read throws or returns null, the map is empty and no key is gated.
     */
    private Map<String, Integer> getProbabilityWeights() {
        Map<String, Integer> probabilityWeightMap = null;
        if (probabilityKeys == null) {
            probabilityWeightMap = new HashMap<>();
        } else {
            try {
                probabilityWeightMap = ConfigReader.readWeights(probabilityKeys);
            } catch (Exception ignored) {
            }
            if (probabilityWeightMap == null) {
                probabilityWeightMap = new HashMap<>();
            }
        }
        return probabilityWeightMap;
    }

    final Map<String, Integer> getUnconditionalWeights() {
        Map<String, Integer> weightMap = null;
        try {
            weightMap = ConfigReader.readWeights(unconditionalKeys);
        } catch (Exception ignored) {
        }

        if (weightMap == null) {
            weightMap = new HashMap<>();
        }
        return weightMap;
    }

    /**
     * Only names present in weights are candidates. Example: weights {A=5, B=9} with contents A, B
     * and C tries B, then A, and never tries C. Returns null when no candidate qualifies.
     */
    final T getValidContent(final Map<String, Integer> weights) {

        List<String> keys = new ArrayList<>(contents.keySet());

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            if (!weights.containsKey(iterator.next())) {
                iterator.remove();
            }
        }

        // Highest weight first
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Sorts in descending order. Collections.sort is stable, so equal weights keep the
                // order that the list got from the HashMap.
                return weights.get(o2) - weights.get(o1);
            }
        });

        Map<String, Integer> probabilityMap = getProbabilityWeights();

        for (String key : keys) {
            Integer probability = null;
            try {
                probability = probabilityMap.get(key);
            } catch (Exception ignored) {
            }
            // A key with probability p passes only when the roll in [0, 100) is below p. So p=30
            // skips the key about 70% of the time, p of 100 or more always passes, and 0 or less
            // always skips. A key with no entry is never gated.
            if (probability != null && Math.random() * 100 >= probability) {
                continue;
            }
            // Validity is checked after the roll. A skipped or invalid content just moves the
            // search on to the next lower weight.
            if (contents.get(key).isValid()) {
                return contents.get(key);
            }
        }
        return null;
    }

    final Map<String, Integer> getConditionalWeights() {
        Map<String, Integer> weightMap = null;
        try {
            weightMap = ConfigReader.readWeights(conditionalKeys);
        } catch (Exception ignored) {
        }

        if (weightMap == null) {
            weightMap = new HashMap<>();
        }
        return weightMap;
    }
}
