package com.solvivan.rocketclean;

/**
 * Asynchronous validity check of a content before it is offered.
 */
public interface ValidityChecker {

    void checkValid(Callback callback);

    interface Callback {
        void onResult(boolean valid);
    }
}
