/*
 * Holds the process-wide queue of StatusChangedContent candidates for the "BatteryStatusChanged"
 * placement and reads its weight maps from config. Here each candidate's check reports a boolean,
 * and checkNextContent stops at the first candidate that reports true, delivering it through
 * onContentValid. A false result moves to the next item, and onFinished runs only when every item
 * reported false or the iterator was empty. For items A false, B true and C, only A and B are
 * checked, B is delivered and onFinished is not called.
 */
package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryStatusChangedPlacement {
    private static volatile BatteryStatusChangedPlacement instance;
    public ContentQueue<StatusChangedContent> contents = new ContentQueue<>();

    /**
     * Exceptions and null results from the config read both become an empty map, so callers never
     * see null.
     */
    public static Map<String, Integer> getPlacementConfig() {
        Map<String, Integer> map = null;
        try {
            String[] keys = {"Application", "ContentRecommendRule", "PlacementsC", "BatteryStatusChanged", "Priority"};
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
     * Ensures that onContentValid, onFinished and the next check are all triggered from the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking; the volatile field publishes the constructed instance safely to
     * other threads.
     */
    public static BatteryStatusChangedPlacement getInstance() {
        if (instance == null) {
            synchronized (BatteryStatusChangedPlacement.class) {
                if (instance == null) {

                    instance = new BatteryStatusChangedPlacement();
                }
            }
        }
        return instance;
    }

    public static Map<String, Integer> getUnconditionalConfig() {
        Map<String, Integer> map = null;
        try {
            String[] keys = {"Application", "ContentRecommendRule", "PlacementsC", "BatteryStatusChanged",
                    "UnConditional"};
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
     * Appends a candidate to the shared queue that later queries are run against.
     */
    public final void addContent(StatusChangedContent content) {
        contents.add(content);
    }


    public interface BatteryStatusChangedCallback {

        void onContentValid(StatusChangedContent content);

        void onFinished();

    }

    /**
     * Each check's result is re-posted to the main looper, so the walk does not deepen the stack
     * even if a check answers synchronously.
     */
    public final void checkNextContent(final Iterator<StatusChangedContent> iterator, final BatteryStatusChangedCallback callback) {
        if (iterator.hasNext()) {
            final StatusChangedContent content = iterator.next();
            content.checkContent(new StatusChangedContent.StatusChangedContentCallback() {
                @Override
                public void onResult(final boolean valid) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
