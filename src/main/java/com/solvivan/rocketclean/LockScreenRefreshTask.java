/*
 * Runnable that resets the presentation of the lock screen's view, doing nothing if lockScreen is
 * null when it runs.
 */
package com.solvivan.rocketclean;

public final class LockScreenRefreshTask implements Runnable {
    final AppLockProcessor processor;

    public LockScreenRefreshTask(AppLockProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.lockScreen != null) {
            processor.lockScreen.view.resetPresentation();
        }
    }
}
