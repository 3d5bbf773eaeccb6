package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks of the ":work" process that wait for its first idle pass. Until TaskHolder.init runs,
 * posted tasks are queued; init hands them to WorkExecutor in order, and later posts go there at
 * once.
 */
public final class StartupTaskRunner {

    private StartupTaskRunner() {
    }

    public static final class TaskHolder {
        private static final List<Runnable> pending = new ArrayList<>();
        private static boolean ready;

        private TaskHolder() {
        }

        public static void post(Runnable task) {
            synchronized (pending) {
                if (!ready) {
                    pending.add(task);
                    return;
                }
            }
            WorkExecutor.getInstance().execute(task);
        }

        public static void init() {
            List<Runnable> tasks;
            synchronized (pending) {
                if (ready) {
                    return;
                }
                ready = true;
                tasks = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable task : tasks) {
                WorkExecutor.getInstance().execute(task);
            }
        }
    }
}
