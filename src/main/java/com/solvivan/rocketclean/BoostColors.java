package com.solvivan.rocketclean;

/**
 * Colours a boost animation blends through: red while memory is busy, amber on the way, green
 * when the clean is done.
 */
public final class BoostColors {

    public static final int START_COLOR = 0xFFF4511E;
    public static final int MIDDLE_COLOR = 0xFFFFB300;
    public static final int END_COLOR = 0xFF43A047;

    private BoostColors() {
    }
}
