/*
 * Keeps one shared pool of three minimum-priority threads for scan work, reached through
 * getInstance().executor. Work beyond three running items waits in an unbounded queue, so a
 * submission is not rejected while the pool is open.
 */
package com.solvivan.rocketclean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pool the file and list scans queue their items on. Idle threads end after 30 s.
 */
public final class ScanExecutor {
    private static final int THREADS = 3;
    private static final ScanExecutor INSTANCE = new ScanExecutor();

    public final ExecutorService executor;

    private ScanExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // One counter serves every thread this factory makes, so a thread recreated after
                // an idle timeout gets the next number, such as SecurityScan-4.
                Thread thread = new Thread(r, "SecurityScan-" + count.incrementAndGet());
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static ScanExecutor getInstance() {
        return INSTANCE;
    }
}
