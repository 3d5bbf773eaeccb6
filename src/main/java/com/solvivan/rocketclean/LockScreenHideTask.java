/*
 * Runnable that hides the processor's lock screen, checking for null when it runs rather than when
 * it is posted.
 */
package com.solvivan.rocketclean;

public final class LockScreenHideTask implements Runnable {
    final AppLockProcessor processor;

    public LockScreenHideTask(AppLockProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.lockScreen != null) {
            processor.lockScreen.hide();
        }
    }
}
