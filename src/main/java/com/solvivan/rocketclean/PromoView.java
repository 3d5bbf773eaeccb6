/*
 * A card component that exposes its view through getView.
 */
package com.solvivan.rocketclean;

import android.view.View;

public interface PromoView extends CardComponent {

  View getView();
}
