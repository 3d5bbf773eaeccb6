/*
 * Holds content creators by name and uses one config weight map for two decisions: which valid
 * creator is best, and whether an ad may show in place of content. getValidContent scans every
 * stored creator and keeps the highest-weighted one that passes isValid3 and an optional percent
 * roll. shouldDisplayAd2 lets an ad through only if no valid creator outranks the ad's own weight.
 * Config read errors become an empty map, unless AppContext.debug is set, in which case they are
 * rethrown.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ContentCreatorHolder<T extends ContentCreator> {
    /**
     * Package-visible so that ContentCreatorManager can put creators in directly. Keyed by name,
     * so a repeated name replaces the old entry.
     */
    HashMap<String, T> contents = new HashMap<>();
    private String[] weightKeys;
    private String[] priorityKeys;


    public ContentCreatorHolder(String[] weightKeys) {
        this.weightKeys = weightKeys;
    }

    /**
     * With AppContext.debug set, a read error propagates. Otherwise a failed or null read gives an
     * empty map, so getValidContent returns null and shouldDisplayAd2 returns false.
     */
    private Map<String, Integer> getWeightMap() {
        Map<String, Integer> weightMap = null;
        try {
            weightMap = ConfigReader.readWeights(weightKeys);
        } catch (Exception e) {
            if (AppContext.debug) {
                throw e;
            }
        }

        if (weightMap == null) {
            weightMap = new HashMap<>();
        }
        return weightMap;
    }


    private Map<String, Integer> getPriorityWeightMap() {

        Map<String, Integer> weightMap = null;
        if (priorityKeys == null) {
            weightMap = new HashMap<>();
        } else {
            try {
                weightMap = ConfigReader.readWeights(priorityKeys);
            } catch (Exception e) {
                if (AppContext.debug) {
                    throw e;
                }
            }
            if (weightMap == null) {
                weightMap = new HashMap<>();
            }
        }
        return weightMap;
    }

    /**
     * One pass over the HashMap keeps the best candidate found so far. A key must strictly beat
     * maxWeight, so among equal weights the first one met in map order stays. Example: with A=3
     * valid, B=8 invalid and C=5 valid, the result is C.
     */
    public final T getValidContent() {
        T validContentCreator = null;
        Map<String, Integer> weightMap = getWeightMap();
        String validKeyName = null;
        int maxWeight = Integer.MIN_VALUE;
        Map<String, Integer> probabilityMap = getPriorityWeightMap();

        for (String key : contents.keySet()) {
            if (!weightMap.containsKey(key)) {
                continue;
            }
            Integer weight = weightMap.get(key), iWeight;
            if (weight != null) {
                iWeight = weight.intValue();
            } else {
                // A null weight becomes MIN_VALUE, which never beats the starting maxWeight, so
                // such a key is never chosen.
                iWeight = Integer.MIN_VALUE;
            }

            if (iWeight > maxWeight) {
                // isValid3 and the roll run only for keys that would raise the maximum, so
                // creators weighted at or below the current best are never checked.
                if (!contents.get(key).isValid3()) {
                    continue;
                }

                Integer probability = null;
                try {
                    probability = probabilityMap.get(key);
                } catch (Exception e) {
                    if (AppContext.debug) {
                        throw e;
                    }
                }
                // Percent gate: with 25 the key is taken about a quarter of the time. A rejected
                // key leaves the previous best in place.
                if (probability != null && Math.random() * 100 >= probability) {
                    continue;
                }

                validKeyName = key;
                maxWeight = iWeight;
            } else {
            }
        }
        if (!TextUtils.isEmpty(validKeyName)) {
            validContentCreator = contents.get(validKeyName);
        }
        return validContentCreator;
    }

    /**
     * Returns false when ads are disabled or contentName has no weight entry. Example: with an ad
     * weight of 4 and a valid creator at 6, it returns false. If that creator is invalid, or
     * weighs 4 or less, it returns true.
     */
    public final boolean shouldDisplayAd2(String contentName) {
        AdConfig.load();
        if (AdConfig.isAdDisabled()) {
            return false;
        } else {
            Map<String, Integer> weightMap = getWeightMap();

            if (weightMap.containsKey(contentName)) {
                Integer weight = weightMap.get(contentName), iContentWeight;
                if (weight != null) {
                    iContentWeight = weight.intValue();
                } else {
                    // A null ad weight lets any valid creator with a non-null weight outrank the
                    // ad.
                    iContentWeight = Integer.MIN_VALUE;
                }

                // A valid content with a higher weight takes the place of the ad
                for (String key : contents.keySet()) {
                    if (!weightMap.containsKey(key)) {
                        continue;
                    }

                    Integer contentWeight = weightMap.get(key);

                    if (contentWeight != null && contentWeight > iContentWeight) {
                        if (contents.get(key).isValid3()) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }

}
