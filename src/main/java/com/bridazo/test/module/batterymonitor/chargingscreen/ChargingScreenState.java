package com.bridazo.test.module.batterymonitor.chargingscreen;

/**
 * Process-wide state of the charging screen: whether one is showing, and the time of the last
 * accepted click on its alert setting, so the 500 ms double-click window spans instances.
 */
final class ChargingScreenState {
    /** SystemClock.elapsedRealtime of the last accepted click; 0 before any. */
    static volatile long lastClickTime;

    private static volatile boolean active;

    private ChargingScreenState() {
    }

    /**
     * Recorded while a charging screen is between onCreate and onDestroy.
     */
    static void setActive(boolean isActive) {
        active = isActive;
    }
}
