package com.solvivan.rocketclean;

/**
 * Holds one shared enabled flag, which starts as true.
 */
public class SingletonFlag {
    private static SingletonFlag instance = null;
    public boolean enabled = true;

    private SingletonFlag() {
    }

    public static SingletonFlag getInstance() {
        if (instance == null) {
            synchronized (SingletonFlag.class) {
                instance = new SingletonFlag();
            }
        }

        return instance;
    }
}
