package com.solvivan.rocketclean;

/**
 * State a flashlight driver reports after initialize.
 */
public enum FlashlightStatus {
    FLASHLIGHT_OK,
    FLASHLIGHT_NOT_EXIST,
    FLASHLIGHT_USING
}
