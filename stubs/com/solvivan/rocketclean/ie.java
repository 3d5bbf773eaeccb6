/*
 * Stand-in for the support library's FastOutSlowInInterpolator under its obfuscated name ie.
 */
package com.solvivan.rocketclean;

import android.view.animation.PathInterpolator;

public class ie extends PathInterpolator {
    public ie() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
