package com.solvivan.rocketclean;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread with a Looper, shared by the screens that move receivers off the main
 * thread; started on first use.
 */
public final class WorkerThread {
    private static HandlerThread thread;

    private WorkerThread() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("WorkerThread");
            thread.start();
        }
        return thread.getLooper();
    }
}
