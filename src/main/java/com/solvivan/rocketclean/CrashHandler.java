/*
 * Sets the crash flag in CrashReporter, ignoring any exception that raises, then hands the
 * uncaught exception to the handler the application saved before installing this one.
 */
package com.solvivan.rocketclean;

final class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
    final RocketCleanApplication app;

    CrashHandler(RocketCleanApplication app) {
        this.app = app;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            CrashReporter.setCrashing(true);
        } catch (Exception ignored) {
        }
        this.app.defaultExceptionHandler.uncaughtException(thread, throwable);
    }
}
