/*
 * Small shared helpers: a handler bound to the caller's thread, a fallback for null values, and a
 * cached check of the app's debuggable flag.
 */
package com.solvivan.rocketclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public final class CommonUtils {
    private static Boolean debuggable = null;
    private static ServiceConnection dummyConnection = new ServiceConnection() {

        public final void onServiceConnected(ComponentName name, IBinder service) {
        }

        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    public static Handler getHandler() {
        Handler handler;
        // A thread without a looper, such as a plain worker thread, gets a handler on the main
        // looper instead of failing.
        if (Looper.myLooper() == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    public static <T> T firstNonNull(T t, T t2) {
        return t != null ? t : t2;
    }

    // flag 2 is ApplicationInfo.FLAG_DEBUGGABLE
    public static boolean isDebuggable(Context context) {
        // The answer is cached in a static field after the first call, so later calls ignore the
        // context they pass.
        return debuggable != null ? debuggable.booleanValue() : ((debuggable = Boolean.valueOf((context.getApplicationInfo().flags & 2) != 0)).booleanValue());
    }
}
