package com.solvivan.rocketclean;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * Hands the junk the user chose to the scanner that removes it, and marks the shared scan result
 * stale, since what it lists is being deleted. The deletion runs in the background.
 */
public final class JunkCleanRecorder {
    private JunkCleanRecorder() {
    }

    public static void addSystemJunk(List<HSAppSysCache> caches) {
        SysCacheScanner.ScanManager.getInstance().clean(caches);
        JunkScanManager.getInstance().result.invalidate();
    }

    public static void addAppJunk(List<HSAppJunkCache> caches) {
        AppJunkScanner.ScanManager.getInstance().clean(caches);
        JunkScanManager.getInstance().result.invalidate();
    }

    public static void addPathJunk(List<HSPathFileCache> caches) {
        PathFileScanner.ScanManager.getInstance().clean(caches);
        JunkScanManager.getInstance().result.invalidate();
    }

    /**
     * Stops the apps' background processes.
     */
    public static void addMemoryJunk(List<HSAppMemory> apps) {
        MemoryScanner.Holder.getInstance().startClean(apps, null);
        JunkScanManager.getInstance().result.invalidate();
    }
}
