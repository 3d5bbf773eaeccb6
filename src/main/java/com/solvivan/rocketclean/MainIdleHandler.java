/*
 * Runs the main process's deferred startup one step per idle pass of the main message queue: step
 * 0 initializes app info, step 1 marks a first-run user in the external ads preferences, and the
 * next pass returns false so the queue removes the handler.
 */
package com.solvivan.rocketclean;

import android.os.MessageQueue;

final class MainIdleHandler implements MessageQueue.IdleHandler {
    final RocketCleanApplication app;
    private int step;

    MainIdleHandler(RocketCleanApplication app) {
        this.app = app;
        this.step = 0;
    }

    @Override
    public final boolean queueIdle() {
        switch (this.step) {
            case 0:
                AppInfoManager.AppInfoHelper.init();
                step++;
                return true;
            case 1:
                if (ProcessUtils.isFirstRun()) {
                    PreferenceStore2.openPrefs(AppContext.getContext(), "PREF_FILE_EXTERNAL_ADS_UTILS").putBoolean("PREF_KEY_IS_EXTERNAL_ADS_NEW_USER", true);
                }
                step++;
                return true;
            default:
        }
        return false;

    }

}
