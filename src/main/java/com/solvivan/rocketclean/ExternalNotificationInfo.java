package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Names an external content: the placement that showed it and the content itself.
 */
public final class ExternalNotificationInfo {
    public final String placementName;
    public final String contentName;

    public ExternalNotificationInfo(String placementName, String contentName) {
        this.placementName = placementName;
        this.contentName = contentName;
    }

    /**
     * Store of the placement's per-content counts: "<content>_Click" (counted by the main
     * screen when a shown content is opened) and "<content>_Send"; both start at 1.
     */
    private PreferenceStore2 clickRateStore() {
        return PreferenceStore2.open(AppContext.getContext(), "optimizer_" + placementName + "_ClickRateMap");
    }

    /**
     * Counts one showing of the content on the placement.
     */
    public void send() {
        PreferenceStore2 store = clickRateStore();
        store.putInt(contentName + "_Send", store.getInt(contentName + "_Send", 1) + 1);
    }

    /**
     * A query over the placement's contents: unconditional ones first, then the others by
     * priority weight times their click rate on this placement; excluded names are skipped.
     * Each argument may be null.
     */
    public ContentQueue.Query buildQuery(Map<String, Integer> unconditional, Map<String, Integer> priorities, Set<String> excluded) {
        Map<String, Float> clickRates = new HashMap<>();
        if (priorities != null) {
            PreferenceStore2 store = clickRateStore();
            for (String name : priorities.keySet()) {
                clickRates.put(name, store.getInt(name + "_Click", 1) / (float) store.getInt(name + "_Send", 1));
            }
        }
        return new ContentQueue.Query(unconditional, priorities, excluded, clickRates);
    }
}
