package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Worker thread of the service-level tasks (region detection), started with the instance.
 */
public final class TaskDispatcher {
    public static final TaskDispatcher instance = new TaskDispatcher();
    public final Handler handler;

    private TaskDispatcher() {
        HandlerThread thread = new HandlerThread("TaskDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
