/*
 * Delivers a scan's item total to scanner.listener. The field is read when the Runnable runs, not
 * when it is posted, and the listener's exceptions are swallowed.
 */
package com.solvivan.rocketclean;

final class ScanCountNotifier implements Runnable {
    final int count;
    final SecurityScanner scanner;

    ScanCountNotifier(SecurityScanner scanner, int count) {
        this.scanner = scanner;
        this.count = count;
    }

    @Override
    public final void run() {
        if (scanner.listener != null) {
            try {
                scanner.listener.onTotalCount(count);
            } catch (Exception e) {
            }
        }
    }
}
