package com.solvivan.rocketclean;

/**
 * Applies the stored shake sensitivity to the ":work" detector once at start-up; later changes
 * reach it through ShakeBoostModeObserver. Runs on WorkExecutor because the index is read from
 * the switch store.
 */
final class ShakeBoostStartTask implements Runnable {
    final ShakeDetector detector;

    /**
     * The action is already attached by the caller when the switch is on.
     */
    ShakeBoostStartTask(ShakeBoostAction action, ShakeDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        detector.setSensitivity(PreferenceSwitchProvider.getShakeBoostSensitivityIndex(AppContext.getContext()));
    }
}
