package com.solvivan.rocketclean;

/**
 * An express ad template: its layout and the ids of the slot views inside it (0 when the layout
 * has no such slot).
 */
public final class LayoutConfig {
    public final int layoutId;
    /** Body text. */
    public int adContentId;
    /** Title text. */
    public int headlineId;
    /** AcbNativeAdIconView. */
    public int adIconId;
    /** Call-to-action view. */
    public int ctaId;
    /** AcbNativeAdPrimaryView, the main image. */
    public int mediaViewId;
    /** ViewGroup for the network's ad-choices mark. */
    public int adChoicesId;

    public LayoutConfig(int layoutId) {
        this.layoutId = layoutId;
    }
}
