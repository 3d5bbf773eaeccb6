/*
 * Lazily created, process-wide holder of a single thread pool, exposed through the public executor
 * field.
 */
package com.solvivan.rocketclean;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SharedExecutor {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SharedExecutor instance;
    public ThreadPoolExecutor executor;

    private SharedExecutor() {
        super();
        // With an unbounded LinkedBlockingQueue the pool adds threads beyond the 5 core ones only
        // when the queue rejects a task, which it never does. So at most 5 tasks run at once and
        // the rest wait.
        executor = new ThreadPoolExecutor
                (5, 10, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static SharedExecutor getInstance() {
        if (instance == null) {
            synchronized (SharedExecutor.class) {
                if (instance == null) {
                    instance = new SharedExecutor();
                }
            }
        }
        return instance;
    }

}
