/*
 * Decides whether a "BatteryStatusChanged" notification is sent. onFinished first requires that at
 * least ShortestChargingHour hours (default 1) have passed since the last disconnect time stored
 * under battery placement control. It then loads the priority weights, queries the placement's
 * queue and walks the results. The first candidate reporting valid is sent as an
 * ExternalNotificationInfo named after it and marked with markShown.
 */
package com.solvivan.rocketclean;

import java.util.Map;

public final class BatteryStatusChangedTrigger implements BatteryStatusChangedPlacement.BatteryStatusChangedCallback {

    final BatteryStatusChangedPlacement placement;

    public BatteryStatusChangedTrigger(BatteryStatusChangedPlacement placement) {
        this.placement = placement;
    }

    public void onFinished() {

        final int internalHours = ConfigReader.getInt(1,
                new String[]{"Application", "ContentRecommendRule", "PlacementsC", "BatteryStatusChanged", "ShortestChargingHour"});
        long disconnectedTime = PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_battery_placement_control").getLong("PREF_KEY_LAST_BATTERY_DISCONNECT_TIME", 0);
        // The default of 1 hour gives 3,600,000 ms, and the gate opens only once strictly more
        // than that has passed. A missing disconnect time reads as 0, so the gate passes.
        boolean hitInternal = System.currentTimeMillis() - disconnectedTime - internalHours * 60 * 60 * 1000L > 0;

        if (hitInternal) {

            Map<String, Integer> priorities = BatteryStatusChangedPlacement.getPlacementConfig();
            // An empty weight map, also the fallback on a config failure, ends the pass before
            // querying.
            if (priorities == null || priorities.isEmpty()) {
                return;
            }

            ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryStatusChanged", null);

            ContentQueue.QueryResult result = placement.contents.query(info.buildQuery(null, priorities, null));
            // onFinished below does nothing, so if no candidate reports valid, no notification is
            // sent.
            placement.checkNextContent(result.items.iterator(), new BatteryStatusChangedPlacement.BatteryStatusChangedCallback() {

                @Override
                public void onFinished() {
                }


                @Override
                public void onContentValid(StatusChangedContent content) {
                    if (content != null) {
                        ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryStatusChanged", content.getName());
                        info.send();
                        content.markShown();
                    }
                }
            });
        }
    }

    @Override
    public void onContentValid(StatusChangedContent content) {
        if (content != null) {
            ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryStatusChanged", content.getName());
            info.send();
            content.markShown();
        }
    }
}
