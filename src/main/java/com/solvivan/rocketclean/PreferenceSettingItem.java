/*
 * Fills the SwitchSettingItem hooks for the CPU reminder: the title and subtitle come from string
 * resources, and the on state is read and written through PreferenceSwitchProvider.
 */
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * The CPU temperature reminder switch.
 */
public final class PreferenceSettingItem extends SwitchSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_cpu_reminder;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.done2_settings_cpu_reminder_desc;
    }

    @Override
    protected boolean isOn(Context context) {
        return PreferenceSwitchProvider.isCpuReminderOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        PreferenceSwitchProvider.setCpuReminderOn(context, on);
    }
}
