/*
 * Settings row that shows the memory boost reminder switch, reading and writing the same
 * PreferenceSwitchProvider flag that BoostAlert and BoostExternalAlert check.
 */
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Boost section: the memory boost reminder switch.
 */
public final class BoostSettingItem extends SwitchSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_boost_reminder;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.done2_settings_boost_reminder_desc;
    }

    @Override
    protected boolean isOn(Context context) {
        return PreferenceSwitchProvider.isBoostReminderOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        // Both boost reminders read this flag on their next isEnabled check.
        PreferenceSwitchProvider.setBoostReminder(context, on);
    }
}
