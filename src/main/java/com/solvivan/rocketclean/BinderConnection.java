/*
 * Tracks one bound service's binder and tells a listener when it connects or goes away. The
 * serviceConnection field is what gets handed to a bind call. On connect it registers the death
 * recipient, stores the binder and calls notifyConnected. A loss arrives through binderDied or
 * onServiceDisconnected, and the shared connected flag, switched with compareAndSet, lets at most
 * one of them clear the binder and report it. Listener calls are posted to handler, which must be
 * set before any callback arrives while a listener is present.
 */
package com.solvivan.rocketclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BinderConnection {
    public final Context context;
    public AtomicBoolean connected = new AtomicBoolean(false);
    public Handler handler;
    public ConnectionListener listener;
    public IBinder binder;
    IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        public final void binderDied() {
            Logger.logWithLevel(BinderConnection.this.context, 3, "service died, thread:" + Thread.currentThread().getName());
            // After a connect, only the first of binderDied and onServiceDisconnected gets past
            // this switch; the second one sees false and does nothing.
            if (BinderConnection.this.connected.compareAndSet(true, false)) {
                // Unlinking can throw when the link is already gone; the error is ignored because
                // the binder is dropped either way.
                try {
                    BinderConnection.this.binder.unlinkToDeath(BinderConnection.this.deathRecipient, 0);
                } catch (Exception e) {
                }
                BinderConnection.this.binder = null;
                if (BinderConnection.this.listener != null) {
                    BinderConnection.this.handler.post(new Runnable() {
                        public final void run() {
                            BinderConnection.this.listener.onDisconnected();
                        }
                    });
                }
            }
        }
    };
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Linking comes first, so a binder that is already dead throws here and is never
                // stored or reported as connected.
                iBinder.linkToDeath(BinderConnection.this.deathRecipient, 0);
                BinderConnection.this.binder = iBinder;
                BinderConnection.this.notifyConnected();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logWithLevel(BinderConnection.this.context, 3, "err:" + e);
            }
        }

        public final void onServiceDisconnected(ComponentName componentName) {
            Logger.logWithLevel(BinderConnection.this.context, 3, "ComponentName:" + componentName + " thread:" + Thread.currentThread().getName());
            if (BinderConnection.this.connected.compareAndSet(true, false)) {
                try {
                    BinderConnection.this.binder.unlinkToDeath(BinderConnection.this.deathRecipient, 0);
                } catch (Exception e) {
                }
                BinderConnection.this.binder = null;
                if (BinderConnection.this.listener != null) {
                    BinderConnection.this.handler.post(new Runnable() {
                        public final void run() {
                            BinderConnection.this.listener.onDisconnected();
                        }
                    });
                }
            }
        }
    };

    public BinderConnection(Context context) {
        this.context = context;
    }

    public final void notifyConnected() {
        // The false-to-true switch stops a repeated connect from being reported twice; the posted
        // task reads binder when it runs, not when it is posted.
        if (this.connected.compareAndSet(false, true) && this.listener != null) {
            this.handler.post(new Runnable() {
                public final void run() {
                    BinderConnection.this.listener.onConnected(BinderConnection.this.binder);
                }
            });
        }
    }

    public interface ConnectionListener {
        void onConnected(IBinder iBinder);

        void onDisconnected();
    }
}
