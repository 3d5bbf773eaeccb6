/*
 * Delivers at most one bid outcome per listener, posting it through a Handler created in
 * setListener. Whichever of notifySuccess or notifyError runs first reaches the listener and
 * reports to the adapter; the listener is then cleared, so later results are dropped.
 * Notifications sent before the first setListener are dropped, because no Handler exists yet.
 */
package com.solvivan.rocketclean;

import android.os.Handler;

public final class CallbackDispatcher {
    /**
     * Cleared after one delivery. Only a new setListener call re-arms it.
     */
    BidListener listener;

    private Handler handler;

    /**
     * The check and the delivery happen on the Handler's thread, which keeps the read-and-clear of
     * the listener in a single thread.
     */
    public final void notifySuccess(final AdAdapter adapter, final double d) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Only the first result is delivered; the listener is cleared afterwards
                    if (CallbackDispatcher.this.listener != null) {
                        CallbackDispatcher.this.listener.onSuccess(d);
                        // The adapter is told about the bid only after the listener has received
                        // it, and only if a listener was still set.
                        if (adapter != null) {
                            adapter.reportBidSuccess(d);
                        }
                        CallbackDispatcher.this.listener = null;
                    }
                }
            });
        }
    }

    /**
     * Follows the same one-shot rule as notifySuccess: an error posted after a success has already
     * been delivered is ignored.
     */
    public final void notifyError(final AdAdapter adapter, final AdError3 adError) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (CallbackDispatcher.this.listener != null) {
                        CallbackDispatcher.this.listener.onError(adError);
                        if (adapter != null) {
                            adapter.reportBidFailed(adError);
                        }
                        CallbackDispatcher.this.listener = null;
                    }
                }
            });
        }
    }

    public final void setListener(BidListener bidListener) {
        // new Handler() binds to the Looper of the thread making the first call and throws if that
        // thread has none. Later calls from other threads keep posting to that first thread.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.listener = bidListener;
    }
}
