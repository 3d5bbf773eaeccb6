package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one worker thread on which the Autopilot config and event code runs its tasks, in order.
 */
public final class EventConfigHandler {
    private static Handler handler;

    /**
     * Starts the thread on first use.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AutopilotEventConfig");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
