/*
 * Per-frame update for the countdown fade started by BottomButton.startAnimation: it sets
 * countdownPaint's alpha from the animated value, grows its text size, recomputes the centered
 * baseline and redraws.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

import com.solvivan.rocketclean.BitmapUtils;

final class CountdownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BottomButton button;
    final int startSize;
    /**
     * Added in proportion to the animated fraction, so 50 dp and 30 dp give 50 dp at the start, 65
     * dp halfway and 80 dp at the end.
     */
    final int sizeDelta;

    CountdownUpdateListener(BottomButton bottomButton, int countdownSize1, int countdownSize2) {
        button = bottomButton;
        startSize = countdownSize1;
        sizeDelta = countdownSize2;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final float animatedFraction = animation.getAnimatedFraction();
        final int currentAlpha = (int) animation.getAnimatedValue();

        button.countdownPaint.setAlpha(currentAlpha);
        button.countdownPaint.setTextSize(startSize + sizeDelta * animatedFraction);
        // The baseline is recomputed every frame because the font metrics change with the text
        // size.
        button.countdownTextY = (int) ((button.getHeight() - button.countdownPaint.getFontMetrics().bottom - button.countdownPaint.getFontMetrics().top) / 2f - BitmapUtils.dpToPxFloat(2.8f));
        button.invalidate();
    }
}
