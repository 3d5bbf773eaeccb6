package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs ServerApiRequest exchanges one at a time on its own thread. Answers are cached by cache key,
 * and requests with the key of a running one wait for its answer.
 */
public final class ApiRequestDispatcher {
    public static final ApiRequestDispatcher instance = new ApiRequestDispatcher();
    public final Handler handler;
    /**
     * Touched only on the dispatcher thread.
     */
    final Map<String, ArrayList<ServerApiRequest>> pendingRequests = new HashMap<>();
    final LruCache<String, Response> cache = new LruCache<>(32);

    private ApiRequestDispatcher() {
        HandlerThread thread = new HandlerThread("ApiRequestDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Dispatches one request on the dispatcher thread: a cached answer is delivered at once, a request
     * whose key is already running joins it, and otherwise the exchange runs here.
     */
    static final class DispatchTask implements Runnable {
        final ApiRequestDispatcher dispatcher;
        final ServerApiRequest request;
        final Context context;

        DispatchTask(ApiRequestDispatcher dispatcher, ServerApiRequest request, Context context) {
            this.dispatcher = dispatcher;
            this.request = request;
            this.context = context;
        }

        @Override
        public final void run() {
            String key = request.getCacheKey();
            Response cached = dispatcher.cache.get(key);
            if (cached != null) {
                request.deliver(cached);
                return;
            }
            ArrayList<ServerApiRequest> waiting = dispatcher.pendingRequests.get(key);
            if (waiting != null) {
                waiting.add(request);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(request);
            dispatcher.pendingRequests.put(key, waiting);
            Logger.logWithLevel(context, 3, "ServerAPIConnection - start " + request.getEndpoint());
            HttpRequest3 http = request.buildRequest();
            http.execute();
            if (http.isSuccessful()) {
                request.handleResponse(http, dispatcher.pendingRequests, dispatcher.cache);
            } else {
                request.handleError(new ApiError(http.responseCode, http.errorDetail), dispatcher.pendingRequests);
            }
        }
    }
}
