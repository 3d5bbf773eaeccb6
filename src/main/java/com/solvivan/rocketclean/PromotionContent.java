/*
 * A card component that supplies its view and reports whether it is valid.
 */
package com.solvivan.rocketclean;

import android.view.View;

public interface PromotionContent extends CardComponent {
    View getView();
    boolean isValid();
}
