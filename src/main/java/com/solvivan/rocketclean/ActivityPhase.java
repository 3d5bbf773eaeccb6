package com.solvivan.rocketclean;

/**
 * Lifecycle phase of the screen hosting a flashlight driver's preview. Drivers act on surface
 * events only while the host is in ACTIVITY_CREATE and ignore them while it restarts.
 */
public enum ActivityPhase {
    ACTIVITY_CREATE,
    ACTIVITY_RESTART
}
