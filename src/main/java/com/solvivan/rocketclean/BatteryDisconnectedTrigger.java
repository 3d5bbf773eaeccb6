/*
 * Decides whether a "BatteryDisconnected" notification is sent. onFinished applies a time gate and
 * loads the priority weights. It then queries the placement's queue with a query built from those
 * weights and hands the resulting items to checkNextContent. A candidate reported valid is sent as
 * an ExternalNotificationInfo named after it and marked with markShown2. The class's own
 * onContentValid does the same for content delivered to it directly.
 */
package com.solvivan.rocketclean;

import java.util.Map;

public final class BatteryDisconnectedTrigger implements BatteryDisconnectedPlacement.BatteryDisconnectedCallback {

    final BatteryDisconnectedPlacement placement;

    public BatteryDisconnectedTrigger(BatteryDisconnectedPlacement placement) {
        this.placement = placement;
    }

    public void onFinished() {

        // Only recommend once the configured number of minutes has passed since the charger was connected.
        boolean hitInterval = System.currentTimeMillis() - BatteryPrefs.getLastBatteryConnectTime() > ConfigReader.getInt(10,
                new String[]{"Application", "ContentRecommendRule", "PlacementsC", "BatteryDisconnected",
                        "ChargingMinutes"}) * 60 * 1000L;

        // With the default of 10 minutes the threshold is 600,000 ms. A stored connect time of 0,
        // the default when none was saved, makes the difference the whole current epoch time, so
        // the gate passes.
        if (hitInterval) {

            Map<String, Integer> priorities = BatteryDisconnectedPlacement.getPlacementConfig();
            // Empty weights, which are also the fallback when the config read fails, end the pass
            // before any query.
            if (priorities == null || priorities.isEmpty()) {
                return;
            }

            ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryDisconnected", null);
            ContentQueue.QueryResult result = placement.contents.query(info.buildQuery(null, priorities, null));
            placement.checkNextContent(result.items.iterator(), new BatteryDisconnectedPlacement.BatteryDisconnectedCallback() {
                @Override
                public void onContentValid(DisconnectedContent content) {
                    // A null candidate is ignored, so nothing is sent or marked.
                    if (content != null) {
                        ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryDisconnected", content.getName());
                        info.send();
                        content.markShown2();
                    }
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    @Override
    public void onContentValid(DisconnectedContent content) {
        if (content != null) {
            ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryDisconnected", content.getName());
            info.send();
            content.markShown2();
        }
    }
}
