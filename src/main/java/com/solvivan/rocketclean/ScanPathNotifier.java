/*
 * Delivers a throttled progress update, the completed count and the latest file path, to
 * scanner.listener when run; listener exceptions are swallowed.
 */
package com.solvivan.rocketclean;

final class ScanPathNotifier implements Runnable {
    final int count;
    final String path;
    final SecurityScanner scanner;

    ScanPathNotifier(SecurityScanner scanner, int count, String path) {
        this.scanner = scanner;
        this.count = count;
        this.path = path;
    }

    @Override
    public final void run() {
        if (scanner.listener != null) {
            try {
                scanner.listener.onScanProgress(count, path);
            } catch (Exception e) {
            }
        }
    }
}
