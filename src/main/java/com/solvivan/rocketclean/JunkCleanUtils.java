/*
 * Shared helpers for the junk-clean screens: fixed color constants, size totals over JunkWrapper
 * lists, a choice of color gradient by size, and the bookkeeping run after a clean.
 * notifyJunkCleanDone sorts the selected wrappers into per-kind cache lists and updates counters
 * and times in JunkCleanStore. It then hands the lists to JunkCleanRecorder and broadcasts a
 * completion action to this app's own package.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils for junk clean module.
 */
public final class JunkCleanUtils {

    /**
     * Resolved once when the class is loaded, so the values stay fixed for the life of the
     * process.
     */
    public static final int mediumColor = BitmapUtils.getColor(R.color.el);
    public static final int normalColor = BitmapUtils.getColor(R.color.gs);
    public static final int lowColor = ThemeColors.getPrimaryColor();
    public static final int highColor = BitmapUtils.getColor(R.color.ee);
    public static final int emptyColor = BitmapUtils.getColor(R.color.lb);

    public static boolean isNotSupported() {
        return false;
    }


    /**
     * Sum selected junk size.
     */
    public static long sumSelectedSize(List<JunkWrapper> list) {
        // Adds only wrappers marked selected; an empty list, or one with nothing selected, gives
        // 0.
        long size = 0;
        for (JunkWrapper wrapper : list) {
            if (wrapper.isSelected()) {
                size += wrapper.getSize();
            }
        }
        return size;
    }

    public static long sumTotalSize(List<JunkWrapper> list) {
        long size = 0;
        for (JunkWrapper wrapper : list) {
            size += wrapper.getSize();
        }
        return size;
    }



    /**
     * Returns more colors as the size grows. For example, 50 MiB (52428800 bytes) is above the
     * lower bound but not the upper one, giving low then medium. At or below 10 MiB the low color
     * is repeated, so callers still get two entries.
     */
    public static Integer[] getColorsForSize(long size) {
        // 70 MB and 10 MB thresholds
        if (size > 73400320L) {
            return new Integer[]{ lowColor, mediumColor, highColor };
        } else if (size > 10485760L) {
            return new Integer[]{ lowColor, mediumColor };
        } else {
            return new Integer[]{ lowColor, lowColor };
        }
    }


    public static void notifyJunkCleanDone(List<JunkWrapper> junkSummaries) {
        // Works on a copy, so changes to the caller's list during the loop do not affect it.
        final List<JunkWrapper> selectedJunks = new ArrayList<>(junkSummaries);

        final List<HSAppSysCache> systemCaches = new ArrayList<>();
        final List<HSAppJunkCache> appCaches = new ArrayList<>();
        final List<HSPathFileCache> pathCaches = new ArrayList<>();
        final List<HSAppMemory> memoryCaches = new ArrayList<>();
        long totalSize = 0;

        for (JunkWrapper junk : selectedJunks) {
            if (!junk.isSelected()) {
                continue;
            }
            // Every selected wrapper adds its size, even one whose type matches no case. For
            // example, selected 3 MB system and 5 MB app items plus an unselected 10 MB item give
            // 8 MB.
            totalSize += junk.getSize();
            // The type string picks the class to cast to; a wrapper whose string does not match
            // its class throws ClassCastException.
            switch (junk.getType()) {
                case "SYSTEM_JUNK":
                    SystemJunkWrapper systemJunkWrapper = (SystemJunkWrapper) junk;
                    systemCaches.add(systemJunkWrapper.sysCache);
                    break;
                case "APP_JUNK":
                    AppJunkWrapper appJunkWrapper = (AppJunkWrapper) junk;
                    appCaches.addAll(appJunkWrapper.caches);
                    break;
                case "AD_JUNK":
                    AdJunkWrapper adJunkWrapper = (AdJunkWrapper) junk;
                    pathCaches.addAll(adJunkWrapper.paths);
                    break;
                case "MEMORY_JUNK":
                    MemoryJunkWrapper memoryJunkWrapper = (MemoryJunkWrapper) junk;
                    memoryCaches.add(memoryJunkWrapper.memoryInfo);
                    break;
            }
        }

        JunkCleanStore.addTotalCleanedJunkSize(totalSize);
        JunkCleanStore.setLastCleanJunkSize(totalSize);
        JunkCleanStore.setCleanValidInCurrentSession(true);
        JunkCleanStore.setRealCleanInCurrentSession(true);
        JunkCleanStore.saveRealCleanTime();
        JunkCleanStore.incrementCleanCount();

        JunkCleanRecorder.addSystemJunk(systemCaches);
        JunkCleanRecorder.addAppJunk(appCaches);
        JunkCleanRecorder.addPathJunk(pathCaches);
        // Memory entries are recorded, and the memory clean time saved, only when memory junk is
        // shown and at least one such entry was selected.
        if (JunkCleanStore.shouldShowMemoryJunk() && memoryCaches.size() > 0) {
            JunkCleanStore.saveLastCleanedMemoryTime();
            JunkCleanRecorder.addMemoryJunk(memoryCaches);
        }

        Intent intent = new Intent("notification_toggle.ACTION_JUNK_CLEAN_DONE");
        // Setting the package limits the broadcast to receivers in this app.
        intent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(intent);
    }

}
