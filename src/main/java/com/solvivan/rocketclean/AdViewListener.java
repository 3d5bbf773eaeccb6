package com.solvivan.rocketclean;

/**
 * Events of an express ad view: each ad it shows, and each click on one.
 */
public interface AdViewListener {
    void onAdClicked(BaseExpressAdView expressAdView);

    void onAdShown(BaseExpressAdView expressAdView);
}
