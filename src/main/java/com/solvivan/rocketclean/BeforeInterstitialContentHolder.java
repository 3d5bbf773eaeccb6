/*
 * Chooses one before-interstitial content from a name-keyed map by comparing config weights.
 * getUnconditionalWeights and getConditionalWeights each read a weight map from their stored
 * config path, and return an empty map if the read throws or yields null. getValidContent ranks
 * the stored contents by that map and returns the highest-weighted one that survives its optional
 * percent roll and reports isValid. A null result means no content qualified.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BeforeInterstitialContentHolder<T extends BeforeInterstitialContent> {
    private HashMap<String, T> contents = new HashMap<>();
    private String[] unconditionalKeys;
    private String[] conditionalKeys;
    private String[] probabilityKeys;

    public BeforeInterstitialContentHolder(String[] conditionalKeys, String[] unconditionalKeys) {
        this.conditionalKeys = conditionalKeys;
        this.unconditionalKeys = unconditionalKeys;
    }

    /**
     * Reads per-name percentages when probabilityKeys is set. Otherwise, or on a failed or null
     * read, it returns an empty map, so every candidate skips the roll.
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

    public final Map<String, Integer> getUnconditionalWeights() {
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
     * Names absent from weights are dropped first. Example: with weights {X=2, Y=7}, contents X
     * and Y, and no percentages, Y is checked first and returned if valid; otherwise X is checked.
     */
    public final T getValidContent(final Map<String, Integer> weights) {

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
                // A larger weight sorts earlier; the stable sort leaves ties in the list's
                // existing order.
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
            // Skips the key unless a roll in [0, 100) falls below its percentage, so a key with 40
            // passes about 40% of the time.
            if (probability != null && Math.random() * 100 >= probability) {
                continue;
            }
            if (contents.get(key).isValid()) {
                return contents.get(key);
            }
        }
        return null;
    }

    public final Map<String, Integer> getConditionalWeights() {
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
