package com.solvivan.rocketclean;

/**
 * <p>Content that can be shown before the done-page interstitial.
 */
public interface BeforeInterstitialContent extends CardComponent {
    /**
     * When false, the holder passes this content over and tries the next by weight.
     */
    boolean isValid();
}
