/*
 * Adds one to the shared ORGANIZER_CLICKED_COUNT that caps recommendations and logs
 * Content_Clicked with the origin followed by _NotificationOrganizer.
 */
package com.solvivan.rocketclean;

public final class OrganizerClickTracker {
    public static void recordClick(String origin) {
        PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
        int clickCount = store.getInt("ORGANIZER_CLICKED_COUNT", 0);
        store.putInt("ORGANIZER_CLICKED_COUNT", clickCount + 1);

        EventTracker.logEventWithParamArray(
                "Content_Clicked",
                new String[]{"Placement_Content", origin + "_NotificationOrganizer"}
        );
    }
}
