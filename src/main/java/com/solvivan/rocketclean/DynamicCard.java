package com.solvivan.rocketclean;

import android.view.View;

/**
 * Card a host screen (smart lock, charging screen) builds on demand. The host calls release when
 * it drops the card.
 */
public interface DynamicCard extends CardComponent {

    View createView(ContentClickListener listener);

    void release();
}
