/*
 * A placement item that supplies a promo view.
 */
package com.solvivan.rocketclean;

public interface PromoViewProvider extends PlacementItem {

  PromoView getPromoView();
}
