/*
 * Static helpers over the "optimizer_shake_boost" store for the enable time and the guide flag,
 * plus a check for an accelerometer.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class ShakeBoostPrefs {
    public static void setEnableTime(Context context, long time) {
        PreferenceStore2.getStore(context, "optimizer_shake_boost")
                .putLong("PREF_KEY_SHAKE_BOOST_ENABLE_TIME", time);
    }

    public static void setGuideShowed(Context context, boolean showed) {
        PreferenceStore2.openStore(context, "optimizer_shake_boost")
                .putBoolean("PREF_KEY_SHAKE_BOOST_GUIDE_ACTIVITY_SHOWED", showed);
    }

    /**
     * True only when the sensor service exists and has a default accelerometer. The card, the
     * settings row and the guide and promote rules all use this as a gate.
     */
    public static boolean hasSensor() {
        SensorManager manager = ((SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE));
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /**
     * False until ShakeBoostActivity stores true. That activity's dialog sets it back to false
     * when dismissed.
     */
    public static boolean isGuideShowed(Context context) {
        return PreferenceStore2.openStore(context, "optimizer_shake_boost")
                .getBoolean("PREF_KEY_SHAKE_BOOST_GUIDE_ACTIVITY_SHOWED", false);
    }
}
