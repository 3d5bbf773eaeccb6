package com.solvivan.rocketclean;

/**
 * A single ad on a finishing page that reports shown and dismissed events to its listener and is
 * released by destroy.
 */
public interface AdDisplay {
    /**
     * Callbacks for ad display events.
     */
    interface AdDisplayListener {
        /**
         * Callback when shown
         */
        void onShown();

        /**
         * Callback when dismissed
         */
        void onDismissed();
    }

    /**
     * Destroy ad object
     */
    void destroy();

    /**
     * Set AdDisplayListener
     */
    void setListener(AdDisplayListener listener);

    /**
     * Show ad with or without animation
     */
    void show(boolean removeEntranceAnimator);
}
