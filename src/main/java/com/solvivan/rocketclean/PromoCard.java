/*
 * A card component that builds its view around a click listener.
 */
package com.solvivan.rocketclean;

import android.view.View;

public interface PromoCard extends CardComponent {

  View createView(ContentClickListener listener);

  void onRecycleNative();
}
