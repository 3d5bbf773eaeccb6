/*
 * Base class for JSON API calls whose results are shared by cache key. A subclass supplies the
 * endpoint, parameters, cache key, parser and result handler. start hands the request to
 * ApiRequestDispatcher on that dispatcher's handler. handleResponse and handleError take the map
 * of requests waiting per cache key and a response cache, and fan one outcome out to every waiting
 * request. deliver posts onResult to the thread that called start.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerApiRequest {


    /**
     * Created by the first start call on the calling thread's Looper, so start needs a thread that
     * has one. A non-null handler marks the request as started, and onResult runs on it.
     */
    private Handler handler;

    protected ServerApiRequest() {
    }

    public abstract String getEndpoint();

    public abstract JSONObject getParams();

    public abstract String getCacheKey();

    public abstract Response parseResponse(JSONObject json);

    public abstract void onResult(Response response);

    /**
     * Builds a POST request from getEndpoint and getParams.
     */
    public HttpRequest3 buildRequest() {
        return new BillingConfig(this.getEndpoint(), HttpConstants2.HttpMethod.POST, this.getParams());
    }

    public void start() {
        // A second start call finds the handler already set and does nothing, so an instance is
        // dispatched at most once.
        if (handler == null) {
            handler = new Handler();
            ApiRequestDispatcher dispatcher = ApiRequestDispatcher.instance;
            Context context = AppRuntime.getContext();
            dispatcher.handler.post(new ApiRequestDispatcher.DispatchTask(dispatcher, this, context));
        }
    }

    /**
     * Requires start to have run, since the handler is set there; onResult can receive null when
     * parsing produced nothing.
     */
    protected final void deliver(final Response response) {
        handler.post(new Runnable() {
            public final void run() {
                onResult(response);
            }
        });
    }

    /**
     * Succeeds only when the body parses and meta.code is 200; any other outcome goes to
     * handleError with code 1. On success a non-null parsed response is cached under getCacheKey.
     * Every request waiting on that key then gets the result through deliver, null included,
     * before the key's entry is removed.
     */
    protected final void handleResponse(HttpRequest3 request, Map<String, ArrayList<ServerApiRequest>> pendingRequests, LruCache<String, Response> cache) {
        Response response = null;
        Logger.logWithLevel( AppRuntime.getContext(), 3, "BodyString:" + request.getBody());
        JSONObject json;
        if(!TextUtils.isEmpty("")) {
            json = BillingConfig.parseJson(request.getBody(), "");
        } else {
            // A body that is not JSON yields null here, which falls to the error branch below.
            try {
                json = new JSONObject(request.getBody());
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
        }

        Logger.logWithLevel( AppRuntime.getContext(), 3, "Response:" + json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONObject meta = json == null ? null : json.optJSONObject("meta");
        if(meta != null && meta.optInt("code") == 200) {
            // A missing data object leaves response null; it is still delivered but not cached.
            if(data != null) {
                response = this.parseResponse(data);
            }

            if(response != null) {
                cache.put(this.getCacheKey(), response);
            }

            Logger.logWithLevel( AppRuntime.getContext(), 3, "ServerAPIConnection - object created, key=" + this.getCacheKey() + " object=" + response);
            ArrayList<ServerApiRequest> waiting = pendingRequests.get(this.getCacheKey());
            if(waiting != null) {
                for (ServerApiRequest waitingRequest : waiting) {
                    waitingRequest.deliver(response);
                }
            }

            // Clearing the entry ends the current group of waiters for this cache key.
            pendingRequests.remove(this.getCacheKey());
        } else {
            Logger.logWithLevel( AppRuntime.getContext(), 3, "ServerAPIConnection - data error");
            this.handleError(new ApiError(1, "DataError"), pendingRequests);
        }

    }

    /**
     * Clears the cache key's waiting list, as the success path does, without caching anything.
     */
    protected final void handleError(final ApiError error, Map<String, ArrayList<ServerApiRequest>> pendingRequests) {
        ArrayList<ServerApiRequest> waiting = pendingRequests.get(this.getCacheKey());
        if(waiting != null) {
            for (ServerApiRequest waitingRequest : waiting) {
                waitingRequest.handler.post(new Runnable() {
                    public final void run() {
                    }
                });
            }
        }

        pendingRequests.remove(this.getCacheKey());
    }
}
