package com.solvivan.rocketclean;

import android.util.Log;

import com.tormerio.device.permanent.PermanentService;

/**
 * Process-wide state of the permanent service: the switches copied from PermanentConfig.Settings
 * and the listener that supplies the foreground notification. The send methods start the service
 * in its own process with the matching action.
 */
public final class PermanentGuard {
    public static final String ACTION_KEEP_ALIVE = "com.tormerio.device.permanent.ACTION_KEEP_ALIVE";
    public static final String ACTION_REFRESH_NOTIFICATION = "com.tormerio.device.permanent.ACTION_REFRESH_NOTIFICATION";

    public static boolean keepAliveEnabled = true;
    public static boolean debugLogEnabled;
    public static boolean jobSchedulerEnabled = true;
    public static boolean assistantProcessEnabled;
    public static long keepAliveInterval = 15 * 60 * 1000L;
    public static int aliveStrategy;

    /**
     * Set in every process that configures the service; the service reads the one of its own
     * process.
     */
    public static PermanentService.a listener;

    private PermanentGuard() {
    }

    /**
     * Starts the service, or pokes the running one, while keep-alive is on.
     */
    public static void sendKeepAlive() {
        if (!keepAliveEnabled) {
            return;
        }
        log("sendKeepAlive()");
        ServiceLauncher.launch(PermanentService.class, ACTION_KEEP_ALIVE);
    }

    /**
     * Asks the service to fetch its notification from the listener again and re-post it.
     */
    public static void sendRefreshNotification() {
        log("sendRefreshNotification()");
        ServiceLauncher.launch(PermanentService.class, ACTION_REFRESH_NOTIFICATION);
    }

    static void log(String message) {
        if (debugLogEnabled) {
            Log.d("PermanentGuard", message + ", process = " + AppContext.getProcessName());
        }
    }
}
