package com.solvivan.rocketclean;

import android.view.View;

/**
 * A card component that is displayed through a single view.
 */
public interface ViewContent extends CardComponent {

    /**
     * @return The view represents the card component.
     */
    View getView();
}
