package com.solvivan.rocketclean;

import android.graphics.Color;

/**
 * Color helpers: luminance, alpha, blending, contrast and HSL conversion.
 */
public final class ColorUtils {

    /**
     * Each thread gets its own buffer, so concurrent luminance calls never share an array and a
     * thread allocates only on its first call.
     */
    private static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

    /**
     * Compute the relative luminance of a colorint.
     *
     * @param color ARGB colorint
     * @return Relative luminance
     */
    private static double relativeLuminance(int color) {
        double[] outXyz = xyzBuffer.get();
        if (outXyz == null) {
            outXyz = new double[3];
            xyzBuffer.set(outXyz);
        }

        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of " + 3 + ".");
        }

        double var_R = (r / 255.0);
        double var_G = (g / 255.0);
        double var_B = (b / 255.0);

        // sRGB gamma expansion: channels below 0.04045 are linear, the rest use the 2.4 power
        // curve. Example: 128/255 ≈ 0.502 becomes ≈ 0.216.
        var_R = var_R < 0.04045 ? var_R / 12.92 : Math.pow((var_R + 0.055) / 1.055, 2.4);
        var_G = var_G < 0.04045 ? var_G / 12.92 : Math.pow((var_G + 0.055) / 1.055, 2.4);
        var_B = var_B < 0.04045 ? var_B / 12.92 : Math.pow((var_B + 0.055) / 1.055, 2.4);

        // Linear RGB to CIE XYZ scaled to 0..100. Only Y is used as the result, so white gives Y =
        // 100 and a luminance of 1.0.
        outXyz[0] = 100 * (var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805);
        outXyz[1] = 100 * (var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722);
        outXyz[2] = 100 * (var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505);

        // Now extract the Y value as the relative luminance
        return outXyz[1] / 100;
    }

    /**
     * Set the alpha component of {@code color} to be {@code alpha}.
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the top byte. Example: withAlpha(0xFF336699, 0x80) gives
        // 0x80336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** Clamps {@code value} to the range [0, {@code max}]. */
    private static float clampUnit(float value, float max) {
        return value < 0 ? 0 : (value > max ? max : value);
    }

    /**
     * Darkens a color by blending it 10% toward opaque black.
     *
     * @param color The color to darken
     * @return The darkened color
     */
    public static int darken(int color) {

        // Blends 90% of the color with 10% opaque black, alpha included. Casts truncate, so red
        // 200 becomes 180 and alpha 0 becomes 25.
        int a = Color.alpha(0xFF000000);
        float value = 0.9f;
        a = (int) (value * Color.alpha(color) + 0.1f * a);
        int r = (int) (value * Color.red(color) + 0.1f * Color.red(0xFF000000));
        int g = (int) (value * Color.green(color) + 0.1f * Color.green(0xFF000000));
        int b = (int) (value * Color.blue(color) + 0.1f * Color.blue(0xFF000000));
        return Color.argb(a, r, g, b);
    }

    /** Composites {@code foreground} over {@code background}. */
    public static int compositeOver(int foreground, int background) {
        final int bgAlpha = Color.alpha(background);
        final int fgAlpha = Color.alpha(foreground);
        // Alpha of source-over compositing, using truncating integer division. Example: fg 128
        // over bg 255 gives 255, and fg 128 over bg 0 gives 128.
        final int a = 255 - (255 - bgAlpha) * (255 - fgAlpha) / 255;

        final int r = blendChannel(Color.red(foreground), fgAlpha,
                Color.red(background), bgAlpha, a);
        final int g = blendChannel(Color.green(foreground), fgAlpha,
                Color.green(background), bgAlpha, a);
        final int b = blendChannel(Color.blue(foreground), fgAlpha,
                Color.blue(background), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    /**
     * Blends the alpha-weighted channels, then divides by the result alpha. A result alpha of 0
     * returns 0 to avoid dividing by zero. Example: f=255, fA=128, b=0, bA=255, a=255 gives 128.
     */
    private static int blendChannel(int f, int fA, int b, int bA, int a) {
        if (a == 0) return 0;
        return (255 * f * fA + b * bA * (255 - fA)) / (a * 255);
    }

    /**
     * Finds the minimum alpha value which can be applied to {@code foreground} so that is has a
     * contrast value of at least {@code minContrastRatio} when compared to
     * {@code background}.
     *
     * @param foreground              the foreground color
     * @param background              the background color
     * @param minContrastRatio        the minimum contrast ratio
     * @return the alpha value in the range 0-255, or -1 if no value could be calculated
     */
    public static int minAlphaForContrast(int foreground, int background,
                                          float minContrastRatio) {

        // The background must be opaque because a translucent foreground is composited over it
        // before the ratio is measured.
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(background));
        }

        // First lets check that a fully opaque foreground has sufficient contrast
        int testForeground = withAlpha(foreground, 255);
        // Lowering alpha only moves the foreground toward the background. If the fully opaque
        // color fails, no alpha can pass.
        double testRatio = contrastRatio(testForeground, background);
        if (testRatio < minContrastRatio) {
            // Fully opaque foreground does not have sufficient contrast, return error
            return -1;
        }

        // Binary search to find a value with the minimum value which provides sufficient contrast
        int numIterations = 0;
        int minAlpha = 0;
        int maxAlpha = 255;

        // Invariant: minAlpha fails (or is the starting 0) and maxAlpha passes. The width of 255
        // roughly halves each step and reaches 1 in about 8 steps, before the 10-iteration cap.
        while (numIterations <= 10 &&
                (maxAlpha - minAlpha) > 1) {
            final int testAlpha = (minAlpha + maxAlpha) / 2;

            testForeground = withAlpha(foreground, testAlpha);
            testRatio = contrastRatio(testForeground, background);

            if (testRatio < minContrastRatio) {
                minAlpha = testAlpha;
            } else {
                maxAlpha = testAlpha;
            }

            numIterations++;
        }

        // Conservatively return the max of the range of possible alphas, which is known to pass.
        return maxAlpha;
    }

    /**
     * Convert RGB components to HSL.
     *
     * @param r   red component value [0..255]
     * @param g   green component value [0..255]
     * @param b   blue component value [0..255]
     * @param hsl 3-element array which holds the resulting HSL components
     */
    public static void rgbToHsl(
            int r,
            int g,
            int b,
            float[] hsl) {
        // Components are expected in 0..255, and hsl needs at least 3 elements.
        final float rf = r / 255f;
        final float gf = g / 255f;
        final float bf = b / 255f;

        final float max = Math.max(rf, Math.max(gf, bf));
        final float min = Math.min(rf, Math.min(gf, bf));
        final float deltaMaxMin = max - min;

        float h;
        final float s;
        float l = (max + min) / 2f;

        if (max == min) {
            // Monochromatic
            h = s = 0f;
        } else {
            if (max == rf) {
                // When red is the maximum, the sector can be negative (for g < b). It is wrapped
                // into [0, 360) after scaling to degrees.
                h = ((gf - bf) / deltaMaxMin) % 6f;
            } else if (max == gf) {
                h = ((bf - rf) / deltaMaxMin) + 2f;
            } else {
                h = ((rf - gf) / deltaMaxMin) + 4f;
            }

            // Example: pure red gives max 1, min 0 and l 0.5, so s = 1 and h = 0.
            s = deltaMaxMin / (1f - Math.abs(2f * l - 1f));
        }

        h = (h * 60f) % 360f;
        if (h < 0) {
            h += 360f;
        }
        // Clamping keeps float rounding from leaving the documented ranges.
        hsl[0] = clampUnit(h, 360f);
        hsl[1] = clampUnit(s, 1f);
        hsl[2] = clampUnit(l, 1f);
    }

    /**
     * Convert the ARGB color to its HSL (hue-saturation-lightness) components.
     * <ul>
     * <li>outHsl[0] is Hue [0 .. 360)</li>
     * <li>outHsl[1] is Saturation [0...1]</li>
     * <li>outHsl[2] is Lightness [0...1]</li>
     * </ul>
     *
     * @param color the ARGB colorint to convert. The alpha component is ignored
     * @param outHsl 3-element array for which to store the result
     */
    public static void colorToHsl(int color, float[] outHsl) {
        rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), outHsl);
    }

    /**
     * Returns a ratio from 1 to 21. Example: black on white gives (1.0 + 0.05) / (0.0 + 0.05) =
     * 21.
     */
    private static double contrastRatio(int foreground, int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(background));
        }
        if (Color.alpha(foreground) < 255) {
            // If the foreground is translucent, composite the foreground over the background
            foreground = compositeOver(foreground, background);
        }

        final double luminance1 = relativeLuminance(foreground) + 0.05;
        final double luminance2 = relativeLuminance(background) + 0.05;

        // Now return the lighter luminance divided by the darker luminance
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }

}
