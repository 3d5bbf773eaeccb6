/*
 * Scans and cleans share one background thread, and listeners hear of them through a main-thread
 * Handler, so the progress posts of a run always arrive before its final result. A scan is shared:
 * startScan adds the listener and either starts the run or joins the one in flight. stopScan takes
 * it out, and once the last listener leaves, the loop stops and finishScan tells nobody. A clean
 * is single: stoppedAt records when each package was stopped, so repeating a clean of the same
 * apps within CLEAN_INTERVAL_MS is refused. Because the executor has one thread, a clean asked for
 * during a scan waits until the scan's loop ends.
 */
package com.solvivan.rocketclean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.RunningApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory boost engine: scans the running and recently used apps that pass the filter, measures
 * their memory, and stops them with killBackgroundProcesses. Work runs on one background thread;
 * every callback arrives on the main thread.
 */
public final class MemoryScanner {

    /**
     * Callbacks of a scan or a clean. processed counts from 1 to total.
     */
    public interface CleanListener {
        /**
         * The scan or clean this listener was given to has started; called on the caller's
         * thread before any other callback.
         */
        default void onStarted() {
        }

        void onProgressUpdated(int processed, int total, HSAppMemory app);

        void onSucceeded(List<HSAppMemory> apps, long totalSize);

        void onFailed(int code, String message);
    }

    /** A clean is already running. */
    public static final int FAIL_BUSY = 1;
    /** The system refused the request. */
    public static final int FAIL_ERROR = 2;
    /** Every app of the list was stopped by a clean less than CLEAN_INTERVAL_MS ago. */
    public static final int FAIL_CLEANED_RECENTLY = 3;

    /** Recent foreground use that still counts an app as running. */
    static final long USAGE_WINDOW_MS = 60 * 60 * 1000L;
    /**
     * An app stopped less than 30 * 1000 = 30,000 ms ago counts as recent. Example: if a package
     * was stopped at 100,000 ms and checked at 120,000 ms, the gap is 20,000 < 30,000, so it is
     * recent. Checked at 130,000 ms, the gap is 30,000, so it is not.
     */
    static final long CLEAN_INTERVAL_MS = 30 * 1000L;

    public static final class Holder {
        /**
         * Built when Holder is first used, so the executor and the Handler exist only once
         * something asks for the scanner.
         */
        private static final MemoryScanner INSTANCE = new MemoryScanner();

        public static MemoryScanner getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Scans and cleans queue on this single thread, so their work never overlaps.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every callback except onStarted is posted here. Posts from one run keep their order, so
     * progress always comes before success or failure.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let the main thread iterate while other threads add or remove listeners.
     * A listener passed in twice is held twice.
     */
    private final List<CleanListener> scanListeners = new CopyOnWriteArrayList<>();
    /**
     * The part of scanListeners that asked for per-app updates. finishScan clears both lists
     * together.
     */
    private final List<CleanListener> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a package name to the wall-clock time it was last stopped. The executor thread writes
     * it and startClean reads it on the caller's thread, so every access locks the map.
     */
    private final Map<String, Long> stoppedAt = new HashMap<>();
    private volatile HSAppFilter appFilter;
    private volatile boolean scanning;
    /**
     * Set by stopScan once no listener is left. The loop checks it before each app, and finishScan
     * drops the result while it is set.
     */
    private volatile boolean scanCancelled;
    /**
     * Stays true from the start of a clean until its success post runs, or until a
     * SecurityException ends it. While it is true, startClean answers FAIL_BUSY.
     */
    private volatile boolean cleaning;

    private MemoryScanner() {
    }

    /**
     * Filter of the next scans; null scans every app.
     */
    public void setAppFilter(HSAppFilter filter) {
        this.appFilter = filter;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts a scan, or joins the one running. With reportProgress the listener also gets one
     * onProgressUpdated per app found.
     */
    public void startScan(boolean reportProgress, CleanListener listener) {
        if (listener != null) {
            scanListeners.add(listener);
            if (reportProgress) {
                progressListeners.add(listener);
            }
            listener.onStarted();
        }
        // Joining clears the cancel flag. A run that lost its last listener then keeps going if a
        // new listener arrives before the loop stops.
        if (scanning) {
            scanCancelled = false;
            return;
        }
        scanning = true;
        scanCancelled = false;
        // The filter is read once, so the whole run uses one filter even if setAppFilter is called
        // during it.
        final HSAppFilter filter = appFilter;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<HSAppMemory> apps = new ArrayList<>();
                long total = 0L;
                boolean complete = false;
                try {
                    Context context = AppContext.getContext();
                    // The usage window is 60 * 60 * 1000 = 3,600,000 ms.
                    List<RunningApps.Entry> entries = RunningApps.collect(context, filter, USAGE_WINDOW_MS, null);
                    for (int i = 0; i < entries.size() && !scanCancelled; i++) {
                        RunningApps.Entry entry = entries.get(i);
                        final HSAppMemory app = new HSAppMemory(entry.packageName, RunningApps.measureMemory(context, entry));
                        apps.add(app);
                        total += app.getSize();
                        // Progress counts from 1: the third entry of five reports 3 of 5.
                        final int processed = i + 1;
                        final int count = entries.size();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // progressListeners is read when the post runs, so a listener
                                // removed by stopScan misses later updates.
                                for (CleanListener l : progressListeners) {
                                    l.onProgressUpdated(processed, count, app);
                                }
                            }
                        });
                    }
                    // The run is complete only if the loop measured every entry. Example: if 5
                    // entries are found and the scan is cancelled after 2, apps holds 2 and
                    // complete is false.
                    complete = apps.size() == entries.size();
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A RuntimeException from collecting or measuring ends the scan as
                            // FAIL_ERROR. String.valueOf turns a null message into the text
                            // "null".
                            finishScan(null, 0L, FAIL_ERROR, String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                final long totalSize = total;
                final boolean finished = complete;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the loop was cut short but a listener joined afterwards, the partial
                        // result is thrown away. A fresh scan then starts for the remaining
                        // listeners, who stay in both lists.
                        if (!finished && !scanListeners.isEmpty()) {
                            scanning = false;
                            // scanning is reset first, so this call starts a new run instead of
                            // joining.
                            startScan(false, null);
                            return;
                        }
                        finishScan(apps, totalSize, 0, null);
                    }
                });
            }
        });
    }

    /**
     * Removes the listener from the running scan; the scan stops when no listener is left.
     */
    public void stopScan(CleanListener listener) {
        scanListeners.remove(listener);
        progressListeners.remove(listener);
        if (scanListeners.isEmpty()) {
            scanCancelled = true;
        }
    }

    private void finishScan(List<HSAppMemory> apps, long totalSize, int failCode, String message) {
        // The flag is cleared before any callback, so a listener that calls startScan from
        // onSucceeded starts a new scan.
        scanning = false;
        // The listeners are copied before the lists are cleared. Listeners added during these
        // callbacks then belong to the next scan.
        List<CleanListener> listeners = new ArrayList<>(scanListeners);
        scanListeners.clear();
        progressListeners.clear();
        // A cancelled scan tells nobody, but its listeners are still cleared.
        if (scanCancelled) {
            return;
        }
        for (CleanListener listener : listeners) {
            if (apps == null) {
                listener.onFailed(failCode, message);
            } else {
                // Each listener gets its own copy of the list, so changes made by one listener do
                // not reach another.
                listener.onSucceeded(new ArrayList<>(apps), totalSize);
            }
        }
    }

    /**
     * Stops the background processes of every app in the list, reporting each one, then reports
     * the summed size of the list.
     */
    public void startClean(final List<HSAppMemory> apps, final CleanListener listener) {
        // The refusal is posted rather than delivered at once, so it arrives on the main thread
        // like the other failures.
        if (cleaning) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(FAIL_BUSY, "clean running");
                    }
                });
            }
            return;
        }
        // The caller's list is copied, so later changes to it do not affect this clean.
        final List<HSAppMemory> targets = apps == null ? new ArrayList<HSAppMemory>() : new ArrayList<>(apps);
        final long now = System.currentTimeMillis();
        // allRecent starts true only for a non-empty list. An empty list is therefore cleaned,
        // with no progress calls, and succeeds with a total of 0.
        boolean allRecent = !targets.isEmpty();
        synchronized (stoppedAt) {
            for (HSAppMemory app : targets) {
                Long time = stoppedAt.get(app.getPackageName());
                // A single package never stopped, or stopped at least 30,000 ms ago, is enough for
                // the whole list to be cleaned.
                if (time == null || now - time >= CLEAN_INTERVAL_MS) {
                    allRecent = false;
                    break;
                }
            }
        }
        if (allRecent) {
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(FAIL_CLEANED_RECENTLY, "cleaned recently");
                    }
                });
            }
            return;
        }
        // The flag is set on the caller's thread before the work is queued, so an immediate second
        // call is refused.
        cleaning = true;
        if (listener != null) {
            listener.onStarted();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                long total = 0L;
                for (int i = 0; i < targets.size(); i++) {
                    final HSAppMemory app = targets.get(i);
                    try {
                        am.killBackgroundProcesses(app.getPackageName());
                    } catch (SecurityException e) {
                        // On a SecurityException the clean stops at this app. Apps stopped before
                        // it keep their stoppedAt times and their progress updates, but no
                        // onSucceeded follows.
                        cleaning = false;
                        final String message = String.valueOf(e.getMessage());
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(FAIL_ERROR, message);
                                }
                            });
                        }
                        return;
                    }
                    synchronized (stoppedAt) {
                        // The time is recorded after the stop succeeds. The next startClean
                        // compares against it.
                        stoppedAt.put(app.getPackageName(), System.currentTimeMillis());
                    }
                    total += app.getSize();
                    final int processed = i + 1;
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdated(processed, targets.size(), app);
                            }
                        });
                    }
                }
                final long totalSize = total;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // cleaning is reset only here, on the main thread. A clean started from
                        // inside onSucceeded is therefore allowed, while one asked for earlier
                        // gets FAIL_BUSY.
                        cleaning = false;
                        if (listener != null) {
                            listener.onSucceeded(targets, totalSize);
                        }
                    }
                });
            }
        });
    }
}
