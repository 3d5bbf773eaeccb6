package com.solvivan.rocketclean;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Decides whether the charging scan may be shown and launches it.
 */
public final class ChargingImproverTrigger implements Organizer, StatusChangedContent {
    @Override
    public final void show() {
        launchScan("UserPresent");
    }

    @Override
    public final void markShown() {
        // Launches the scan, like show, only with a different source label.
        launchScan("BatteryStatusChanged");
    }

    @Override
    public final void check(final Organizer.Callback callback) {
        checkContent(new TriggerCallback() {
            @Override
            public void onResult(boolean allow) {
                callback.onResult(allow);
            }
        });
    }

    @Override
    public final void checkContent(final StatusChangedContent.StatusChangedContentCallback callback) {
        checkContent(new TriggerCallback() {
            @Override
            public void onResult(boolean allow) {
                // Battery state is refreshed before reading it, so the answer allows showing only
                // while charging.
                BatteryMonitor.getInstance().refresh();
                boolean isCharging = BatteryMonitor.getInstance().isCharging();
                callback.onResult(allow && isCharging);
            }
        });
    }

    private static void checkContent(TriggerCallback callback) {
        if (!ChargingImproverState.canTrigger()) {
            callback.onResult(false);
            return;
        }

        long lastTimeCleanBattery = BatterySaverProvider.getRealCleanTime();
        long interval = System.currentTimeMillis() - lastTimeCleanBattery;
        // Skip for three minutes after a battery clean
        if (interval < 180000L) {
            callback.onResult(false);
            return;
        }

        // When the state is 1 the interval is fixed at 30 minutes; otherwise it comes from remote
        // config. Example: 30 minutes is 1,800,000 ms.
        double intervalMinutes = ChargingImproverState.getState() == 1
                ? 30 : AutopilotConfig.getDouble("topic-6zahs2cy3", "charging_improver_intervals");

        long now = System.currentTimeMillis();
        // With no stored time the default is 0, so the first check passes.
        long triggeredLastTime = PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").getLong("PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME", 0L);
        if (now - triggeredLastTime >= intervalMinutes * 60.0 * 1000.0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }


    private static void launchScan(String source) {

        Intent intent = new Intent(AppContext.getContext(), ChargingImproverActivity.class);
        intent.addFlags(872415232);

        // A missing activity is ignored. The trigger time and events are still recorded.
        try {
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }

        long now = System.currentTimeMillis();
        // This timestamp feeds the interval check in checkContent.
        PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_charging_improver").putLong("PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME", now);

        EventTracker.logEventWithParamArray(TextUtils.equals("GuideClean", "GuideClean") ? "ChargeImprover_Scan" : "ChargingImprover_Scan_Start", new String[]{
                "Source", source
        });
        EventTracker2.logTopicEvent("topic-6zahs2cy3", "charge_improver_scan");
    }

    @Override
    public final String getName() {
        return "ExternalChargingImprover";
    }

    interface TriggerCallback {
        void onResult(boolean allow);
    }
}
