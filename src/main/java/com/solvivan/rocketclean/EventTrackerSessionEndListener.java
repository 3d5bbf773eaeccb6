package com.solvivan.rocketclean;

import android.content.Context;

/**
 * On session end, forwards to the tracker's onAppClose, which logs main_app_close and clears the
 * session id.
 */
public final class EventTrackerSessionEndListener implements SessionManager.SessionEndListener {
    final AutopilotEventTracker tracker;
    final Context context;

    public EventTrackerSessionEndListener(AutopilotEventTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void onSessionEnd() {
        tracker.onAppClose(context);
    }
}
