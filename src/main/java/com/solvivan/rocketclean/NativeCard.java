/*
 * Creates a native card view around a click listener and handles its recycling.
 */
package com.solvivan.rocketclean;

import android.view.View;

public interface NativeCard {

  View createNativeView(ContentClickListener listener);

  void onRecycleNative();
}
