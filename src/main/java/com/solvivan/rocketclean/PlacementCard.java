package com.solvivan.rocketclean;

import android.view.View;

/**
 * Card shown by a placement (e.g. the fast-boost result) with a flashing action button.
 */
public interface PlacementCard extends CardComponent {
    View createFlashView(PlacementClickListener listener);
}
