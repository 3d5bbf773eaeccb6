package com.solvivan.rocketclean;

import android.content.Context;

import java.util.ArrayList;

/**
 * Dispatches one request on the dispatcher thread: a cached answer is delivered at once, a request
 * whose key is already running joins it, and otherwise the exchange runs here.
 */
final class ApiRequestDispatcher$2 implements Runnable {
    final ApiRequestDispatcher dispatcher;
    final ApiRequest3 request;
    final Context context;

    ApiRequestDispatcher$2(ApiRequestDispatcher dispatcher, ApiRequest3 request, Context context) {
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
        ArrayList<ApiRequest3> waiting = dispatcher.pendingRequests.get(key);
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
