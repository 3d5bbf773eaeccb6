package com.solvivan.rocketclean;

import android.util.Log;

/**
 * Non-fatal errors the code caught and went on from: each is logged with its stack trace, so
 * they can be looked at without crashing the app.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable throwable) {
        Log.w(TAG, "non-fatal error", throwable);
    }

    private ErrorReporter() {
    }
}
