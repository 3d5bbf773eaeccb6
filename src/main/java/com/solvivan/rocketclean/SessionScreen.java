package com.solvivan.rocketclean;

/**
 * Marks a screen whose start and stop count toward the app session (LocalizedActivity starts and
 * stops Analytics with it).
 */
public interface SessionScreen {
}
