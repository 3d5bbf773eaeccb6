/*
 * Turns the app-scan callbacks from SecurityEngineManager into VirusIntroActivity's app-scan share
 * of the progress bar, which goes up to 85 of 100 points. It also records each malicious app in
 * IgnoreListManager and in the SecurityScanResults singleton. onScanStarted has to come first,
 * because it sets the item count that every progress callback divides by. The failure and finish
 * callbacks both set allScansDone, set the app-scan row's state and push progress to 85, which
 * lets the activity move on.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.List;

final class ScanProgressListener implements SecurityEngineManager.ScanListener {
    final VirusIntroActivity activity;
    private int totalItems;
    /**
     * Becomes true on the first malicious app; until then the threat packages stored by an earlier
     * scan stay in place.
     */
    private boolean threatFound;

    ScanProgressListener(VirusIntroActivity activity) {
        this.activity = activity;
        totalItems = 0;
    }

    @Override
    public final void onScanStarted(final int totalCount) {
        totalItems = totalCount;
    }

    @Override
    public final void onScanProgress(final int index, final HSSecurityInfo appInfo) {
        // Integer math: for example, index 40 of 80 items gives 40 * 85 / 80 = 42.
        activity.progressOfScan = (index * 85) / totalItems;
        activity.statusTextView.setText(appInfo.getAppName() + ":" + appInfo.getPackageName());
        final boolean isThreat = SecurityScanFilter.isMaliciousApp(appInfo);
        if (isThreat) {
            // Stored threat packages are wiped only on the first hit, so the saved list holds just
            // this scan's packages.
            if (!threatFound) {
                IgnoreListManager.clearThreatPackages(activity);
            }
            threatFound = true;
            SecurityIssueStore.saveScanTime(System.currentTimeMillis());
            IgnoreListManager.addThreatPackage(activity, appInfo.getPackageName());
            SecurityScanResults.getInstance().threatApps.add(appInfo);
        }
        activity.animateProgress();
    }

    @Override
    public final void onScanFailed(final int resultCode, final String message) {
        // A failed scan gives the row the true state and jumps progress to the full 85, so the
        // activity can still finish.
        activity.allScansDone = true;
        activity.appScanProgressBar.setState(true);
        activity.appScanProgressBar.restartPending = true;
        activity.progressOfScan = 85;
        activity.animateProgress();
    }

    @Override
    public final void onScanFinished(final List<HSSecurityInfo> results) {
        // With no hit during the scan, the old threat packages were never cleared, so they are
        // cleared here.
        if (!threatFound) {
            IgnoreListManager.clearThreatPackages(activity);
        }
        SecurityIssueStore.saveScanTime(System.currentTimeMillis());
        IgnoreListManager.setHasScanned(activity.getApplicationContext(), true);
        IgnoreListManager.setScannedAppCount(activity, totalItems);
        activity.allScansDone = true;
        if (threatFound) {
            // false marks the app-scan row as having found a problem.
            activity.appScanProgressBar.setState(false);
            activity.appScanProgressBar.restartPending = true;
        } else {
            activity.appScanProgressBar.setState(true);
            activity.appScanProgressBar.restartPending = true;
        }
        activity.progressOfScan = 85;
        activity.animateProgress();
    }
}
