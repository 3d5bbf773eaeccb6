/*
 * Runnable that shows the processor's lock screen, doing nothing if the lockScreen field is null
 * at run time.
 */
package com.solvivan.rocketclean;

public final class LockScreenShowTask implements Runnable {
    final AppLockProcessor processor;

    public LockScreenShowTask(AppLockProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.lockScreen != null) {
            processor.lockScreen.show();
        }
    }
}
