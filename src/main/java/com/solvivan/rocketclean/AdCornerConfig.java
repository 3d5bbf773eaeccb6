package com.solvivan.rocketclean;

import java.io.Serializable;

/**
 * How the "Ad" corner badge is drawn on a native ad: POLICY leaves it to the ad (its network's
 * rules), ALLSHOW always draws it, ALLHIDE never does.
 */
public final class AdCornerConfig implements Serializable {
    public enum Mode {
        POLICY, ALLSHOW, ALLHIDE
    }

    public final Mode type;

    public AdCornerConfig(Mode type) {
        this.type = type;
    }
}
