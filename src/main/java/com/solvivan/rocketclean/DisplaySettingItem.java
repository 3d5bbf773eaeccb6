/*
 * A settings switch row for the temperature unit. Its title and subtitle come from string
 * resources, isOn reads the metric preference for the switch's state, and setOn stores the
 * position the user picks through PreferenceSwitchProvider.
 */
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Temperature unit: on shows Celsius, off Fahrenheit (see isTemperatureUnitMetric).
 */
public final class DisplaySettingItem extends SwitchSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_temperature_unit;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.done2_settings_temperature_unit_desc;
    }

    @Override
    protected boolean isOn(Context context) {
        return PreferenceSwitchProvider.isTemperatureUnitMetric(context);
    }

    @Override
    protected void setOn(Context context, boolean on) {
        PreferenceSwitchProvider.setTemperatureUnitSwitch(context, on);
    }
}
