package com.solvivan.rocketclean;

/**
 * Downloads the text at a URL in the background (an AsyncHttpRequest GET) and tells its listener,
 * on the thread that called start. getState tells whether a download is still running.
 */
public final class HttpDownloader {

    public enum State {
        IDLE,
        RUNNING,
        FINISHED,
        FAILED
    }

    public interface Listener {
        /**
         * A 2xx answer arrived; body is its text.
         */
        void onDownloaded(HttpDownloader downloader, String body);

        void onFailed(HttpDownloader downloader, ErrorInfo error);
    }

    private final AsyncHttpRequest request;
    private volatile State state = State.IDLE;
    private Listener listener;

    public HttpDownloader(String url) {
        request = new AsyncHttpRequest(url);
    }

    public State getState() {
        return state;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the download once; later calls do nothing.
     */
    public synchronized void start() {
        if (state != State.IDLE) {
            return;
        }
        state = State.RUNNING;
        request.setResponseHandler(new AsyncHttpRequest.ResponseHandler() {
            @Override
            public void onFinished(AsyncHttpRequest finished) {
                state = State.FINISHED;
                if (listener != null) {
                    listener.onDownloaded(HttpDownloader.this, finished.getBody());
                }
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                state = State.FAILED;
                if (listener != null) {
                    listener.onFailed(HttpDownloader.this, errorInfo);
                }
            }
        });
        request.start();
    }

    public void cancel() {
        request.cancel();
        state = State.FAILED;
    }
}
