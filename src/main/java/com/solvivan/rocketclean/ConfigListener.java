package com.solvivan.rocketclean;

/**
 * Receives a callback whenever the configuration has been (re)loaded.
 */
public interface ConfigListener {
    /**
     * Called on the listener handler thread after the configuration map has been replaced.
     */
    void onConfigUpdated();
}
