/*
 * Keeps a process-wide registry of card factories keyed by name and turns it into the done page's
 * card list for one visit. createCards reads a name-to-weight map from the app config, keeps
 * registered names that have a weight and differ from the entrance, and orders them by descending
 * weight. It then asks each factory for a card and keeps only non-null, valid cards. register and
 * createCards share one lock, so a list is never built while the registry changes.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the done page's card kinds. createCards builds the list for one visit: kinds with a
 * configured weight, highest weight first, without the module the page reports on.
 */
public final class CardFactory {
    /**
     * Nested config keys leading to the weight map read in createCards.
     */
    static final String[] WEIGHT_PATH = {"Application", "ContentRecommendRule", "PlacementsA", "CardList", "Priority"};
    /**
     * Volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile CardFactory instance;
    private final Map<String, AdPlacementFactory> factories = new LinkedHashMap<>();

    private CardFactory() {
    }

    public static CardFactory getInstance() {
        if (instance == null) {
            synchronized (CardFactory.class) {
                if (instance == null) {
                    instance = new CardFactory();
                }
            }
        }
        return instance;
    }

    /**
     * A second factory with the same name replaces the first.
     */
    public final synchronized void register(AdPlacementFactory factory) {
        // The map keeps insertion order, and a replaced name stays in its first position.
        factories.put(factory.getName(), factory);
    }

    @SuppressWarnings("unchecked")
    public final synchronized List<AdPlacement<CardHolder>> createCards(String entrance) {
        // A failed or empty read falls back to an empty map, which yields an empty card list.
        Map<String, Integer> weights = null;
        try {
            weights = ConfigReader.readWeights(WEIGHT_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (weights == null) {
            weights = Collections.emptyMap();
        }
        final Map<String, Integer> weightMap = weights;
        List<String> names = new ArrayList<>();
        for (String name : factories.keySet()) {
            // A missing weight leaves the kind out; the entrance itself is never offered.
            if (weightMap.get(name) != null && !name.equals(entrance)) {
                names.add(name);
            }
        }
        // Descending by weight, e.g. {A:5, B:9} gives B then A; the sort is stable, so equal
        // weights keep registration order.
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return weightMap.get(o2) - weightMap.get(o1);
            }
        });
        List<AdPlacement<CardHolder>> cards = new ArrayList<>();
        for (String name : names) {
            // A fresh card is asked for each visit; kinds whose card is null or not valid right
            // now are skipped.
            AdPlacement card = factories.get(name).createCard();
            if (card != null && card.isValid()) {
                cards.add((AdPlacement<CardHolder>) card);
            }
        }
        return cards;
    }
}
