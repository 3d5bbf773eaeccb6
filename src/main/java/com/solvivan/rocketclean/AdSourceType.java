package com.solvivan.rocketclean;

/**
 * Which kind of Google native ad a presenter holds.
 */
public final class AdSourceType {
    public static final int APP_INSTALL = 1;
    public static final int CONTENT = 2;

    private AdSourceType() {
    }
}
