/*
 * Handles the organizer call to action and records each promotion of the notification-organizer
 * cards. openOrganizer first sets the authorization flag. It then either opens the organizer
 * detail screen at once, or calls AppLockPrefs.unlock for the settings package, shows an access
 * guide overlay and polls for notification access before opening it. Both paths add one to
 * ORGANIZER_CLICKED_COUNT and notify the listener. recordPromotion advances the display count and
 * timestamp that NotificationOrganizerContentCreator uses to limit recommendations.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class OrganizerLauncher {

    /**
     * Called when the user clicks the CTA button.
     * Opens the organizer directly when the feature is enabled; otherwise shows the
     * notification access guide and polls until access is granted.
     */
    static void openOrganizer(final ContentClickListener listener,
                              final String entrance) {
        // Set before either branch, so after any click isEnabled suppresses the content as soon as
        // notification access is also granted.
        AuthorizationFlag.setAuthorized(true);

        if (NotificationUtils.isFeatureEnabled()) {
            Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerDetailActivity.class);
            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", entrance);
            // NEW_TASK is needed because the start comes from the application context rather than
            // an activity; SINGLE_TOP with CLEAR_TOP reuses an existing detail screen instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppContext.getContext().startActivity(intent);

            PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
            // Counted on the direct open; the other branch counts at click time, before access is
            // granted, so each click adds exactly one on either path.
            store.putInt("ORGANIZER_CLICKED_COUNT", store.getInt("ORGANIZER_CLICKED_COUNT", 0) + 1);
            if (listener != null) {
                listener.onContentClicked("NotificationOrganizer");
            }
            EventTracker.logEventWithParamArray(
                    "NotiOrganizer_ActivateSuccessfully",
                    new String[]{"Entrance", entrance});
            EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
        } else {
            // Poll handler: checks every 2 seconds up to 60 times (120 seconds)
            final Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous Runnable update the count, since captured
            // locals must be effectively final.
            final int[] counter = {0};
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before the check, so the 60th run sees 60 and ends polling,
                    // either by opening the organizer or by relocking.
                    counter[0]++;
                    if (NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext())) {
                        // Access granted: dismiss the guide overlay and open the organizer
                        GuideOverlayManager.getInstance().dismiss();
                        // Relocks the settings package on success as on timeout, undoing the
                        // unlock made when polling started.
                        AppLockPrefs.relock("com.android.settings");
                        OrganizerUsageTracker.onAuthorizationGranted();

                        Intent intent = new Intent(AppContext.getContext(), NotificationOrganizerDetailActivity.class);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", entrance);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppContext.getContext().startActivity(intent);

                        EventTracker.logEventWithParamArray(
                                "NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", entrance});
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                    } else if (counter[0] < 60) {
                        // Keep polling
                        handler.postDelayed(this, 2000);
                    } else {
                        // Timeout
                        AppLockPrefs.relock("com.android.settings");
                    }
                }
            }, 2000);

            // Pairs with the relock calls in the poll's success and timeout branches.
            AppLockPrefs.unlock("com.android.settings");
            OrganizerUsageTracker.onAuthorizationRequested();

            EventTracker.logEventWithParamArray(
                    "NotiOrganizer_AuthorizedPageViewed",
                    new String[]{"Entrance", entrance});

            // Choose guide message based on A/B test result
            String guideText;
            String oldText = AppContext.getContext().getString(R.string.g3, AppContext.getContext().getString(R.string.cg));
            // Any variant other than "new", including the default "old", keeps the original guide
            // text.
            String testVariant = AutopilotConfig.getString("topic-1523088442483-145", "authorized_copywriting_test", "old");
            if ("new".equals(testVariant)) {
                guideText = AppContext.getContext().getString(R.string.ac4, AppContext.getContext().getString(R.string.cg));
            } else {
                guideText = oldText;
            }

            // Show the authorization guide overlay
            GuideOverlayManager.getInstance().showGuideOverlay(
                    AppContext.getContext(), guideText, 1002);

            PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
            // Counted at click time, whether or not access is granted later.
            store.putInt("ORGANIZER_CLICKED_COUNT", store.getInt("ORGANIZER_CLICKED_COUNT", 0) + 1);
            if (listener != null) {
                listener.onContentClicked("NotificationOrganizer");
            }
        }
    }

    /**
     * Called whenever a card view or the done page is built: stamps the current time and
     * increments the display count, which isEnabled compares with TimeIntervalInHour and
     * DisplayCountLimit, then logs Content_Viewed for the origin.
     */
    public static void recordPromotion(String origin) {
        PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
        int count = store.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        store.putInt("ORGANIZER_HAS_PROMOTED_COUNT", count + 1);
        store.putLong("ORGANIZER_LAST_PROMOTED_TIME", System.currentTimeMillis());

        EventTracker.logEventWithParamArray(
                "Content_Viewed",
                new String[]{"Placement_Content", origin + "_NotificationOrganizer"});
    }
}
