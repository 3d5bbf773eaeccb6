/*
 * Callback that receives either a bid's numeric value or the AdError3 explaining why the bid
 * failed.
 */
package com.solvivan.rocketclean;

public interface BidListener {
    void onSuccess(double d);

    void onError(AdError3 adError);
}
