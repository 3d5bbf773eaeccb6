/*
 * Lazily created, process-wide holder of one mutable boolean, enabled, which starts true.
 */
package com.solvivan.rocketclean;

public class SingletonFlag {
    private static volatile SingletonFlag instance = null;
    public boolean enabled = true;

    private SingletonFlag() {
    }

    public static SingletonFlag getInstance() {
        // Double-checked locking: the volatile field makes the instance visible fully built to
        // other threads, and the second check inside the lock stops two threads from both creating
        // one.
        if (instance == null) {
            synchronized (SingletonFlag.class) {
                if (instance == null) {
                    instance = new SingletonFlag();
                }
            }
        }

        return instance;
    }
}
