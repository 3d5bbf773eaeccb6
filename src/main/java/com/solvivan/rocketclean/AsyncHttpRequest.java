package com.solvivan.rocketclean;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An HttpRequest3 run in the background by start. The handlers are called on the thread that
 * called start (the main thread when it has no Looper); nothing is called after cancel.
 */
public class AsyncHttpRequest extends HttpRequest3 {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface ResponseHandler {
        /**
         * A 2xx answer arrived (and went to the download file when one is set).
         */
        void onFinished(AsyncHttpRequest request);

        void onFailed(ErrorInfo errorInfo);
    }

    public interface CompletionHandler {
        /**
         * Called after the response handler, whatever the outcome.
         */
        void onComplete();
    }

    private ResponseHandler responseHandler;
    private CompletionHandler completionHandler;

    /**
     * A GET request.
     */
    public AsyncHttpRequest(String url) {
        super(url, HttpConstants2.HttpMethod.GET);
    }

    protected AsyncHttpRequest(String url, HttpConstants2.HttpMethod method) {
        super(url, method);
    }

    public final void setResponseHandler(ResponseHandler handler) {
        this.responseHandler = handler;
    }

    public final void setCompletionHandler(CompletionHandler handler) {
        this.completionHandler = handler;
    }

    public final void start() {
        Looper looper = Looper.myLooper();
        final Handler callbackHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute();
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        });
    }

    private void deliver() {
        if (isCancelled()) {
            return;
        }
        if (responseHandler != null) {
            if (isSuccessful()) {
                responseHandler.onFinished(this);
            } else {
                responseHandler.onFailed(new ErrorInfo(responseCode, errorDetail));
            }
        }
        if (completionHandler != null) {
            completionHandler.onComplete();
        }
    }
}
