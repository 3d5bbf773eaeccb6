package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Tools section: the notification toggle bar. NotificationToggleManager follows the stored
 * switch, so turning it off removes the bar.
 */
public final class ToolToggleItem extends SwitchSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_toggle_bar;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.done2_settings_toggle_bar_desc;
    }

    @Override
    protected boolean isOn(Context context) {
        return PreferenceSwitchProvider.isNotificationToggleOpened2(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        PreferenceSwitchProvider.setNotificationToggleOn(context, on);
    }
}
