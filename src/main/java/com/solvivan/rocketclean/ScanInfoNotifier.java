/*
 * Delivers one scanned HSSecurityInfo and the completed count to scanner.listener on the scanner's
 * handler. It reads the listener when it runs and swallows any exception from it.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityInfo;

final class ScanInfoNotifier implements Runnable {
    final int count;
    final HSSecurityInfo info;
    final SecurityScanner scanner;

    ScanInfoNotifier(SecurityScanner scanner, int count, HSSecurityInfo info) {
        this.scanner = scanner;
        this.count = count;
        this.info = info;
    }

    @Override
    public final void run() {
        if (scanner.listener != null) {
            try {
                scanner.listener.onScanResult(count, info);
            } catch (Exception e) {
            }
        }
    }
}
