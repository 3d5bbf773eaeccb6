/*
 * A purchase flow for one product under an activity request code, where start only runs the base
 * flow. The nested types name the purchase progress states, the four outcomes a callback can
 * receive, and the task states 1 to 3.
 */
package com.solvivan.rocketclean;

public final class PurchaseTask extends PurchaseFlow {
    public PurchaseTask(String productName, int requestCode, PurchaseCallback callback) {
        super(productName, requestCode, callback);
    }

    public final void start() {
        super.start();
    }

    public enum PurchaseStatus {
        NONE,
        PURCHASING,
        VERIFYING,
        SHOULD_VERIFY,
        VERIFIED
    }

    public interface PurchaseCallback {
        void onFailure(AcbError acbError);

        void onVerifyError(AcbError acbError);

        void onSuccess();

        void onCancelled();
    }

    public static final class TaskState {
        public static final int START = 1;
        public static final int RUNNING = 2;
        public static final int FINISHED = 3;
        private static final int[] VALUES = new int[]{START, RUNNING, FINISHED};

        protected TaskState() {
        }
    }
}
