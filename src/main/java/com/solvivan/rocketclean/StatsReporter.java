/*
 * Holds the context, event and debug-gated logger that StatsRunnable uses to build and send one
 * stats event, and receives its outcome. report turns a failure key, message and optional response
 * body into an AcbError, attaching the body under "response", and passes it to deliver.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;

/**
 * 上传统计数据
 */
final class StatsReporter {
    final Logger logger;
    final IapStatsEvent event;
    Handler handler;
    final Context context;
    private final Marker marker;

    StatsReporter(Context context, IapStatsEvent event) {
        this.context = context;
        this.event = event;
        this.marker = null;
        this.logger = new Logger(context, getClass().getSimpleName());
    }

    final void deliver(AcbError error) {
        if (this.marker != null && this.handler != null) {
            this.handler.post(new Runnable() {

                public final void run() {
                }
            });
        }
    }

    final void report(String key, String message, Object object) {
        AcbError reportError = new AcbError(key, message);
        if (object != null) {
            reportError.putUserInfo("response", object);
        }
        deliver(reportError);
    }
}
