package com.solvivan.rocketclean;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Whether unlocking by fingerprint can be offered on this device.
 */
public final class FingerprintSupport {

    private FingerprintSupport() {
    }

    /**
     * Needs a sensor and at least one enrolled finger.
     */
    public static boolean isAvailable() {
        try {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(AppContext.getContext());
            return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
