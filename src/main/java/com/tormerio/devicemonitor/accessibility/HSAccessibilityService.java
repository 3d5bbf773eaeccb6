/*
 * Accessibility service that publishes itself through a static holder and sends its lifecycle and
 * events to listeners registered by id. Listeners live in a static SparseArray guarded by the
 * class lock. Each dispatch posts one runnable per listener to that listener's handler, so
 * callbacks run there rather than on the service's thread. onCreate sends onAvailable plus an
 * availability broadcast, onDestroy sends onUnavailable plus an unavailability broadcast, and each
 * event is copied before it is handed on.
 */
package com.tormerio.devicemonitor.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

import com.solvivan.rocketclean.AppContext;
import com.tormerio.device.accessibility.service.AccessibilityServiceListener;
import com.tormerio.device.common.utils.HandlerWrapper;

public class HSAccessibilityService extends AccessibilityService {
    /**
     * Last id handed out; addListener increments it and wraps it to 0 after 10000.
     */
    private static volatile int idCounter = 0;

    /**
     * Guarded by the class lock: every method that reads or writes it is static synchronized.
     */
    private static final SparseArray<HandlerWrapper<AccessibilityServiceListener>> listeners = new SparseArray<>();

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        // Also set here, so getInstance and isRunning report the service once events arrive, even
        // after onInterrupt has cleared it.
        ServiceHolder.service = this;
        try {
            // obtain makes a copy because listeners read the event later on their handlers, after
            // the system may have recycled the original; exceptions from dispatching are dropped.
            dispatchEvent(AccessibilityEvent.obtain(event));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHolder.service = this;
        // Listeners registered before the service starts are told first, then a broadcast limited
        // to this package announces availability.
        notifyConnected();
        Intent intent = new Intent("com.tormerio.device.accessibility.service.ACCESSIBILITY_SERVICE_AVAILABLE");
        intent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(intent);
        new StringBuilder("HSAccessibilityService onCreate,").append(AppContext.getProcessName());
    }

    @Override
    public void onDestroy() {
        ServiceHolder.service = null;
        new StringBuilder("HSAccessibilityService onDestroy:").append(AppContext.getProcessName());
        // Listeners receive onUnavailable with code 2 and this message before the broadcast goes
        // out.
        dispatchMessage(" AccessibilityService onDestroy ");
        Intent intent = new Intent("com.tormerio.device.accessibility.service.ACCESSIBILITY_SERVICE_UNAVAILABLE");
        intent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(intent);
    }

    @Override
    public void onInterrupt() {
        // Clears the holder, so isRunning returns false until the next event or onCreate.
        ServiceHolder.service = null;
        new StringBuilder("HSAccessibilityService onInterrupt:").append(AppContext.getProcessName());
    }

    @Override
    public void onServiceConnected() {

        new StringBuilder("HSAccessibilityService onServiceConnected:").append(AppContext.getProcessName());
    }

    public static HSAccessibilityService getInstance() {
        return ServiceHolder.service;
    }

    public static int register(AccessibilityServiceListener accessbilityServiceListener) {
        return addListener(accessbilityServiceListener);
    }

    /**
     * Removing an id that is absent or already removed changes nothing.
     */
    public static synchronized void unregister(int id) {
        listeners.remove(id);
    }

    private static synchronized void dispatchEvent(final AccessibilityEvent event) {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            final HandlerWrapper<AccessibilityServiceListener> listener = listeners.get(listeners.keyAt(i));
            if (listener == null) {
                break;
            }
            listener.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A listener's exception is printed and does not affect other listeners,
                        // whose runnables are posted separately.
                        listener.target.onAccessibilityEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private static synchronized void dispatchMessage(String message) {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            HandlerWrapper<AccessibilityServiceListener> listener = listeners.get(listeners.keyAt(i));
            if (listener == null) {
                break;
            }
            listener.handler.post(new UnavailableNotifier(listener, message));
        }
    }

    private static synchronized int addListener(AccessibilityServiceListener listener) {
        // Ids run 1, 2, …, 10000, then the next call wraps to 0 and continues with 1, 2; reaching
        // an id still in use replaces that listener, because put overwrites the key.
        ++idCounter;
        if (idCounter > 10000) {
            idCounter = 0;
        }
        listeners.put(idCounter, new HandlerWrapper(listener, null));
        return idCounter;
    }

    private static synchronized void notifyConnected() {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            final HandlerWrapper<AccessibilityServiceListener> listener = listeners.get(listeners.keyAt(i));
            if (listener == null) {
                break;
            }
            listener.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.target.onAvailable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public static boolean isRunning() {
        return (ServiceHolder.service != null);
    }

    private static final class ServiceHolder {
        static HSAccessibilityService service;
    }

    static final class UnavailableNotifier implements Runnable {
        final HandlerWrapper listener;
        final int code;
        final String message;

        UnavailableNotifier(HandlerWrapper holder, String message) {
            this.listener = holder;
            // The code is fixed at 2 for every notifier; only the message varies.
            this.code = 2;
            this.message = message;
        }

        public final void run(){
            try {
                ((AccessibilityServiceListener) this.listener.target).onUnavailable(this.code, this.message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
