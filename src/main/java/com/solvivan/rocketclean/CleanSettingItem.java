/*
 * Settings switch row for the junk clean reminder. It shows two string resources, reads its state
 * from PreferenceSwitchProvider's junk reminder value, and writes that value back when toggled.
 */
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * The junk clean reminder switch.
 */
public final class CleanSettingItem extends SwitchSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_junk_reminder;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.done2_settings_junk_reminder_desc;
    }

    @Override
    protected boolean isOn(Context context) {
        return PreferenceSwitchProvider.isJunkReminderOn(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        PreferenceSwitchProvider.setJunkReminder(context, on);
    }
}
