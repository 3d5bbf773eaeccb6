/*
 * Models deferred ad requests as tasks held in a shared list. Each task stores a TaskType and a
 * slot number. A preload task preloads by placement through the singleton loader that matches its
 * ad format, and a load task calls load on a stored AdLoader with its listener. Nothing in these
 * classes adds to or drains the list.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

public final class PendingLoadTasks {
    List<PendingTask> tasks = new ArrayList<PendingTask>();

    static final class PendingPreloadTask extends PendingTask {
        private AdFormat adType;
        private String placementId;

        public PendingPreloadTask(AdFormat adType2, int i, String str) {
            // Tagged PRELOAD. The byte argument only selects the package-visible constructor.
            super(TaskType.PRELOAD, i, (byte) 0);
            this.adType = adType2;
            this.placementId = str;
        }

        @Override
        public final void run() {
            super.run();
            AcbLog.d("PendingLoadTasks", "PendingPreloadTask in");
            // Any format without a case falls to default, so only the in and out logs are written.
            switch (this.adType) {
                case NATIVE:
                    AcbLog.d("PendingLoadTasks", "PendingPreloadTask in native");
                    AdProvider.getInstance().preload(this.slot, this.placementId);
                    break;
                case EXPRESS:
                    AcbLog.d("PendingLoadTasks", "PendingPreloadTask in express");
                    ExpressLoader.getInstance().preload(this.slot, this.placementId);
                    break;
                case INTERSTITIAL:
                    AcbLog.d("PendingLoadTasks", "PendingPreloadTask in interstitial");
                    InterstitialLoader.getInstance().preload(this.slot, this.placementId);
                    break;
                case REWARDED_VIDEO:
                    AcbLog.d("PendingLoadTasks", "PendingPreloadTask in video");
                    VideoLoader.getInstance().preload(this.slot, this.placementId);
                    break;
                default:
                    break;
            }
            AcbLog.d("PendingLoadTasks", "PendingPreloadTask out");
        }
    }

    static final class PreloadTask extends PendingTask {
        AdLoader loader;
        private AdLoader.Listener listener;

        public PreloadTask(int i, AdLoader adLoader, AdLoader.Listener listener2) {
            // Tagged LOAD. run calls load on the stored loader with the slot and listener, and
            // does not call the base run.
            super(TaskType.LOAD, i, (byte) 0);
            this.loader = adLoader;
            this.listener = listener2;
        }

        @Override
        public final void run() {
            this.loader.load(this.slot, this.listener);
        }
    }

    /**
     * Base for both tasks. slot is what the loaders receive, type holds one of the TaskType
     * constants, and run does nothing by default.
     */
    abstract static class PendingTask {
        protected int slot;
        private int type;

        private PendingTask(int i, int i2) {
            this.type = i;
            this.slot = i2;
        }

        /**
         * Subclasses reach the private two-int constructor only through this overload, and the
         * byte is ignored.
         */
        PendingTask(int i, int i2, byte b) {
            this(i, i2);
        }

        public void run() {
        }
    }

    /**
     * Plain int constants rather than an enum, with VALUES listing both in order.
     */
    public static final class TaskType {
        public static final int LOAD = 1;
        public static final int PRELOAD = 2;
        private static final int[] VALUES = {LOAD, PRELOAD};

        protected TaskType() {
        }
    }
}
