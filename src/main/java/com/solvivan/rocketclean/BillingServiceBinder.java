package com.solvivan.rocketclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds one caller to the Play billing service. bind reports the service's binder when it
 * connects, or onServiceUnavailable at once when the bind is refused; unbind releases it and may
 * be called at any time.
 */
public final class BillingServiceBinder {

    public interface Callback {
        void onServiceConnected(IBinder binder);

        void onServiceUnavailable();
    }

    private Context context;
    private ServiceConnection connection;

    public final void bind(Context context, final Callback callback) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                callback.onServiceConnected(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (bound) {
            this.context = context;
            this.connection = serviceConnection;
        } else {
            callback.onServiceUnavailable();
        }
    }

    public final void unbind() {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // already unbound by the system
            }
            connection = null;
        }
    }
}
