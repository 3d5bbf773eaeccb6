package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contents registered for one placement. Two config maps (name to weight) pick among them:
 * the unconditional map, whose contents bypass the placement's own limits, and the priority map
 * for normal contents. The valid content with the highest weight wins.
 */
public final class RuleGroup<T extends BaseRule> {
    private final HashMap<String, T> contents = new HashMap<>();
    private final String[] priorityKeys;
    private final String[] unconditionalKeys;

    public RuleGroup(String[] priorityKeys, String[] unconditionalKeys) {
        this.priorityKeys = priorityKeys;
        this.unconditionalKeys = unconditionalKeys;
    }

    /**
     * A later content with the same name replaces the earlier one.
     */
    public final synchronized void add(T content) {
        contents.put(content.getContentName(), content);
    }

    /**
     * Null when no content listed in the unconditional map is valid.
     */
    public final T getUnconditionalContent() {
        return select(readWeights(unconditionalKeys));
    }

    /**
     * Null when no content listed in the priority map is valid.
     */
    public final T getNormalContent() {
        return select(readWeights(priorityKeys));
    }

    private synchronized T select(final Map<String, Integer> weights) {
        List<String> names = new ArrayList<>(contents.keySet());
        names.retainAll(weights.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return weights.get(right) - weights.get(left);
            }
        });
        for (String name : names) {
            T content = contents.get(name);
            if (content.isValid()) {
                return content;
            }
        }
        return null;
    }

    /**
     * A missing or unreadable map gives an empty one, which selects nothing.
     */
    private static Map<String, Integer> readWeights(String[] keys) {
        Map<String, Integer> weights = null;
        try {
            weights = ConfigReader.readWeights(keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Integer> result = new HashMap<>();
        if (weights != null) {
            for (Map.Entry<String, Integer> entry : weights.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
