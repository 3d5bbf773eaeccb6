/*
 * Draws three white, blurred stroke rings around a point that grow and fade in staggered waves.
 * startAnim sets the centre and start radius and builds one animator per ring. Each animator's
 * update listener writes that ring's radius and alpha into shared arrays and invalidates, and
 * onDraw paints every ring from those arrays. Rings replay after ending unless isStopping is set.
 */
package com.bridazo.test.module.onetapboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;

import com.solvivan.rocketclean.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class WaveView extends View {
    private float centerX;
    private float centerY;
    /**
     * Index i of paints, animators and radii all describe the same ring, so the three arrays share
     * one length.
     */
    private Paint[] paints = new Paint[3];
    ValueAnimator[] animators = new ValueAnimator[paints.length];
    AnimatorSet animatorSet;
    boolean isStopping;
    private float[] radii = new float[paints.length];

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
            paints[i].setColor(0xffffffff);
            paints[i].setDither(true);
            paints[i].setAntiAlias(true);
            paints[i].setStrokeWidth(BitmapUtils.dpToPx(2));
            paints[i].setStyle(Paint.Style.STROKE);
            paints[i].setMaskFilter(new BlurMaskFilter(BitmapUtils.dpToPx(6), BlurMaskFilter.Blur.SOLID));
        }
    }

    public final void startAnim(final float centerX, float centerY, float radius) {
        // BlurMaskFilter needs software rendering, so the layer stays software while rings animate
        // and goes back to hardware only when a ring ends while stopping.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.centerX = centerX;
        this.centerY = centerY;
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        for (int i = 0; i < animators.length; i++) {
            // Each ring grows to 2.5 times the start radius, e.g. 40 px to 100 px.
            animators[i] = ValueAnimator.ofFloat(radii[i], radii[i] * 2.5f);
            animators[i].setDuration(1200);
            // Delays of 0, 480 and 960 ms stagger the three rings.
            animators[i].setStartDelay(i * 480);
            // The source lost the last control value of this curve; 1 (ease-out end) is assumed.
            animators[i].setInterpolator(PathInterpolatorCompat.create(0.07f, 0.43f, 0.4f, 1f));
            final int index = i;
            animators[i].addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Each ring restarts from half its radius until the view is stopped
                    if (!isStopping) {
                        // The animator keeps its fixed start and end values, so the replay sweeps
                        // the full range again; the halved radius is only drawn during the 240 ms
                        // delay, after the last update left its alpha at 0.
                        radii[index] /= 2;
                        animators[index].setStartDelay(240);
                        animators[index].start();
                    } else {
                        setLayerType(LAYER_TYPE_HARDWARE, null);
                    }
                }
            });
            animators[i].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float radius = (Float) animation.getAnimatedValue();
                    radii[index] = radius;
                    // Alpha falls as the ring grows: fraction 0.5 gives 127.
                    paints[index].setAlpha((int) (255 * (1 - fraction)));
                    invalidate();
                }
            });
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(new ArrayList<Animator>(Arrays.asList(animators)));
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        for (int i = 0; i < paints.length; i++) {
            canvas.drawCircle(centerX, centerY, radii[i], paints[i]);
        }
    }
}
