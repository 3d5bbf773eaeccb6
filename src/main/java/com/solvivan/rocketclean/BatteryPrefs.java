/*
 * Static accessors over two PreferenceStore2 files: one named for battery placement control and
 * one for charging-reminder sends. Each call looks the store up again through AppContext rather
 * than keeping a reference.
 */
package com.solvivan.rocketclean;

public final class BatteryPrefs {

    public static void setChargingValidCountToday(int count) {
        PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_battery_placement_control").putInt("PREF_KEY_BATTERY_CHARGING_VALID_COUNT_TODAY", count);
    }

    /**
     * Returns 0 when no connect time has been stored, which makes elapsed-time checks against it
     * pass.
     */
    public static long getLastBatteryConnectTime() {
        return PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_battery_placement_control").getLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME", 0L);
    }

    public static void setValidConnectTimeUnused(boolean valid) {
        PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_battery_placement_control").putBoolean("PREF_KEY_VALID_CONNECT_TIME_UNUSED", valid);
    }

    /**
     * The previous send time is read before it is overwritten with now, so the day check looks at
     * the previous send. If that send was yesterday, the daily count is reset to 0 and written as
     * 1; if it was earlier today with a count of 2, it becomes 3. A total that was never stored
     * starts from 3 and is saved as 4.
     */
    public static void recordPushSent() {
        PreferenceStore2 prefs = PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_charging_remind_click_rate");
        int total = prefs.getInt("PREF_KEY_PUSH_SEND_TOTAL_COUNT", 3);
        prefs.putInt("PREF_KEY_PUSH_SEND_TOTAL_COUNT", ++total);
        long lastSendTime = prefs.getLong("PREF_KEY_PUSH_LAST_SEND_TIME", 0);
        prefs.putLong("PREF_KEY_PUSH_LAST_SEND_TIME", System.currentTimeMillis());

        int todayCount = 0;
        if (DateUtils.isToday(lastSendTime)) {

            todayCount = PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_charging_remind_click_rate").getInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 0);

        } else {
            PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_charging_remind_click_rate").putInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 0);
        }
        PreferenceStore2.getPrefs(AppContext.getContext(), "optimizer_charging_remind_click_rate").putInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", ++todayCount);

    }


}
