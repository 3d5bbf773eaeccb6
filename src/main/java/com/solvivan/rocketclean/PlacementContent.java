package com.solvivan.rocketclean;

/**
 * Content of the main-exit placement, looked up when the main screen finishes.
 */
public interface PlacementContent extends BaseRule {
}
