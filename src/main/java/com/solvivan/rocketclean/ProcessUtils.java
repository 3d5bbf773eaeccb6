package com.solvivan.rocketclean;

/**
 * Facts about the running process and install.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * True for the whole life of a process started before the main process had ever been
     * launched, i.e. on the first run after install.
     */
    public static boolean isFirstRun() {
        return AppContext.firstLaunch;
    }

    public static boolean isMainProcess() {
        return AppContext.getProcessName().equals(AppContext.getContext().getPackageName());
    }
}
