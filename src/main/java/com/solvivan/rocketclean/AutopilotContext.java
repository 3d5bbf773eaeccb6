package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Application context for the autopilot classes, set once per process at start-up.
 */
public final class AutopilotContext {
    /**
     * The application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    private AutopilotContext() {
    }
}
