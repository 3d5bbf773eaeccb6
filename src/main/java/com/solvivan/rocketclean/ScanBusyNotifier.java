/*
 * Posted by handleCommand when command 1 arrives while a scan is running; it reports failure code
 * 2 with "Scan is Running" to the new request's listener and prints and drops any RemoteException.
 */
package com.solvivan.rocketclean;

import android.os.RemoteException;

final class ScanBusyNotifier implements Runnable {
    final SecurityScanListener listener;
    final SecurityScanner scanner;

    ScanBusyNotifier(SecurityScanner scanner, SecurityScanListener listener) {
        this.scanner = scanner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener != null) {
            try {
                listener.onScanFailed(2, "Scan is Running");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
