package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents registered on one placement. query picks the ones a Query selects and orders them,
 * so the placement can offer them one by one.
 */
public final class ContentQueue<T extends CardComponent> {
    private final List<T> contents = new CopyOnWriteArrayList<>();

    /**
     * A content whose name is already registered replaces the old one.
     */
    public void add(T content) {
        for (T old : contents) {
            if (old.getName().equals(content.getName())) {
                contents.remove(old);
            }
        }
        contents.add(content);
    }

    public void remove(T content) {
        contents.remove(content);
    }

    public List<T> getAll() {
        return new ArrayList<>(contents);
    }

    /**
     * The contents the query selects, best first.
     */
    public QueryResult<T> query(Query query) {
        List<T> selected = new ArrayList<>();
        for (T content : contents) {
            if (query.selects(content.getName())) {
                selected.add(content);
            }
        }
        Collections.sort(selected, query.<T>order());
        return new QueryResult<>(selected);
    }

    /**
     * Selects contents by name and ranks them: contents with an unconditional weight come first,
     * then the others by priority weight times click rate; contents with no positive weight in
     * either map and excluded ones are left out.
     */
    public static final class Query {
        final Map<String, Integer> unconditional;
        final Map<String, Integer> priorities;
        final Set<String> excluded;
        final Map<String, Float> clickRates;

        public Query(Map<String, Integer> unconditional, Map<String, Integer> priorities, Set<String> excluded, Map<String, Float> clickRates) {
            this.unconditional = unconditional != null ? unconditional : new HashMap<String, Integer>();
            this.priorities = priorities != null ? priorities : new HashMap<String, Integer>();
            this.excluded = excluded;
            this.clickRates = clickRates != null ? clickRates : new HashMap<String, Float>();
        }

        boolean selects(String name) {
            if (excluded != null && excluded.contains(name)) {
                return false;
            }
            return weight(unconditional, name) > 0 || weight(priorities, name) > 0;
        }

        private static int weight(Map<String, Integer> map, String name) {
            Integer value = map.get(name);
            return value == null ? 0 : value;
        }

        float score(String name) {
            Float rate = clickRates.get(name);
            return weight(priorities, name) * (rate == null ? 1f : rate);
        }

        <T extends CardComponent> Comparator<T> order() {
            return new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    int byUnconditional = weight(unconditional, b.getName()) - weight(unconditional, a.getName());
                    if (byUnconditional != 0) {
                        return byUnconditional;
                    }
                    return Float.compare(score(b.getName()), score(a.getName()));
                }
            };
        }
    }

    public static final class QueryResult<T> {
        public final List<T> items;

        QueryResult(List<T> items) {
            this.items = items;
        }
    }
}
