/*
 * Keeps a single bound billing service and a queue of callbacks waiting for it. getService answers
 * at once when connected; otherwise it queues the callback and starts at most one bind. The
 * connection callback or a refused bind then drains the queue through notifyWaiting, passing
 * either the service or an error.
 */
package com.solvivan.rocketclean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Binds to the Play billing service and hands the connected service to callbacks, on the main
 * thread. Callbacks that arrive while binding wait for it; a failed bind reports
 * service_unavailable to them.
 */
public final class BillingConnection {
    public final Context context;
    private final Logger logger;
    /**
     * Null until connected and again after onServiceDisconnected; while null, getService queues
     * its callers.
     */
    private IInAppBillingService service;
    /**
     * True between the bind request and its outcome, so repeated getService calls share one bind.
     */
    private boolean binding;
    private final ArrayList<ResultCallback<IInAppBillingService>> waiting = new ArrayList<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            logger.log("billing service connected", name);
            service = IInAppBillingService.Stub.asInterface(binder);
            binding = false;
            notifyWaiting(service, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logger.log("billing service disconnected", name);
            service = null;
        }
    };

    public BillingConnection(Context context) {
        this.context = context;
        this.logger = new Logger(context, getClass().getSimpleName());
    }

    /**
     * Starts binding at once and passes the service to callback when connected.
     */
    public final void startSetup(ResultCallback callback) {
        getService(callback);
    }

    /**
     * Passes the connected service at once, or binds first.
     */
    @SuppressWarnings("unchecked")
    public final void getService(ResultCallback callback) {
        if (service != null) {
            callback.onResult(service, null);
            return;
        }
        // Queued before binding so that a bind refused right away still reaches this callback.
        waiting.add(callback);
        if (binding) {
            return;
        }
        binding = true;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // Cleared before notifying, so a callback that retries getService starts a fresh bind.
            binding = false;
            notifyWaiting(null, new AcbError("service_unavailable", "Billing Service Unavailable"));
        }
    }

    private void notifyWaiting(IInAppBillingService connected, AcbError error) {
        // Copies and clears the queue first, so callbacks that call getService again are queued
        // for the next outcome instead of joining this loop.
        ArrayList<ResultCallback<IInAppBillingService>> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (ResultCallback<IInAppBillingService> callback : callbacks) {
            callback.onResult(connected, error);
        }
    }
}
