/*
 * Runs the "BatteryLevelChanged" recommendation pass for one battery level change, with no time
 * gate. onFinished loads the priority weights, queries the placement's queue with them and walks
 * the results with the stored levels. Valid content is sent as an ExternalNotificationInfo named
 * after it and then marked with markShown.
 */
package com.solvivan.rocketclean;

import java.util.Map;

public final class BatteryLevelChangedTrigger implements BatteryLevelChangedPlacement.BatteryLevelChangedCallback {

    final BatteryLevelChangedPlacement placement;
    /**
     * Both levels are captured at construction and used only as arguments to checkNextContent.
     */
    final int previousLevel;
    final int currentLevel;

    public BatteryLevelChangedTrigger(BatteryLevelChangedPlacement placement, int previousLevel, int currentLevel) {
        this.placement = placement;
        this.previousLevel = previousLevel;
        this.currentLevel = currentLevel;
    }

    public void onFinished() {

        Map<String, Integer> priorities = BatteryLevelChangedPlacement.getPlacementConfig();
        // An empty weight map, the result of a failed or missing config read, ends the pass
        // without querying the queue.
        if (priorities == null || priorities.isEmpty()) {
            return;
        }

        ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryLevelChanged", null);
        ContentQueue.QueryResult result = placement.contents.query(info.buildQuery(null, priorities, null));
        placement.checkNextContent(previousLevel, currentLevel, result.items.iterator(), new BatteryLevelChangedPlacement.BatteryLevelChangedCallback() {
            @Override
            public void onContentValid(LevelChangedContent content) {
                // Null content is skipped, so nothing is sent and nothing is marked.
                if (content != null) {
                    ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryLevelChanged", content.getName());
                    info.send();
                    content.markShown();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onContentValid(LevelChangedContent content) {
        if (content != null) {
            ExternalNotificationInfo info = new ExternalNotificationInfo("BatteryLevelChanged", content.getName());
            info.send();
            content.markShown();
        }
    }


}
