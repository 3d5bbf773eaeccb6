/*
 * Per-frame update for streak 2's shrink, started by ShrinkAnimationStarter. The length falls from
 * streak2MaxLength to half the base stroke while the highlight fades, and bounds and gradient are
 * rebuilt in onDraw's rotated frame. Unlike streak 1's update, it leaves the ring stroke width
 * alone.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.solvivan.rocketclean.BitmapUtils;

final class StreakTwoShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;
    StreakTwoShrinkListener(SecurityScanView scanView) {
        this.view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f1 = ((Float) animation.getAnimatedValue()).floatValue();
        float f2;
        // streak2Threshold is about 0.214 at any size. f = 0.5 gives 1 - 0.5/0.786 ≈ 0.364, an
        // alpha of 92; any alpha below the base colour's alpha falls back to streakBaseColor.
        if (f1 <= 1.0F - this.view.streak2Threshold) {
            f2 = (1.0F - f1 / (1.0F - this.view.streak2Threshold));
            int i = (int) (255.0F * f2);
            if (i >= Color.alpha(this.view.streakBaseColor)) {
                this.view.streak2Color = Color.argb(i, 255, 255, 255);
            } else {
                this.view.streak2Color = this.view.streakBaseColor;
            }
        } else {
            this.view.streak2Color = this.view.streakEndColor;
        }
        this.view.streak2Length = (this.view.baseStrokeWidth / 2.0F + (1.0F - f1) * (this.view.streak2MaxLength - this.view.baseStrokeWidth / 2.0F));
        f1 = -this.view.ringRadius + this.view.baseStrokeWidth / 2.0F;
        int i = BitmapUtils.dpToPx(45);
        // The centre sits sqrt(f1² - i²) from the origin, on the chord of half-width i that meets
        // the ring's inner edge.
        f2 = f1 - (float) Math.sqrt(Math.pow(f1, 2.0D) - Math.pow(i, 2.0D));
        this.view.streak2Bounds.set(-i, f1 - f2 - this.view.streak2Length / 2.0F, i, f1 - f2 + this.view.streak2Length / 2.0F);
        this.view.streak2Shader = new LinearGradient(-i, 0.0F, i, 0.0F, new int[]{
                this.view.streakBaseColor, this.view.streak2Color, this.view.streakBaseColor}, new float[]{
                0.0F, 0.5F, 1.0F}, Shader.TileMode.MIRROR);
    }
}
