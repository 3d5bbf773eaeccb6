package com.solvivan.rocketclean;

/**
 * Declares no members; the numbered AppSessionHelper$ classes hold the session callbacks.
 */
public final class AppSessionHelper {
}
