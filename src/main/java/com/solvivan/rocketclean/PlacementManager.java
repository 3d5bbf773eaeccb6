/*
 * Keeps a single lazily created instance that holds a queue of PromotionContent and the current
 * content. It also reads a placement priority map from remote config. getPriorityMap returns an
 * empty map when the config value is missing or the read fails; in debug builds a failed read
 * rethrows instead.
 */
package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;

public class PlacementManager {
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> getPriorityMap() {
        Map<String, Integer> map = null;
        try {
            // The cast is unchecked, so the values are not verified to be Integer until a caller
            // reads them.
            map = (Map) ConfigReader.getMap(new String[]{"Application", "ContentRecommendRule", "PlacementsC", "CallassAndCharging", "Priority"});
        } catch (Exception exception) {
            if (AppContext.isDebug) {
                throw exception;
            }
        }
        Map<String, Integer> map2 = map;
        // Returning an empty map rather than null lets callers iterate the result without a check.
        if (map2 == null) {
            map2 = new HashMap<String, Integer>();
        }
        return map2;
    }
    public ContentQueue<PromotionContent> callbacks;
    public PromotionContent currentContent;
    private static volatile PlacementManager instance = null;

    private PlacementManager() {
        this.callbacks = new ContentQueue<PromotionContent>();
    }


    public static PlacementManager getInstance() {
        // Double-checked locking: volatile on instance makes the fully built object visible to
        // other threads, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (PlacementManager.class) {
                if (instance == null) {
                    PlacementManager.instance = new PlacementManager();
                }
            }
        }
        return instance;
    }
}
