/*
 * A launch rule that opens the call assistant entrance screen tagged DoneBackMain. isApplicable
 * needs all of these: a remote Autopilot switch (off by default), a config Enable flag (on by
 * default), fewer displays than DisplayCountLimit (default 1), more than TimeIntervalInHour hours
 * since the last display (default 24), and the call reminder still off. show records one more
 * display and its time in the optimizer_call_assistant_promote store. CallPermissionAlertPromotion
 * also reads that time.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

public final class CallAssistantSpreadPromotion implements LaunchRule {
    @Override
    public final void show(ToolbarBaseActivity activity) {
        // The count and time are written before startActivity, so a display is recorded even if
        // starting the screen fails.
        int showedCount = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getInt("PREF_KEY_SHOWED_CALL_SPREAD_COUNT", 0);
        PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").putInt("PREF_KEY_SHOWED_CALL_SPREAD_COUNT", showedCount + 1);
        PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").putLong("PREF_KEY_SHOWED_CALL_SPREAD_LAST_TIME", System.currentTimeMillis());
        Intent intent = new Intent(activity, CallAssistantEntranceActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTRANCE", "DoneBackMain");
        activity.startActivity(intent);


    }

    @Override
    public final boolean isApplicable(String s) {
        boolean result = false;
        boolean onOff = AutopilotConfig.getBoolean("topic-1540619938441-808", "if_call_spread_done_back_main", false);
        boolean callAssistantCommon_1 = ConfigReader.getBoolean(true, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistantSpread", "Enable"});
        int callAssistantCommon_2 = ConfigReader.getInt(1, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistantSpread", "DisplayCountLimit"});
        // The default 24.0 hours is 86,400,000 ms.
        long callAssistantCommon_3 = (long) (ConfigReader.getFloat(24.0f, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistantSpread", "TimeIntervalInHour"}) * 60.0f * 60.0f * 1000.0f);
        // With the default limit of 1, only the first display passes: 0 < 1 holds, then 1 < 1
        // fails.
        boolean hasShowedCount = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getInt("PREF_KEY_SHOWED_CALL_SPREAD_COUNT", 0) < callAssistantCommon_2;
        long longValue = PreferenceStore2.open(AppContext.getContext(), "optimizer_call_assistant_promote").getLong("PREF_KEY_SHOWED_CALL_SPREAD_LAST_TIME", 0L);
        // A missing last time reads as 0, so the interval passes on the first check.
        boolean b = System.currentTimeMillis() - longValue > callAssistantCommon_3;
        if (onOff && callAssistantCommon_1 && hasShowedCount && b) {
            boolean callReminderOpened = PreferenceSwitchProvider.isCallReminderOpened(AppContext.getContext());
            result = true;
            if (callReminderOpened) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final String getName() {
        return "CallAssistantSpread";
    }

}
