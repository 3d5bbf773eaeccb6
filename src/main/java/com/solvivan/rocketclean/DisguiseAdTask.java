/*
 * Runnable that asks the processor's current disguise screen to show its normal ad, and does
 * nothing while no disguise screen is set.
 */
package com.solvivan.rocketclean;

public final class DisguiseAdTask implements Runnable {
    final AppLockProcessor processor;

    public DisguiseAdTask(AppLockProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.disguiseScreen != null) {
            processor.disguiseScreen.showNormalAdIfNeeded();
        }
    }
}
