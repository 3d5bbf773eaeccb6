package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Debug tooling of the autopilot, for debug builds of the main process: verbose logging and a
 * dump of the loaded config ids at start-up. Release builds do nothing here.
 */
public final class AutopilotDebug {

    private AutopilotDebug() {
    }

    public static void init() {
        if (AppContext.debug) {
            AutopilotLogger.enabled = true;
            AutopilotLogger.debugEnabled = true;
        }
    }

    public static void attach(Context context) {
        if (!AppContext.debug) {
            return;
        }
        RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
        AutopilotLogger.debug("Autopilot attached, process = " + AppContext.getProcessName()
                + ", json_id = " + manager.getJsonId()
                + ", segment = " + AutoPilotPrefs.getAbSegment(context));
    }
}
