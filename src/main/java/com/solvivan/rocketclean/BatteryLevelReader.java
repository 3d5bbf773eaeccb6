/*
 * Reads the charge level and scale from the sticky battery broadcast, querying it anew on each
 * call. Missing or negative values fall back so both methods return a usable number: the level
 * falls back to the scale, and the scale falls back to 100.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery charge from the last battery broadcast. Before any broadcast the battery counts as full
 * (100 of 100).
 */
public final class BatteryLevelReader {
    private static final int DEFAULT_SCALE = 100;

    private BatteryLevelReader() {
    }

    public static int getCurrentLevel() {
        Intent battery = readBattery();
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // A missing level reports the scale, e.g. 100 of 100, so an unread battery looks full.
        return level < 0 ? getMaxLevel() : level;
    }

    public static int getMaxLevel() {
        Intent battery = readBattery();
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return scale <= 0 ? DEFAULT_SCALE : scale;
    }

    private static Intent readBattery() {
        return AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
