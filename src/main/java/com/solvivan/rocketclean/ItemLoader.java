/*
 * Picks one item from a keyed map and loads it, using per-key percentage weights to randomly skip
 * candidates and falling back to the next key when a load fails. getWeights and loadWeights both
 * read weights through ConfigReader and turn a null result, or an exception outside debug mode,
 * into an empty map. loadFirstSuccessful re-reads weights from cachedKeys for every candidate and
 * posts the first successful item to the Callback on the main looper. When the iterator runs out,
 * it returns without calling the callback.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ItemLoader<T extends LoadableItem> {
    private String[] keys;
    /**
     * Read by loadWeights; while null, every key has no weight and is accepted without a random
     * draw.
     */
    private String[] cachedKeys;
    /**
     * Needs an entry for each key the iterator yields, because loadFirstSuccessful calls load on
     * items.get(key) without a null check.
     */
    public HashMap<String, T> items = new HashMap<>();

    public ItemLoader(String[] keys) {
        this.keys = keys;
    }

    /**
     * Returns an empty map when cachedKeys is null or the read fails outside debug mode, so
     * callers can use get without a null check.
     */
    private Map<String, Integer> loadWeights() {
        Map<String, Integer> weights;
        if (cachedKeys == null) {
            weights = new HashMap<>();
        } else {
            try {
                weights = ConfigReader.readWeights(cachedKeys);
            } catch (Exception e) {
                weights = null;
                if (AppContext.debug) {
                    throw e;
                }
            }
            if (weights == null) {
                weights = new HashMap<>();
            }
        }
        return weights;
    }

    /**
     * Same fallback as loadWeights, but reads the weights for keys.
     */
    public final Map<String, Integer> getWeights() {
        Map<String, Integer> weights;
        try {
            weights = ConfigReader.readWeights(keys);
        } catch (Exception e) {
            weights = null;
            if (AppContext.debug) {
                throw e;
            }
        }
        if (weights == null) {
            return new HashMap<>();
        }
        return weights;
    }

    public final void loadFirstSuccessful(final Iterator<String> remaining, final Callback callback) {
        String key;
        Integer q;
        // A key with no weight is always taken; otherwise it is taken when Math.random()*100 < q.
        // For q=30, a draw of 0.25 gives 25 and is taken, while 0.5 gives 50 and is skipped. A
        // weight of 100 or more is always taken, and 0 or less is never taken.
        do {
            Map<String, Integer> weights = loadWeights();
            if (!remaining.hasNext()) {
                return;
            }
            key = remaining.next();
            q = null;
            try {
                q = weights.get(key);
            } catch (Exception e) {
                if (AppContext.debug) {
                    throw e;
                }
            }
        } while (q != null && Math.random() * 100 >= q);
        T i = this.items.get(key);
        final String str = key;
        i.load(new LoadableItem.LoadListener() {
            @Override
            public final void onLoadResult(boolean success) {
                if (success) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onLoaded(items.get(str));
                        }
                    });
                    return;
                }
                // On failure this recurses with the same iterator, so the search resumes after the
                // failed key.
                loadFirstSuccessful(remaining, callback);
            }
        });
    }

    public interface Callback<T extends LoadableItem> {
        void onLoaded(T t);
    }

    /**
     * Orders keys by weight, highest first; every compared key needs an entry because the value is
     * unboxed. With a=10 and b=40, compare(a,b) is 40-10=30, so b sorts first.
     */
    public static final class DescendingWeightComparator implements Comparator<String> {
        final ItemLoader loader;
        final Map weights;

        public DescendingWeightComparator(ItemLoader itemLoader, Map weights) {
            this.loader = itemLoader;
            this.weights = weights;
        }

        public int compare(String o1, String o2) {
            return ((Integer) this.weights.get(o2)).intValue() - ((Integer) this.weights.get(o1)).intValue();
        }
    }
}
