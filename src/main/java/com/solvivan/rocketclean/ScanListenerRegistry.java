/*
 * Keeps a running flag and a map from each EngineListener to the Handler its callbacks must run
 * on. dispatchResult fails the current run once, notifying every registered listener on its own
 * handler, then clears the registry.
 */
package com.solvivan.rocketclean;

import android.os.Handler;

import com.avl.engine.AVLEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanListenerRegistry {
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final Map<EngineListener, Handler> listeners = new ConcurrentHashMap();

    /**
     * Clears all listeners and asks the engine to cancel its ability switch; a NoSuchMethodError
     * from an engine lacking that method is ignored.
     */
    public final void reset() {
        listeners.clear();
        try {
            AVLEngine.cancelSwitchAbility();
        } catch (NoSuchMethodError e) {
        }
    }

    public final synchronized void dispatchResult(final int resultCode, final String message) {
        // Only the call that flips running from true to false notifies; later calls in the same
        // run do nothing.
        if (this.running.compareAndSet(true, false)) {
            for (final EngineListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                // A listener removed between keySet and get yields null and is skipped.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (listener != null) {
                                try {
                                    listener.onFailed(resultCode, message);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            }
            // Listeners are dropped only after their callbacks are posted; the posted Runnables
            // hold their own references.
            reset();
        }
    }
}
