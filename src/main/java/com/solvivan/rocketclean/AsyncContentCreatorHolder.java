package com.solvivan.rocketclean;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The card factories a host placement may take its card from, by content name, with their
 * weights from the placement's config map. The host tries them one at a time, highest weight
 * first.
 */
public final class AsyncContentCreatorHolder {
    public final Map<String, DynamicCardFactory> contentCreators = new LinkedHashMap<>();
    private final String[] weightKeys;

    public AsyncContentCreatorHolder(String[] weightKeys) {
        this.weightKeys = weightKeys;
    }

    synchronized void loadCreators() {
        contentCreators.clear();
        ExternalContentRegistry registry = ExternalContentRegistry.getInstance();
        List<String> names = registry.getContentNames();
        for (String name : names) {
            DynamicCardFactory factory = registry.getCardFactory(name);
            if (factory != null) {
                contentCreators.put(name, factory);
            }
        }
    }

    /**
     * Content name to weight; empty when the config has no map, which leaves the host without a
     * card.
     */
    public Map<String, ?> getContentWeightMap() {
        Map<String, Integer> weights = null;
        try {
            weights = ConfigReader.readWeights(weightKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weights != null ? weights : new HashMap<String, Integer>();
    }

    /**
     * Asks the factory of the next name whether its content may show and builds the card if so;
     * otherwise goes on with the following name. The callback gets null after the last name.
     */
    public void createNext(final Iterator<String> names, final AsyncContentManager.CreatorCallback callback) {
        if (!names.hasNext()) {
            callback.deliver(null);
            return;
        }
        final DynamicCardFactory factory = contentCreators.get(names.next());
        if (factory == null) {
            createNext(names, callback);
            return;
        }
        factory.queryShowCondition(new ContentRecommender.ShowConditionCallback() {
            @Override
            public void onResult(boolean canShow) {
                DynamicCard card = canShow ? factory.createContent(callback.hostUri) : null;
                if (card != null) {
                    callback.deliver(card);
                } else {
                    createNext(names, callback);
                }
            }
        });
    }

    /**
     * Orders content names by weight, highest first; a missing or non-numeric weight counts as 0.
     */
    public static final class WeightComparator implements Comparator<String> {
        final AsyncContentCreatorHolder holder;
        final Map<String, ?> weights;

        public WeightComparator(AsyncContentCreatorHolder holder, Map<String, ?> weights) {
            this.holder = holder;
            this.weights = weights;
        }

        private int weightOf(String name) {
            Object value = weights.get(name);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        @Override
        public int compare(String left, String right) {
            return weightOf(right) - weightOf(left);
        }
    }
}
