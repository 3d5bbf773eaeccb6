package com.solvivan.rocketclean;

/**
 * Owns one BaseConfigRequest, starts it and turns its outcome into deliverResult or onFailure,
 * called on the thread that called start.
 */
public abstract class BaseRequest {
    protected final BaseConfigRequest request;
    private final BaseConfigRequest.Observer observer = new BaseConfigRequest.Observer() {
        @Override
        public void onSucceeded(BaseConfigRequest finished) {
            deliverResult();
        }

        @Override
        public void onFailed(BaseConfigRequest finished, ErrorInfo errorInfo) {
            onFailure(errorInfo);
        }
    };

    protected BaseRequest(BaseConfigRequest request) {
        this.request = request;
        request.observers.add(observer);
    }

    public void start() {
        request.doRequest();
    }

    /**
     * Stops the request; no outcome is reported afterwards.
     */
    public void reset() {
        request.observers.remove(observer);
        request.cancel();
    }

    protected void deliverResult() {
        AutopilotLogger.debug(getClass().getSimpleName() + " succeeded");
    }

    protected void onFailure(ErrorInfo errorInfo) {
        AutopilotLogger.debug(getClass().getSimpleName() + " failed: " + errorInfo);
    }

    /**
     * Whether another request does the same work, so one of them can be dropped.
     */
    public boolean isSameResourceTask(BaseRequest another) {
        return false;
    }
}
