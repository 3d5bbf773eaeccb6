/*
 * Wraps an AdSize2 in a final field and offers preset sizes as constants. Equality, hash code and
 * text all come from the wrapped size, so two instances holding equal sizes compare equal.
 */
package com.solvivan.rocketclean;

@Deprecated
public final class LegacyAdSize {

    /**
     * Static fields initialise in text order, so FLUID is built before the constants below; this
     * is harmless because it uses none of them.
     */
    public static final LegacyAdSize FLUID = new LegacyAdSize(-1, -2);

    public LegacyAdSize(AdSize2 adSize) {
        this.size = adSize;
    }

    private LegacyAdSize(int width, int height) {
        this(new AdSize2(width, height));
    }

    public static final LegacyAdSize BANNER = new LegacyAdSize(320, 50);
    public static final LegacyAdSize MEDIUM_RECTANGLE = new LegacyAdSize(300, 250);
    public static final LegacyAdSize FULL_BANNER = new LegacyAdSize(468, 60);
    public static final LegacyAdSize LEADERBOARD = new LegacyAdSize(728, 90);
    public static final LegacyAdSize WIDE_SKYSCRAPER = new LegacyAdSize(160, 600);

    public final AdSize2 size;

    @Override
    public final boolean equals(Object other) {
        // The instanceof check also rejects null, so equals(null) returns false.
        if (!(other instanceof LegacyAdSize)) {
            return false;
        } else {
            LegacyAdSize another = (LegacyAdSize) other;
            return size.equals(another.size);
        }
    }

    @Override
    public final int hashCode() {
        return size.hashCode();
    }

    @Override
    public final String toString() {
        return size.toString();
    }
}
