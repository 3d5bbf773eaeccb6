/*
 * Per-frame update for streak 1's shrink, the reverse of its grow step in startSweep. The ring
 * stroke eases from 1.2 to 1 times its base width, the streak length falls from its maximum to
 * half the base stroke, and the highlight colour fades. Bounds and gradient are rebuilt each frame
 * in the rotated frame onDraw uses.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.solvivan.rocketclean.BitmapUtils;

final class StreakOneShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    final SecurityScanView view;

    StreakOneShrinkListener(SecurityScanView scanView) {
        this.view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f1 = ((Float) animation.getAnimatedValue()).floatValue();
        this.view.currentStrokeWidth = (this.view.baseStrokeWidth * (0.2F * (1.0F - f1) + 1.0F));
        float f2;
        // With the size-independent threshold of about 0.141, f = 0.5 gives 1 - 0.5/0.859 ≈ 0.418,
        // an alpha of 106. Past 0.859 the colour switches to streakEndColor.
        if (f1 <= 1.0F - this.view.streak1Threshold) {
            f2 = (1.0F - f1 / (1.0F - this.view.streak1Threshold));
            int i = (int) (255.0F * f2);
            if (i >= Color.alpha(this.view.streakBaseColor)) {
                this.view.streak1Color = Color.argb(i, 255, 255, 255);
            } else {
                this.view.streak1Color = this.view.streakBaseColor;
            }
        } else {
            this.view.streak1Color = this.view.streakEndColor;
        }
        this.view.streak1Length = (this.view.baseStrokeWidth / 2.0F + (1.0F - f1) * (this.view.streak1MaxLength - this.view.baseStrokeWidth / 2.0F));
        int i = BitmapUtils.dpToPx(60);
        f1 = -this.view.ringRadius + this.view.baseStrokeWidth / 2.0F;
        // f1 - f2 equals the root itself, so the streak is centred where a chord of half-width i
        // meets the ring's inner edge.
        f2 = f1 - (float) Math.sqrt(Math.pow(f1, 2.0D) - Math.pow(i, 2.0D));
        this.view.streak1Bounds.set(-i, f1 - f2 - this.view.streak1Length / 2.0F, i, f1 - f2 + this.view.streak1Length / 2.0F);
        this.view.streak1Shader = new LinearGradient(-i, 0.0F, i, 0.0F, new int[]{
                this.view.streakBaseColor, this.view.streak1Color, this.view.streakBaseColor}, new float[]{
                0.0F, 0.5F, 1.0F}, Shader.TileMode.MIRROR);
    }
}
