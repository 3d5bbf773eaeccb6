package com.solvivan.rocketclean;

import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Callbacks of one SecurityScanner scan, on the scanner's handler: the total first, then progress
 * or full results, and at the end either onScanFinished or onScanFailed. The RemoteException lets
 * a listener forward the calls to another process.
 */
public interface SecurityScanListener {
    void onTotalCount(int count) throws RemoteException;

    /**
     * A throttled progress report for a clean file: items done so far and the last path.
     */
    void onScanProgress(int count, String path) throws RemoteException;

    /**
     * An app, or a file that was matched, reported in full.
     */
    void onScanResult(int count, HSSecurityInfo info) throws RemoteException;

    /**
     * Code 2: another scan is running; 4: the scan failed; 1001: the engine could not be loaded.
     */
    void onScanFailed(int errorCode, String message) throws RemoteException;

    void onScanFinished() throws RemoteException;
}
