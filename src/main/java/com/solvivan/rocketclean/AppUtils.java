/*
 * Static helpers used across the package: a locale code, process identity, handler creation,
 * broadcasts, a random draw, a debug flag and a network check. Most methods stand alone.
 * isMainProcess relies on getProcessName. isDebugBuild keeps its answer in a static field, so
 * later calls from any class skip the context lookup.
 */
package com.solvivan.rocketclean;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

public final class AppUtils {

    /**
     * Null until isDebugBuild first receives a non-null context. After that it holds the answer
     * for the life of the process.
     */
    private static Boolean debuggableCache = null;

    private static ServiceConnection emptyServiceConnection = new ServiceConnection() {
        final public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        }

        final public void onServiceDisconnected(final ComponentName componentName) {
        }
    };

    /**
     * Chinese locales are mapped by region, and every other locale is reduced to its bare
     * language. For example zh_TW or zh_HK gives zh-hk, zh_CN gives zh-cn and en_US gives en. A
     * plain zh has no underscore, so it falls through and gives zh.
     */
    public static String getLocaleLanguage() {
        String str = "";
        Locale localLocale = Locale.getDefault();
        if (localLocale == null) {
            return str;
        }
        String locale = localLocale.toString();
        if (locale.contains("zh_")) {
            if (locale.contains("zh_TW") || locale.contains("zh_HK")) {
                str = "zh-hk";
            } else {
                str = "zh-cn";
            }
        } else {
            str = Locale.getDefault().getLanguage();
        }
        return str;
    }

    public static String getFrameworkPermission(final Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }

    /**
     * An unknown name counts as the main process, so callers run main-process work rather than
     * skip it. Otherwise a process is main only when its name equals the package name, since extra
     * processes carry a suffix after a colon.
     */
    public static boolean isMainProcess(final Context paramContext) {
        String str = getProcessName(paramContext);
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return TextUtils.equals(str, paramContext.getPackageName());
    }

    public static Handler createLooperHandler() {
        // Uses the calling thread's looper when it has one and otherwise the main looper, so the
        // call works on a thread without a looper.
        return Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler(Looper.myLooper());
    }

    public static <T> T firstNonNull(final T a, final T b) {
        return a != null ? a : b;
    }


    /**
     * Reads the name from /proc/<pid>/cmdline first; trim also strips the NUL bytes that pad that
     * file. If this yields nothing, for example because any exception was caught, it searches the
     * running-process list for this pid. The result is null when both ways fail.
     */
    private static String getProcessName(final Context paramContext) {
        BufferedReader localBufferedReader;
        String str = null;
        try {
            int pid = android.os.Process.myPid();
            File file = new File("/proc/" + pid + "/cmdline");
            localBufferedReader = new BufferedReader(new FileReader(file));

            str = localBufferedReader.readLine().trim();
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(str)) {
            ActivityManager localActivityManager2 = (ActivityManager) paramContext.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> localList = localActivityManager2.getRunningAppProcesses();
            if (localList != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : localList) {
                    if (info.pid == pid) {
                        str = info.processName;
                        break;
                    }
                }
            }
        }
        return str;
    }

    public static void sendBroadcastSafely(final Context paramContext, final Intent paramIntent) {
        try {
            paramContext.sendBroadcast(paramIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Math.random returns values in [0, 1), so 0.25 passes about a quarter of the time. A value of
     * 1 or more always passes, and a negative value never does.
     */
    public static boolean isWithinProbability(float probability) {
        return Math.random() <= probability;
    }


    /**
     * A null context before the cache is filled gives false without caching it, so a later call
     * with a context can still answer true.
     */
    public final static boolean isDebugBuild(Context context) {
        if (debuggableCache != null) {
            return debuggableCache;
        } else if (context == null) {
            return false;
        }

        debuggableCache = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggableCache;
    }

    public static boolean isRuleName(String name) {
        return name != null && name.startsWith("rule-");
    }

    /**
     * A null context reads as not connected, and so does any exception thrown while querying.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connMgr =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
                return activeInfo != null && activeInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
