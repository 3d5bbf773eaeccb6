/*
 * Draws a looping rocket animation. The rocket fades in, then slides right together with the left
 * icon and a smoke trail while both icons' tints shift, then fades out and starts over. The loop
 * is chained through listeners on fadeAnimator: its start resets every moving view, and its end
 * launches the slide set. The set's end runs a fade-out, and that fade-out's end restarts
 * fadeAnimator. Each link checks dismissed, so once it is true the loop stops after the current
 * step. Separately, view axe fades in once after the first post, and setDescription fills the
 * description line.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RocketGuideView extends RelativeLayout {
    AppCompatImageView rocketView;
    AppCompatImageView leftIcon;
    AppCompatImageView rightIcon;
    ImageView smokeView;
    /**
     * A one-shot frame animation set as the rocket's background, restarted at the start of every
     * slide.
     */
    AnimationDrawable rocketFrames;
    /**
     * Reused for every cycle; starting it again is what restarts the whole chain.
     */
    ObjectAnimator fadeAnimator;

    /**
     * When true, the next listener in the chain returns instead of starting the following
     * animation.
     */
    boolean dismissed = false;

    public RocketGuideView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.or, this);

        leftIcon = findViewById(R.id.o_);
        rightIcon = findViewById(R.id.o9);

        rocketView = findViewById(R.id.oa);

        smokeView = findViewById(R.id.j6);

        // setOneShot(true) makes the frames play once per start, so the slide listener restarts
        // them each cycle.
        rocketFrames = (AnimationDrawable) getResources().getDrawable(R.drawable.fp);
        rocketView.setBackgroundDrawable(rocketFrames);
        rocketFrames.setOneShot(true);


        final View view = findViewById(R.id.axe);
        // Posting defers the 350 ms fade-in until the view is attached and its message queue runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                alphaAnimator.setDuration(350);
                alphaAnimator.start();
            }
        });

        // The slide distance needs rightIcon's measured width, so the chain is built on the first
        // layout pass and the listener then removes itself.
        leftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One cycle lasts 840 ms delay + 240 ms fade-in + 120 ms delay + 840 ms slide +
                // 280 ms fade-out = 2320 ms.
                fadeAnimator = ObjectAnimator.ofFloat(rocketView, "alpha", 0f, 1f);
                fadeAnimator.setDuration(240);
                fadeAnimator.setStartDelay(840);
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (dismissed) {
                            return;
                        }

                        VectorDrawableCompat grayIcon = VectorDrawableCompat.create(getResources(), R.drawable.aac, null);
                        final VectorDrawableCompat blueIcon = VectorDrawableCompat.create(getResources(), R.drawable.aab, null);
                        // Half of rightIcon's width minus the qm dimension; for example, a width
                        // of 100 px and qm of 12 px gives 38 px. If qm is larger than the half
                        // width, the result is negative and the views move left.
                        final int moveWidth = rightIcon.getWidth() / 2 - (int) getResources().getDimension(R.dimen.qm);

                        ObjectAnimator rocketAnimator = ObjectAnimator.ofFloat(rocketView, "translationX", 0f, moveWidth);
                        rocketAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // AnimationDrawable.start does nothing while the drawable is
                                // running, so it is stopped first to make the frames restart from
                                // the beginning.
                                if (rocketFrames.isRunning()) {
                                    rocketFrames.stop();
                                }
                                rocketFrames.start();
                            }
                        });
                        rocketAnimator.setInterpolator(new FastOutSlowInInterpolator());

                        ObjectAnimator grayAnimator = ObjectAnimator.ofFloat(leftIcon, "translationX", 0f, moveWidth);
                        grayAnimator.setInterpolator(new FastOutSlowInInterpolator());

                        ObjectAnimator smokeAnimator = ObjectAnimator.ofFloat(smokeView, "translationX", 0f, moveWidth);
                        smokeAnimator.setInterpolator(new FastOutSlowInInterpolator());

                        // The smoke fades up to 0.7 during the slide; onAnimationStart puts it
                        // back to 0 each cycle.
                        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.7f);
                        ObjectAnimator smokeAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(smokeView, holder);

                        // A fresh tinted drawable is made every cycle, and each update sets it
                        // again with the new tint. VectorDrawableCompat.create can return null, so
                        // the tint is skipped then, but the icon is still invalidated.
                        final VectorDrawableCompat finalGrayIcon = grayIcon;
                        final ValueAnimator grayColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.pa), getResources().getColor(R.color.pb));
                        grayColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimation) {
                                if (finalGrayIcon != null) {
                                    finalGrayIcon.setColorFilter(((int) valueAnimation.getAnimatedValue()), PorterDuff.Mode.SRC_ATOP);
                                    leftIcon.setImageDrawable(finalGrayIcon);
                                }
                                leftIcon.invalidate();
                            }
                        });
                        // DecelerateInterpolator(1.5f) makes most of the color change happen early
                        // in the 840 ms slide.
                        grayColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

                        final ValueAnimator blueColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.p9), getResources().getColor(R.color.p_));
                        blueColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimation) {
                                if (blueIcon != null) {
                                    blueIcon.setColorFilter(((int) valueAnimation.getAnimatedValue()), PorterDuff.Mode.SRC_ATOP);
                                    rightIcon.setImageDrawable(blueIcon);
                                }
                                rightIcon.invalidate();
                            }
                        });
                        blueColorAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(rocketAnimator, grayAnimator, smokeAnimator, smokeAlphaAnimator, grayColorAnimator, blueColorAnimator);
                        // The set's 840 ms overrides each child's duration, so the slide, smoke
                        // and both tints finish together.
                        set.setDuration(840);
                        set.setStartDelay(120);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!dismissed) {
                                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rocketView, "alpha", 1f, 0f);
                                    fadeOut.setDuration(280);
                                    fadeOut.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The dismissed check is repeated after the 280 ms
                                            // fade-out, so a dismissal during the fade-out does
                                            // not start another cycle.
                                            if (!dismissed) {
                                                // restart the loop
                                                fadeAnimator.start();
                                            }
                                        }
                                    });
                                    fadeOut.start();
                                }
                            }
                        });
                        set.start();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // reset all views
                        rocketView.setTranslationX(0);
                        smokeView.setAlpha(0f);
                        smokeView.setTranslationX(0);
                        leftIcon.setTranslationX(0);
                        leftIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.aac, null));
                        leftIcon.invalidate();
                        rightIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.aab, null));
                        rightIcon.invalidate();
                    }
                });
                // Starts the first cycle; every later one is started by the fade-out listener.
                fadeAnimator.start();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    leftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    leftIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Sets the fixed instruction line; setDescription fills a separate text view.
        TextView text = findViewById(R.id.o8);
        text.setText(R.string.cg);
    }

    public final void setDescription(String description) {
        TextView textView = findViewById(R.id.o6);
        textView.setText(description);
    }

}
