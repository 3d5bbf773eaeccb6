package com.solvivan.rocketclean;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device memory figures in bytes, read from ActivityManager on every call.
 */
public final class MemoryInfo {
    private MemoryInfo() {
    }

    private static ActivityManager.MemoryInfo read() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getTotalMemory() {
        return read().totalMem;
    }

    public static long getAvailableMemory() {
        return read().availMem;
    }

    /**
     * Total minus available, read in one go so the two figures match.
     */
    public static long getUsedMemory() {
        ActivityManager.MemoryInfo info = read();
        return info.totalMem - info.availMem;
    }
}
