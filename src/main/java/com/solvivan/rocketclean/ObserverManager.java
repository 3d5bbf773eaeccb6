package com.solvivan.rocketclean;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches app sessions (AppSession): the primary observer fires when a session starts, the
 * secondary one when it ends. The owner unregisters both observers.
 */
public final class ObserverManager {
    public final Context context;
    public ContentObserver primaryObserver;
    public ContentObserver secondaryObserver;
    private final Callback callback;

    public interface Callback {
        /**
         * The session has ended.
         */
        void onObserverNotified();

        /**
         * A new session has started; sessionId is its id.
         */
        void onObserverReset(int sessionId);
    }

    public ObserverManager(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Registers both observers unless already set. A null handler delivers on the main thread.
     */
    public final void start(Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (primaryObserver == null) {
            primaryObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    callback.onObserverReset(AppSession.getSessionId());
                }
            };
            context.getContentResolver().registerContentObserver(AppSession.getStartUri(context), true, primaryObserver);
        }
        if (secondaryObserver == null) {
            secondaryObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    callback.onObserverNotified();
                }
            };
            context.getContentResolver().registerContentObserver(AppSession.getEndUri(context), true, secondaryObserver);
        }
    }
}
