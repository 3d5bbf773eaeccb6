package com.solvivan.rocketclean;

/**
 * Events of a done page's entrance card.
 */
public interface EntranceListener {
    /**
     * The card has faded in and the page may go on with its content.
     */
    void onEntranceShown();

    /**
     * The entrance has started and waits for the host (for example an interstitial) before it
     * reveals itself through animateOut.
     */
    void onEntranceDismissed();
}
