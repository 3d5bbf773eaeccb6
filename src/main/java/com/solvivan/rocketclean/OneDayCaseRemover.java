/*
 * Clears the case_id from every cached topic whose topic_type is "one_day", then has the cache
 * save itself; any exception ends the pass silently.
 */
package com.solvivan.rocketclean;

import java.util.Map;

final class OneDayCaseRemover implements Runnable {
    final RemoteConfigCache cache;

    OneDayCaseRemover(RemoteConfigCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        try {
            if (!cache.topics.isEmpty()) {
                for (Map.Entry<String, JsonMap> entry : cache.topics.entrySet()) {
                    final JsonMap jsonMap = entry.getValue();
                    if (jsonMap.getElement("topic_type").asString().equals("one_day") && jsonMap.hasKey("case_id")) {
                        jsonMap.remove("case_id");
                    }
                }
                // The save runs only when the cache held topics; the write itself happens later on
                // the event handler.
                cache.saveCurrentConfig();
            }
        } catch (Exception e) {
        }
    }
}
