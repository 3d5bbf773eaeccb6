/*
 * Shared billing helpers: reading a response code out of a Bundle, naming codes 0 through 8,
 * choosing the callback handler, and lazily starting one background thread whose looper all worker
 * tasks share.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BillingUtils {
    private static HandlerThread workerThread;

    /**
     * A null Bundle, or a value that is neither Integer nor Long, counts as 6 (fatal_error), while
     * a missing key counts as 0 (ok); a Long 7 is narrowed to 7.
     */
    public static int getResponseCode(Bundle payload) {
        if (payload != null) {
            Object status = payload.get("RESPONSE_CODE");
            if (status == null) {
                return 0;
            }
            if (status instanceof Integer) {
                return ((Integer) status);
            }
            if (status instanceof Long) {
                return (int) (long) status;
            }
        }
        return 6;
    }

    /**
     * The thread is created and started on the first call and reused after that, so
     * ReceiptVerifier and ServiceConnectionCallback queue their work onto the same thread.
     */
    static Looper getWorkerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("IAPWorker");
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    /**
     * The handler purchase callbacks are delivered on: the given one, or one on the main thread.
     */
    public static Handler getCallbackHandler(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Codes outside 0 to 8 map to unknown_error.
     */
    public static String responseCodeToString(int responseCode) {
        switch (responseCode) {
            case 0:
                return "ok";
            case 1:
                return "cancelled";
            case 2:
                return "network_connection_broken";
            case 3:
                return "service_unavailable";
            case 4:
                return "item_unavailable";
            case 5:
                return "developer_error";
            case 6:
                return "fatal_error";
            case 7:
                return "item_already_owned";
            case 8:
                return "item_not_owned";
            default:
                return "unknown_error";
        }
    }
}
