/*
 * Runnable that calls onFinished on one EngineListener when run, skipping a null listener and
 * swallowing any exception it throws.
 */
package com.solvivan.rocketclean;

public final class ListenerStopNotifier implements Runnable {
    final ScanListenerRegistry registry;
    final EngineListener listener;

    public ListenerStopNotifier(ScanListenerRegistry registry, EngineListener listener) {
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener != null) {
            try {
                listener.onFinished();
            } catch (Exception e) {
            }
        }
    }
}
