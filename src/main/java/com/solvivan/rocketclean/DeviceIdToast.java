/*
 * Shows a short Toast with the first two characters of the device id. It is posted to the main
 * looper by EventTrackerSessionStartListener in debug builds.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.widget.Toast;

/**
 * 以 Toast 显示 device_id 的前两位
 */
final class DeviceIdToast implements Runnable {
    final AutopilotEventTracker tracker;
    final Context context;
    final String deviceId;

    DeviceIdToast(AutopilotEventTracker tracker, Context context, String deviceId) {
        this.tracker = tracker;
        this.context = context;
        this.deviceId = deviceId;
    }

    public final void run() {
        String ins = deviceId;
        // substring(0, 2) needs a device id of at least two characters.
        Toast.makeText(context, "device_id前两位为: " + ins.substring(0, 2) + "...", Toast.LENGTH_SHORT).show();
    }
}
