/*
 * Holds the organizer display mode. getMode sets it to 1 on first read, and reset puts it back to
 * -1 so the next read does that again.
 */
package com.solvivan.rocketclean;

public final class OrganizerState {
    public static boolean initialized = false;
    private static int mode = -1;

    public static void reset() {
        initialized = true;
        mode = -1;
    }

    public static int getMode() {
        if (mode == -1) {
            initialized = true;
            mode = 1;
        }
        return mode;
    }
}
