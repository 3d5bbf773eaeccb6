/*
 * Process-wide holder for the lists a security scan fills, reached through a lazily created
 * singleton. Callers add to the public lists directly, as ScanProgressListener does with
 * threatApps, and use the clear and remove methods between scans.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanResults {
    private static volatile SecurityScanResults instance;

    public List<HSSecurityInfo> scannedApps = new ArrayList<>();
    public List<HSSecurityInfo> threatApps = new ArrayList<>();
    public List<HSSecurityInfo> ignoredApps = new ArrayList<>();
    /**
     * Threats found in files rather than installed apps; shown when the file scan is selected.
     */
    public List<HSSecurityInfo> moduleRiskItems = new ArrayList<>();

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock keep
     * two threads from each creating an instance.
     */
    public static SecurityScanResults getInstance() {
        if (instance == null) {
            synchronized (SecurityScanResults.class) {
                if (instance == null) {
                    instance = new SecurityScanResults();
                }
            }
        }
        return instance;
    }

    private SecurityScanResults() {
    }

    public final void clearThreatApps() {
        threatApps.clear();
    }

    public final void removeIgnoredApp(HSSecurityInfo appInfo) {
        // remove(Object) drops only the first element equal to the argument and does nothing when
        // none matches.
        ignoredApps.remove(appInfo);
    }

    public final void removeThreatApp(HSSecurityInfo appInfo) {
        threatApps.remove(appInfo);
    }

    public final void clearIgnoredApps() {
        ignoredApps.clear();
    }

    public final void clearModuleRiskItems() {
        moduleRiskItems.clear();
    }
}
