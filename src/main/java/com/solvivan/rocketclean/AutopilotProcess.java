package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

/**
 * Which process hosts the autopilot. AutopilotProvider runs in the main process (the one named
 * after the package); every other process is remote and reaches it through the provider.
 */
public final class AutopilotProcess {

    private AutopilotProcess() {
    }

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(AppContext.getProcessName(), context.getPackageName());
    }

    public static boolean isRemoteProcess(Context context) {
        return !isMainProcess(context);
    }
}
