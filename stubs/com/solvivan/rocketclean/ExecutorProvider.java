// Stand-in for Fabric's PriorityThreadPoolExecutor
// (io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor).
package com.solvivan.rocketclean;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background pool the kits start on: cores+1 threads kept, up to cores*2+1, idle ones end after
 * one second. Threads are daemons at background priority.
 */
public final class ExecutorProvider extends ThreadPoolExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static volatile ExecutorProvider shared;

    private ExecutorProvider() {
        super(CPU_COUNT + 1, CPU_COUNT * 2 + 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(final Runnable runnable) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                runnable.run();
                            }
                        }, "Kit-Executor-" + count.getAndIncrement());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    /**
     * The process-wide pool, created on first use.
     */
    public static ExecutorProvider getPriorityExecutor() {
        if (shared == null) {
            synchronized (ExecutorProvider.class) {
                if (shared == null) {
                    shared = new ExecutorProvider();
                }
            }
        }
        return shared;
    }

    /**
     * A new pool of its own.
     */
    public static ExecutorProvider createExecutor() {
        return new ExecutorProvider();
    }
}
