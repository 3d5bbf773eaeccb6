/*
 * Contract for a bid source: register a listener, load and return a double, and reset.
 */
package com.solvivan.rocketclean;

public interface Bidder {
    void setListener(BidListener listener);

    double loadSafely();

    void reset();
}
