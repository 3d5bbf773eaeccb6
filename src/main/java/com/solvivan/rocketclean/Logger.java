/*
 * Wraps android.util.Log with an "AcbService" tag, suffixed by a name when one is given, e.g.
 * "AcbService-PurchaseStore".
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 项目Log日志
 */
public final class Logger {
    private final String tag;
    private final boolean enabled;

    /**
     * Always enabled, unlike the Context constructor, which logs only in debuggable builds.
     */
    public Logger(String opt) {
        this.enabled = true;
        this.tag = TextUtils.isEmpty(opt) ? "AcbService" : "AcbService-" + opt;
    }

    public Logger(Context ctx, String opt) {
        this.enabled = CommonUtils.isDebuggable(ctx);
        this.tag = TextUtils.isEmpty(opt) ? "AcbService" : "AcbService-" + opt;
    }

    public static void logWithLevel(Context ctx, int level, String msg) {
        if (CommonUtils.isDebuggable(ctx)) {
            // The tag is always the bare "AcbService", since the suffix checked here is null.
            Log.println(level, TextUtils.isEmpty(null) ? "AcbService" : "AcbService-" + null, msg);
        }
    }

    public final void log(Object... info) {
        if (this.enabled) {
            // Arguments are joined with single spaces and written at priority 3, Log.DEBUG.
            Log.println(3, this.tag, TextUtils.join(" ", info));
        }
    }
}
