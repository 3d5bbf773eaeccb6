package com.solvivan.rocketclean;

import com.avl.engine.AVLEngine;

/**
 * Loads the AVL engine once per process before the first scan.
 */
public final class AvlEngineInitializer {
    /**
     * The result code of a failed load.
     */
    public static final int INIT_FAILED = 1001;

    private static boolean initialized;

    private AvlEngineInitializer() {
    }

    /**
     * Returns 0 once the engine is loaded, or INIT_FAILED; a failed load is tried again next time.
     */
    public static synchronized int init() {
        if (initialized) {
            return 0;
        }
        if (AVLEngine.init(AppContext.getContext()) < 0) {
            return INIT_FAILED;
        }
        initialized = true;
        return 0;
    }
}
