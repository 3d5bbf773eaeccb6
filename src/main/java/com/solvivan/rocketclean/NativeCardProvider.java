/*
 * A placement item that supplies a native card.
 */
package com.solvivan.rocketclean;

public interface NativeCardProvider extends PlacementItem {

  NativeCard getNativeCard();
}
