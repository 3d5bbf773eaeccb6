// Stand-in for Fabric's InitializationCallback (io.fabric.sdk.android.InitializationCallback).
package com.solvivan.rocketclean;

/**
 * Told on the bootstrapper's handler once every kit has started, or on the first failure.
 */
public interface InitCallback<T> {

    /**
     * Callback that ignores both outcomes.
     */
    InitCallback EMPTY = new InitCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Exception error) {
        }
    };

    void onSuccess();

    void onFailure(Exception error);
}
