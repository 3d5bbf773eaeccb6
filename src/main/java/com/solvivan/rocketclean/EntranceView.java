package com.solvivan.rocketclean;

import android.view.View;

/**
 * Entrance card at the top of a done page: an icon with a title and a subtitle that is revealed
 * once the entrance animation runs.
 */
public interface EntranceView {

    View getEntranceView();

    View getLabelContainerView();

    View getLabelTitleView();

    View getLabelSubtitleView();

    void setLabelTitle(CharSequence title);

    void setLabelSubtitle(CharSequence subtitle);

    void setEntranceListener(EntranceListener listener);

    /**
     * Starts the entrance; the reveal itself is left pending until animateOut or
     * runPendingAnimation.
     */
    void startAnimation();

    /**
     * Plays a reveal that startAnimation left pending.
     */
    void runPendingAnimation();

    /**
     * Reveals the card (once) and reports onEntranceShown.
     */
    void animateOut();

    /**
     * After cancel, no animation starts and no listener call is made.
     */
    void cancel();
}
