/*
 * Per-frame update for the third grow stage of startSweep, driven by fadeOutAnimator. Streaks 3
 * and 4 lengthen together from half the base stroke to their maxima while each highlight
 * brightens. Both streaks get the same centre line, so they differ only in half-width (dpToPx(56)
 * versus dpToPx(50)), length and gradient. onDraw separates them by turning streak 4 a further 30
 * degrees.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.solvivan.rocketclean.BitmapUtils;

final class StreakThreeFourGrowListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    StreakThreeFourGrowListener(SecurityScanView scanView) {
        this.view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f1 = ((Float) animation.getAnimatedValue()).floatValue();
        float f2;
        int i;
        // Alpha rises linearly from 0 at the threshold to 255 at f = 1 and is floored at the base
        // colour. With streak3Threshold ≈ 0.164, f = 0.6 gives 0.436/0.836 ≈ 0.521, an alpha of
        // 132.
        if (f1 < this.view.streak3Threshold) {
            this.view.streak3Color = this.view.streakBaseColor;
        } else {
            f2 = ((f1 - this.view.streak3Threshold) / (1.0F - this.view.streak3Threshold));
            i = (int) (255.0F * f2);
            if (i >= Color.alpha(this.view.streakBaseColor)) {
                this.view.streak3Color = Color.argb(i, 255, 255, 255);
            } else {
                this.view.streak3Color = this.view.streakBaseColor;
            }
        }
        if (f1 < this.view.streak4Threshold) {
            this.view.streak4Color = this.view.streakBaseColor;
        } else {
            f2 = ((f1 - this.view.streak4Threshold) / (1.0F - this.view.streak4Threshold));
            i = (int) (255.0F * f2);
            if (i >= Color.alpha(this.view.streakBaseColor)) {
                this.view.streak4Color = Color.argb(i, 255, 255, 255);
            } else {
                this.view.streak4Color = this.view.streakBaseColor;
            }
        }
        // Example at width 1000: the base stroke is 39.6 and streak3MaxLength is 240.8, so f = 0.5
        // gives 19.8 + 0.5 × 221 ≈ 130.3.
        this.view.streak3Length = (this.view.baseStrokeWidth / 2.0F + f1 * (this.view.streak3MaxLength - this.view.baseStrokeWidth / 2.0F));
        this.view.streak4Length = (this.view.baseStrokeWidth / 2.0F + f1 * (this.view.streak4MaxLength - this.view.baseStrokeWidth / 2.0F));
        f1 = -this.view.ringRadius + this.view.baseStrokeWidth / 2.0F;
        i = BitmapUtils.dpToPx(56);
        f2 = f1 - (float) Math.sqrt(Math.pow(f1, 2.0D) - Math.pow(i, 2.0D));
        this.view.streak3Bounds.set(-i, f1 - f2 - this.view.streak3Length / 2.0F, i, f1 - f2 + this.view.streak3Length / 2.0F);
        // Streak 3 keeps its colour over the left 30% of its width and fades to the base colour at
        // the right edge. Streak 4 below is the reverse: base colour on the left and its own
        // colour from 70% on.
        this.view.streak3Shader = new LinearGradient(-i, 0.0F, i, 0.0F, new int[]{
                this.view.streak3Color, this.view.streak3Color, this.view.streakBaseColor}, new float[]{
                0.0F, 0.3F, 1.0F}, Shader.TileMode.MIRROR);
        int halfWidth = BitmapUtils.dpToPx(50);
        // the vertical offset is taken from the third streak's width
        f2 = f1 - (float) Math.sqrt(Math.pow(f1, 2.0D) - Math.pow(i, 2.0D));
        this.view.streak4Bounds.set(-halfWidth, f1 - f2 - this.view.streak4Length / 2.0F, halfWidth, f1 - f2 + this.view.streak4Length / 2.0F);
        this.view.streak4Shader = new LinearGradient(-halfWidth, 0.0F, halfWidth, 0.0F, new int[]{
                this.view.streakBaseColor, this.view.streak4Color, this.view.streak4Color}, new float[]{
                0.0F, 0.7F, 1.0F}, Shader.TileMode.MIRROR);
    }
}
