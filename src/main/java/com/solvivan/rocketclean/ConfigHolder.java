package com.solvivan.rocketclean;

/**
 * Holds a globally accessible configuration instance.
 */
public final class ConfigHolder {
    /**
     * Shared configuration instance
     */
    public static CriteoSdkConfig config;
}
