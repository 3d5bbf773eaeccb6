package com.solvivan.rocketclean;

/**
 * Single-method callback pairing a result value with an error, null on success.
 */
public interface ResultCallback<T> {
    void onResult(T purchaseRecord, AcbError result);
}
