/*
 * Holds the process-wide queue of LevelChangedContent candidates for the "BatteryLevelChanged"
 * placement and reads its Priority and UnConditional weight maps from config. checkNextContent
 * walks a candidate iterator one item at a time, starting each item's asynchronous check and
 * posting the follow-up step to the main looper. It carries the previous and current battery level
 * unchanged through every step. When the iterator runs out, the callback's onFinished runs.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryLevelChangedPlacement {

    private static volatile BatteryLevelChangedPlacement instance;

    public ContentQueue<LevelChangedContent> contents = new ContentQueue<>();

    /**
     * Any exception or null result from the config read becomes an empty map, so the returned map
     * is never null.
     */
    public static Map<String, Integer> getPlacementConfig() {
        Map<String, Integer> map = null;
        try {
            String[] keys = {"Application", "ContentRecommendRule", "PlacementsC", "BatteryLevelChanged", "Priority"};
            map = ConfigReader.readWeights(keys);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Double-checked locking on the class; the volatile field ensures other threads see a fully
     * constructed instance.
     */
    public static BatteryLevelChangedPlacement getInstance() {
        if (instance == null) {
            synchronized (BatteryLevelChangedPlacement.class) {
                if (instance == null) {
                    instance = new BatteryLevelChangedPlacement();
                }
            }
        }
        return instance;
    }

    /**
     * Used so that each step after a check, including the final onFinished from a recursive call,
     * runs on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * UnConditional weights, with the same empty-map fallback as getPlacementConfig.
     */
    public static Map<String, Integer> getUnconditionalConfig() {
        Map<String, Integer> map = null;
        try {
            String[] keys = {"Application", "ContentRecommendRule", "PlacementsC", "BatteryLevelChanged", "UnConditional"};
            map = ConfigReader.readWeights(keys);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }


    public interface BatteryLevelChangedCallback {
        void onContentValid(LevelChangedContent content);

        void onFinished();
    }

    /**
     * Both levels are passed through unchanged to each recursive call. An empty iterator reports
     * onFinished immediately on the caller's thread.
     */
    public final void checkNextContent(final int previousLevel, final int currentLevel, final Iterator<LevelChangedContent> iterator, final BatteryLevelChangedCallback callback) {
        if (iterator.hasNext()) {
            final LevelChangedContent content = iterator.next();
            content.checkContent(new LevelChangedContent.LevelChangedContentCallback() {
                @Override
                public void onCheckPassed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final boolean valid = false;
                            if (valid) {
                                callback.onContentValid(content);
                            } else {
                                checkNextContent(previousLevel, currentLevel, iterator, callback);
                            }
                        }
                    });
                }
            });
        } else {
            callback.onFinished();
        }
    }
}
