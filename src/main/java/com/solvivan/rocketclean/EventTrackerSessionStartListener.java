/*
 * Reacts to a session start by logging the app-open event through the tracker. Debug builds first
 * queue a Toast with the device id prefix on the main thread.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;

public final class EventTrackerSessionStartListener implements SessionManager.SessionStartListener {
    final AutopilotEventTracker tracker;
    final Context context;

    public EventTrackerSessionStartListener(AutopilotEventTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void onSessionStart() {
        AutopilotEventTracker eventTracker = this.tracker;
        Context appContext = this.context;
        if (AppUtils.isDebugBuild(appContext)) {
            String deviceId = AutoPilotPrefs.getDeviceId(appContext);
            // The Toast is posted to the main looper rather than shown here, so it is displayed on
            // the UI thread.
            new Handler(appContext.getMainLooper()).post(new DeviceIdToast(eventTracker, appContext, deviceId));
        }
        // Runs after the Toast is queued; onAppOpen only posts work, so this call returns without
        // waiting for it.
        eventTracker.onAppOpen(appContext);
    }
}
