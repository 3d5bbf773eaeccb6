package com.solvivan.rocketclean;

import java.util.ArrayList;

/**
 * One unit of network work (a config fetch, a resource download). Subclasses do the work in
 * doRequest and end it with notifySucceeded or notifyFailed; the first outcome is passed to the
 * observers and later ones, or any after cancel, are dropped.
 */
public abstract class BaseConfigRequest {

    public interface Observer {
        void onSucceeded(BaseConfigRequest request);

        void onFailed(BaseConfigRequest request, ErrorInfo errorInfo);
    }

    protected final ArrayList<Observer> observers = new ArrayList<>();
    /**
     * Set by subclasses once an answer has come back.
     */
    protected boolean completed;
    private boolean cancelled;
    private boolean finished;

    protected abstract void doRequest();

    protected void cancel() {
        cancelled = true;
    }

    protected final void notifySucceeded() {
        if (!cancelled && !finished) {
            finished = true;
            for (Observer observer : new ArrayList<>(observers)) {
                observer.onSucceeded(this);
            }
        }
    }

    protected final void notifyFailed(ErrorInfo errorInfo) {
        if (!cancelled && !finished) {
            finished = true;
            for (Observer observer : new ArrayList<>(observers)) {
                observer.onFailed(this, errorInfo);
            }
        }
    }
}
