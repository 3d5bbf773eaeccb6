/*
 * Decides whether to post a RAM-usage reminder by passing through a series of gates: a current
 * slot, the user's reminder switch, time since the last clean, a remote config flag, a minimum
 * interval in hours, a per-day display limit and a RAM percentage threshold. Display count and
 * last display time persist in the "optimizer_boost_external_content" preference store between
 * checks. show handles the slot trigger, while markShown and markShown2 both post for the
 * battery-status placement. The two checkContent overloads test nothing: one always passes and the
 * other always answers false.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.bridazo.test.main.MainActivity;

/**
 * Decides whether to push a RAM-usage reminder and posts it as a notification. check must
 * run first, because it sets triggerType, ramDisplayCount and ramPercent, which the show paths
 * read.
 */
public final class ExternalRamBoostNotifier implements DisconnectedContent, StatusChangedContent, Organizer {

    /**
     * Displays on the day of the last display, including the one check is about to allow; saved
     * only by recordDisplay.
     */
    private int ramDisplayCount;
    /**
     * Used-RAM percentage from the last check, truncated to an int.
     */
    private int ramPercent;
    /**
     * Slot from ActionLogger; -1 stops check, and show posts only for slot 1.
     */
    private int triggerType;

    private void showNotification(String placement) {
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intent.putExtra("EXTRA_CONTENT_NAME", "BoostExternalUserPresentRamBoost");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_BoostExternalUserPresentRamBoost");
        // 803020 serves as both the request code and the notification id; FLAG_UPDATE_CURRENT
        // swaps in this intent's extras when a PendingIntent with that code already exists, so the
        // placement is always current.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 803020, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.pn);
        // RemoteViews takes a bitmap here, so the drawable is rendered to 40 by 40 dp in pixels
        // first.
        remoteViews.setImageViewBitmap(R.id.c3, BitmapUtils.toBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable
                        .hc), BitmapUtils.dpToPx(AppContext.getContext(), 40),
                BitmapUtils.dpToPx(AppContext.getContext(), 40)));
        // Shows the ramPercent from the last check. Every show path resets it to 0
        // afterwards.
        remoteViews.setTextViewText(R.id.a6w, String.format(AppContext.getContext().getString(R
                .string.sl), ramPercent));
        remoteViews.setTextViewText(R.id.a6x, AppContext.getContext().getString(R.string.sk));
        remoteViews.setTextViewText(R.id.a0s, AppContext.getContext().getString(R.string.wo));
        // The button and the notification body fire the same PendingIntent, so both open the
        // memory screen.
        remoteViews.setOnClickPendingIntent(R.id.a0s, pendingIntent);

        NotificationManager notificationManager = (NotificationManager) AppContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                NotificationBuilders.create(AppContext.getContext(), "MemoryBoost")
                        .setSmallIcon(R.drawable.ld)
                        .setContent(remoteViews);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling first removes an earlier reminder, so this one is posted fresh instead of
        // updating the old one in place.
        notificationManager.cancel(803020);
        notificationManager.notify(803020, notification);
        EventTracker2.logEvent("external_content_sent");
    }

    /**
     * Persists the ramDisplayCount that check computed and stamps the current time. The
     * next check's interval and per-day limit are measured from this stamp.
     */
    private void recordDisplay(final String placementName, final String actionType) {
        // The SDK level goes in as a string parameter next to the placement and controller names.
        EventTracker.logEventWithFlagAndParams("External_Content_Viewed", true,
                new String[]{"Placement_Content", placementName + "_BoostExternalUserPresentRamBoost",
                "Placement_Content_Controller", placementName + "_BoostExternalUserPresentRamBoost" +
                        "_" + actionType, "osversion", Build.VERSION.SDK_INT + ""});
        PreferenceStore2 preferenceStore = PreferenceStore2.getInstance(AppContext.getContext(),
                "optimizer_boost_external_content");
        preferenceStore.putInt("PREF_RAM_BOOST_DISPLAY_COUNT", ramDisplayCount);
        preferenceStore.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    public final void show() {
        // Only slot 1 posts anything; any other slot just clears ramPercent.
        switch (triggerType) {
            case 1:
                Slot1Recorder.record();
                recordDisplay("UserPresentDelayed", "Notification");
                showNotification("UserPresentDelayed");
                break;
            default:
        }
        ramPercent = 0;
    }

    @Override
    public final void markShown() {
        // Records the battery push, saves the display, then posts it with the battery-status
        // placement.
        BatteryPrefs.recordPushSent();
        recordDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
        ramPercent = 0;
    }

    @Override
    public final void checkContent(DisconnectedContent.DisconnectedContentCallback callback) {
        callback.onCheckPassed();
    }

    @Override
    public final void checkContent(StatusChangedContent.StatusChangedContentCallback callback) {
        callback.onResult(false);
    }

    @Override
    public final void check(Organizer.Callback callback) {
        boolean check = false;
        // Stored before any early return, so show always sees the slot from the latest check, even
        // one that failed.
        triggerType = ActionLogger.getCurrentSlot();
        if (triggerType == -1) {
            callback.onResult(false);
            return;
        }
        if (!PreferenceSwitchProvider.isBoostReminderOn(AppContext.getContext())) {
            callback.onResult(false);
            return;
        }
        long lastCleanTime = IgnoreListProvider.getRealCleanTime();
        // 1800000 ms is 30 minutes; a real clean less recent than that blocks the reminder.
        if (System.currentTimeMillis() - lastCleanTime < 1800000) {
            callback.onResult(false);
            return;
        }
        // A missing config entry reads as false, which turns the reminder off.
        boolean on = ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost",
                "RAMUsed", "Enable"});
        if (!on) {
            callback.onResult(false);
            return;
        }
        PreferenceStore2 preferenceStore = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_boost_external_content");
        long lastDisplayTime = preferenceStore.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        // Loaded into the field so the same-day count below can extend it and recordDisplay can
        // save it.
        ramDisplayCount = preferenceStore.getInt("PREF_RAM_BOOST_DISPLAY_COUNT", 0);
        int timeInterval = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule",
                "ExternalContent", "Boost", "TimeIntervalInHour"});
        // Hours to milliseconds; 6 gives 21600000. A missing entry gives 0, so any elapsed time
        // passes.
        timeInterval = timeInterval * 60 * 60 * 1000;
        // A first run reads lastDisplayTime as 0, so the interval test passes.
        if (System.currentTimeMillis() - lastDisplayTime > timeInterval) {
            // 达到时间间隔，开始检查当天的显示次数
            int displayCountPerDay = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule",
                    "ExternalContent", "Boost", "RAMUsed", "DisplayCountLimitPerDay"});
            // With a limit of 3, a stored count of 2 rises to 3 and passes, while 3 fails; on a
            // new day the count restarts at 1. A missing limit reads as 0, so any second display
            // on the same day fails.
            if (DateUtils.isSameDay(System.currentTimeMillis(), lastDisplayTime)) {
                if (ramDisplayCount < displayCountPerDay) {
                    ramDisplayCount += 1;
                } else {
                    callback.onResult(false);
                    return;
                }
            } else {
                ramDisplayCount = 1;
            }
        } else {
            callback.onResult(false);
            return;
        }

        // 判断RAM占用率
        int ramUsedThreshold = ConfigReader.getInt(0,
                new String[]{"Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "TriggerPercentage"});
        long ramUsedSize = MemoryInfo.getUsedMemory();
        // Dividing as double avoids integer division to 0; 3000 used of 4000 gives 75.
        ramPercent = (int) (100 * ((double) ramUsedSize / MemoryInfo.getTotalMemory()));
        // A missing threshold reads as 0, so any percentage passes.
        if (ramPercent >= ramUsedThreshold) {
            IgnoreListProvider.resetCleanState();
            check = true;
        }
        callback.onResult(check);
    }

    @Override
    public final String getName() {
        // Matches the content name that showNotification puts into the intent.
        return "BoostExternalUserPresentRamBoost";
    }

    @Override
    public final void markShown2() {
        BatteryPrefs.recordPushSent();
        recordDisplay("BatteryStatusChanged", "Notification");
        showNotification("BatteryStatusChanged");
        ramPercent = 0;
    }
}
