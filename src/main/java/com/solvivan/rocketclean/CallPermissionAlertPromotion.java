/*
 * A launch rule that applies only while number access is missing. It opens the same entrance
 * screen tagged DoneBackMain. isApplicable needs all of these: a remote Autopilot switch, a config
 * Enable flag, fewer displays than DisplayCountLimit, enough hours since its own last display,
 * more than a day since the spread promotion was shown, and the call reminder turned on. show
 * bumps its own count and last-shown time in the shared optimizer_call_assistant_promote store
 * before it starts the screen.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

public final class CallPermissionAlertPromotion implements LaunchRule {
    @Override
    public final void show(ToolbarBaseActivity activity) {
        int showedCount = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getInt("PREF_KEY_SHOWED_CALL_PERMISSION_ALERT_COUNT", 0);
        PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").putInt("PREF_KEY_SHOWED_CALL_PERMISSION_ALERT_COUNT", showedCount + 1);
        PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").putLong("PREF_KEY_SHOWED_CALL_PERMISSION_ALERT_LAST_TIME", System.currentTimeMillis());
        Intent intent = new Intent(activity, CallAssistantEntranceActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTRANCE", "DoneBackMain");
        activity.startActivity(intent);
    }

    @Override
    public final boolean isApplicable(String s) {
        boolean show = false;
        // Once number access is granted, this rule never applies, whatever the switches say.
        if (!CallAssistantUtil.hasNumberAccess()) {
            boolean remoteEnabled = AutopilotConfig.getBoolean("topic-1540619938441-808", "if_call_permission_done_back_main", false);
            boolean configEnabled = ConfigReader.getBoolean(true, new String[]{"Application", "ContentRecommendRule", "Content", "CallPermissionAlert", "Enable"});
            int displayCountLimit = ConfigReader.getInt(1, new String[]{"Application", "ContentRecommendRule", "Content", "CallPermissionAlert", "DisplayCountLimit"});
            // The default 24.0 hours gives 86,400,000 ms.
            long timeInterval = (long) (ConfigReader.getFloat(24.0f, new String[]{"Application", "ContentRecommendRule", "Content", "CallPermissionAlert", "TimeIntervalInHour"}) * 60.0f * 60.0f * 1000.0f);
            // CallAssistantSpreadPromotion.show writes this key. A missing key reads as 0, so the
            // one-day check passes.
            long spreadLastTime = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getLong("PREF_KEY_SHOWED_CALL_SPREAD_LAST_TIME", 0L);
            // At least one day must have passed since the spread page was shown.
            boolean spreadIntervalPassed = System.currentTimeMillis() - spreadLastTime > 86400000L;
            boolean belowCountLimit = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getInt("PREF_KEY_SHOWED_CALL_PERMISSION_ALERT_COUNT", 0) < displayCountLimit;
            long alertLastTime = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getLong("PREF_KEY_SHOWED_CALL_PERMISSION_ALERT_LAST_TIME", 0L);
            boolean alertIntervalPassed = System.currentTimeMillis() - alertLastTime > timeInterval;
            // The spread rule needs the reminder off, but this rule needs it on. So the alert only
            // reaches users who have the reminder enabled but lack number access.
            show = remoteEnabled && configEnabled && belowCountLimit && spreadIntervalPassed && alertIntervalPassed && PreferenceSwitchProvider.isCallReminderOpened(AppContext.getContext());
        }
        return show;
    }


    @Override
    public final String getName() {
        return "CallPermissionAlert";
    }
}
