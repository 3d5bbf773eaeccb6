package com.solvivan.rocketclean;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * What one junk scan pass found, shared by every screen that reads it. It becomes valid when the
 * pass sets its summary and stays so until invalidate, which a new pass, an ignore-list change
 * and a clean call.
 */
public final class ScanResult {
    public final List<HSAppSysCache> systemCaches = new ArrayList<>();
    public final List<HSAppMemory> memoryApps = new ArrayList<>();
    public final List<HSAppJunkCache> appJunkCaches = new ArrayList<>();
    public final List<HSPathFileCache> pathFileCaches = new ArrayList<>();
    private JunkScanManager.JunkScanStats summary = new JunkScanManager.JunkScanStats();
    private boolean valid;

    /**
     * Stores the pass's final figures and marks the result valid.
     */
    public void setStats(JunkScanManager.JunkScanStats stats) {
        this.summary = stats;
        this.valid = true;
    }

    public JunkScanManager.JunkScanStats getSummary() {
        return summary;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Marks the result stale and empties the lists, so the next pass starts from nothing.
     */
    public void invalidate() {
        valid = false;
        systemCaches.clear();
        memoryApps.clear();
        appJunkCaches.clear();
        pathFileCaches.clear();
        summary = new JunkScanManager.JunkScanStats();
    }
}
