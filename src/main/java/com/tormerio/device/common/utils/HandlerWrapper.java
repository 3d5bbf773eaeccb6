package com.tormerio.device.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A callback target together with the handler its calls are posted to. A null handler means the
 * main thread.
 */
public final class HandlerWrapper<T> {
    public final T target;
    public final Handler handler;

    public HandlerWrapper(T target, Handler handler) {
        this.target = target;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }
}
