/*
 * Integer codes for the state of one ad request. The private constructor keeps the class from
 * being instantiated.
 */
package com.solvivan.rocketclean;

/**
 * States of one AdAdapter request.
 */
public final class LoadState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int FAILED = 3;
    public static final int CANCELED = 4;

    private LoadState() {
    }
}
