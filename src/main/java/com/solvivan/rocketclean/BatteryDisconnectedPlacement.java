/*
 * Holds the process-wide queue of DisconnectedContent candidates for the "BatteryDisconnected"
 * placement and reads its weight maps from config. checkNextContent walks a candidate iterator one
 * item at a time. Each item runs its own asynchronous check, and the follow-up step is posted to
 * the main looper, so later steps run on the main thread whatever thread the check reported on.
 * When the iterator is exhausted, the callback's onFinished runs.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryDisconnectedPlacement {

    private static volatile BatteryDisconnectedPlacement instance;

    public ContentQueue<DisconnectedContent> contents = new ContentQueue<>();
    
    /**
     * Reads the Priority weights. A thrown exception and a null result both give an empty map, so
     * callers never receive null.
     */
    public static Map<String, Integer> getPlacementConfig() {
        Map<String, Integer> map = null;
        try {

            String[] keys = {"Application", "ContentRecommendRule", "PlacementsC", "BatteryDisconnected", "Priority"};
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
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock is taken only while the field is still null.
     */
    public static BatteryDisconnectedPlacement getInstance() {
        if (instance == null) {
            synchronized (BatteryDisconnectedPlacement.class) {
                if (instance == null) {
                    instance = new BatteryDisconnectedPlacement();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every step after a candidate's check runs on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Same fallback as getPlacementConfig, but reads the UnConditional weights.
     */
    public static Map<String, Integer> getUnconditionalConfig() {
        Map<String, Integer> map = null;
        try {
            String[] keys = {"Application", "ContentRecommendRule", "PlacementsC", "BatteryDisconnected", "UnConditional"};
            map = ConfigReader.readWeights(keys);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }


    public interface BatteryDisconnectedCallback {
        void onContentValid(DisconnectedContent content);

        void onFinished();
    }

    /**
     * The next step happens only inside a posted runnable, so the call stack does not grow with
     * the number of candidates. An empty iterator calls onFinished synchronously.
     */
    public final void checkNextContent(final Iterator<DisconnectedContent> iterator, final BatteryDisconnectedCallback callback) {
        if (iterator.hasNext()) {
            final DisconnectedContent content = iterator.next();
            content.checkContent(new DisconnectedContent.DisconnectedContentCallback() {
                @Override
                public void onCheckPassed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final boolean valid = false;
                            if (valid) {
                                callback.onContentValid(content);
                            } else {
                                checkNextContent(iterator, callback);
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
