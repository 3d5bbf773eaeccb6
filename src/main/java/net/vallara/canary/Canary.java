package net.vallara.canary;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Leak watch for objects that should be gone soon (finished ad adapters, released ads): each
 * watched object is checked again after a delay, and one still reachable then is logged as
 * retained.
 */
public final class Canary {
    public static final RefWatcher refWatcher = new RefWatcher(5000L);

    private Canary() {
    }

    public static final class RefWatcher {
        private static final String TAG = "Canary";
        private final long checkDelayMillis;
        private Handler handler;

        RefWatcher(long checkDelayMillis) {
            this.checkDelayMillis = checkDelayMillis;
        }

        public void watch(Object object) {
            if (object == null) {
                return;
            }
            final WeakReference<Object> ref = new WeakReference<>(object);
            synchronized (this) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("Canary");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check(ref);
                }
            }, checkDelayMillis);
        }

        private void check(WeakReference<Object> ref) {
            Object object = ref.get();
            if (object != null) {
                Log.w(TAG, "still retained after " + checkDelayMillis + " ms: " + object.getClass().getName());
            }
        }
    }
}
