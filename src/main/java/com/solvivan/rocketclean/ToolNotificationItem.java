/*
 * SwitchSettingItem draws the row; this subclass only gives its two texts and reads and writes the
 * switch through PreferenceSwitchProvider's battery reminder accessors.
 */
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Tools section: the low battery reminder notification switch.
 */
public final class ToolNotificationItem extends SwitchSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_battery_reminder;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.done2_settings_battery_reminder_desc;
    }

    @Override
    protected boolean isOn(Context context) {
        return PreferenceSwitchProvider.isBatteryReminderOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        // The row keeps no state of its own; the stored preference is the only copy.
        PreferenceSwitchProvider.setBatteryReminder(context, on);
    }
}
