/*
 * Runnable that calls releasePresentation on the processor's disguise screen, skipping the call
 * when that field is null at run time.
 */
package com.solvivan.rocketclean;

public final class DisguiseReleaseTask implements Runnable {
    final AppLockProcessor processor;

    public DisguiseReleaseTask(AppLockProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.disguiseScreen != null) {
            processor.disguiseScreen.releasePresentation();
        }
    }
}
