/*
 * Runnable that hands one HSSecurityEngineInfo to one EngineListener when run on the handler it is
 * posted to.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

public final class EngineInfoNotifier implements Runnable {
    final ScanListenerRegistry registry;
    final EngineListener listener;
    final HSSecurityEngineInfo info;

    public EngineInfoNotifier(ScanListenerRegistry registry, EngineListener listener, HSSecurityEngineInfo info) {
        this.registry = registry;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        // A null listener is skipped, and exceptions from the listener are swallowed so they never
        // reach the thread running this Runnable.
        if (listener != null) {
            try {
                listener.onEngineInfo(info);
            } catch (Exception e) {
            }
        }
    }
}
