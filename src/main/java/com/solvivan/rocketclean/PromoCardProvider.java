/*
 * A placement item that supplies a promo card.
 */
package com.solvivan.rocketclean;

public interface PromoCardProvider extends PlacementItem {

  PromoCard getCard();
}
