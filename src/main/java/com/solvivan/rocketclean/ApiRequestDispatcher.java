package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs ApiRequest3 exchanges one at a time on its own thread. Answers are cached by cache key,
 * and requests with the key of a running one wait for its answer.
 */
public final class ApiRequestDispatcher {
    public static final ApiRequestDispatcher instance = new ApiRequestDispatcher();
    public final Handler handler;
    /**
     * Touched only on the dispatcher thread.
     */
    final Map<String, ArrayList<ApiRequest3>> pendingRequests = new HashMap<>();
    final LruCache<String, Response> cache = new LruCache<>(32);

    private ApiRequestDispatcher() {
        HandlerThread thread = new HandlerThread("ApiRequestDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
