/*
 * Per-frame update for the final shrink stage, started by FinishAnimationStarter and followed by
 * FinishAnimationListener. Streaks 3 and 4 shorten together from their maxima to half the base
 * stroke as their highlights fade. Geometry and gradients match StreakThreeFourGrowListener. At f
 * = 0 both streaks therefore have the full length and opaque white the grow stage ends with.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.solvivan.rocketclean.BitmapUtils;

final class StreakThreeFourShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    StreakThreeFourShrinkListener(SecurityScanView scanView) {
        this.view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f1 = ((Float) animation.getAnimatedValue()).floatValue();
        float f2;
        int i;
        // Alpha falls from 255 at f = 0 to 0 at 1 - threshold and is floored at the base colour.
        // Beyond that point the streak jumps to streakEndColor.
        if (f1 <= 1.0F - this.view.streak3Threshold) {
            f2 = (1.0F - f1 / (1.0F - this.view.streak3Threshold));
            i = (int) (255.0F * f2);
            if (i >= Color.alpha(this.view.streakBaseColor)) {
                this.view.streak3Color = Color.argb(i, 255, 255, 255);
            } else {
                this.view.streak3Color = this.view.streakBaseColor;
            }
        } else {
            this.view.streak3Color = this.view.streakEndColor;
        }
        // Example: streak4Threshold ≈ 0.189, so f = 0.4 gives 1 - 0.4/0.811 ≈ 0.507, an alpha of
        // 129.
        if (f1 <= 1.0F - this.view.streak4Threshold) {
            f2 = (1.0F - f1 / (1.0F - this.view.streak4Threshold));
            i = (int) (255.0F * f2);
            if (i >= Color.alpha(this.view.streakBaseColor)) {
                this.view.streak4Color = Color.argb(i, 255, 255, 255);
            } else {
                this.view.streak4Color = this.view.streakBaseColor;
            }
        } else {
            this.view.streak4Color = this.view.streakEndColor;
        }
        // Using 1 - f runs the grow formula backwards: at f = 0 the length is the full maximum,
        // and at f = 1 it is half the base stroke.
        this.view.streak3Length = (this.view.baseStrokeWidth / 2.0F + (1.0F - f1) * (this.view.streak3MaxLength - this.view.baseStrokeWidth / 2.0F));
        this.view.streak4Length = (this.view.baseStrokeWidth / 2.0F + (1.0F - f1) * (this.view.streak4MaxLength - this.view.baseStrokeWidth / 2.0F));
        f1 = -this.view.ringRadius + this.view.baseStrokeWidth / 2.0F;
        i = BitmapUtils.dpToPx(56);
        // The centre line sits sqrt(f1² - i²) from the origin, where a chord of half-width i meets
        // the ring's inner edge.
        f2 = f1 - (float) Math.sqrt(Math.pow(f1, 2.0D) - Math.pow(i, 2.0D));
        this.view.streak3Bounds.set(-i, f1 - f2 - this.view.streak3Length / 2.0F, i, f1 - f2 + this.view.streak3Length / 2.0F);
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
