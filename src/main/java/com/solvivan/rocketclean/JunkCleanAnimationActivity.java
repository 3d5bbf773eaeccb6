/*
 * Shows how much junk is about to be cleaned and plays the cleaning animation, then hands off to
 * the done screen. The junk list comes in through an intent extra, and its selected size is summed
 * into junkSize. A runnable posted on the root view builds several animators. These scale and fade
 * in the card and spinner, spin the spinner and arrow, count the size down to zero, and fade
 * everything out. The resumed flag is kept by onResume and onPause. It decides whether the posted
 * runnable animates at all, and whether the done screen is opened once the fade-out ends.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanAnimationActivity extends ToolbarBaseActivity {

    RelativeLayout cardLayout;
    /**
     * True only between onResume and onPause. It is read when the posted runnable runs and again
     * when the fade-out ends, so nothing is launched from the background.
     */
    boolean resumed;
    private View rootView;
    TextView subtitleText;
    TextView sizeText;
    TextView unitText;
    View spinnerView;
    View arrowView;
    /**
     * Total selected junk size from sumSelectedSize. It is shown at once and is the start value of
     * the count-down to zero.
     */
    private long junkSize;
    private List<JunkWrapper> junkWrappers = new ArrayList();

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and up the status bar is made translucent with alpha 44. The root is then
        // padded by the status bar height so the content starts below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(2131363314).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br);
        // The caller must supply this extra: if it is absent the call returns null, and
        // ArrayList.addAll(null) throws NullPointerException.
        ArrayList parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("EXTRA_JUNK_WRAPPERS");
        this.junkWrappers.addAll(parcelableArrayListExtra);
        this.junkSize = JunkCleanUtils.sumSelectedSize(this.junkWrappers);
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.fd));

        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardLayout = findViewById(R.id.a0j);
        sizeText = findViewById(R.id.fw);
        unitText = findViewById(R.id.aym);
        subtitleText = findViewById(R.id.fx);
        rootView = findViewById(2131363314);
        // FormattedSize splits a byte count into a display value and a unit string, which go into
        // two separate TextViews.
        FormattedSize formattedSize = new FormattedSize(this.junkSize);
        sizeText.setText(formattedSize.value);
        unitText.setText(formattedSize.unit);
        spinnerView = findViewById(R.id.ol);
        arrowView = findViewById(R.id.b1h);

        // These hidden and shrunk starting values match the first frame of each animator, so
        // nothing flickers before the animations begin.
        subtitleText.setAlpha(0f);
        cardLayout.setAlpha(0f);
        spinnerView.setAlpha(0f);
        arrowView.setAlpha(0f);

        cardLayout.setScaleX(0.5f);
        cardLayout.setScaleY(0.5f);

        spinnerView.setScaleX(0.5f);
        spinnerView.setScaleY(0.5f);

        arrowView.setScaleX(0.8f);
        arrowView.setScaleY(0.8f);

        // Posting defers the work to a later main-thread message. If the activity has been paused
        // by then, it finishes without animating or notifying.
        rootView.post(new Runnable() {
            @Override
            public final void run() {
                if (resumed) {
                    ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 1f);
                    expandAnimator.setDuration(300);
                    expandAnimator.setInterpolator(new DecelerateInterpolator());
                    expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator anim) {
                            spinnerView.setAlpha(((Float) anim.getAnimatedValue()).floatValue());
                            cardLayout.setAlpha(((Float) anim.getAnimatedValue()).floatValue());
                            // Scale runs linearly from 0.5 to 1.0 with the fraction: 0 gives 0.5,
                            // 0.5 gives 0.75 and 1 gives 1.0. Alpha, meanwhile, follows the
                            // decelerated value.
                            cardLayout.setScaleX((float) (((double) anim.getAnimatedFraction()) * 0.5d + 0.5d));
                            cardLayout.setScaleY((float) (((double) anim.getAnimatedFraction()) * 0.5d + 0.5d));
                            spinnerView.setScaleX((float) (((double) anim.getAnimatedFraction()) * 0.5d + 0.5d));
                            spinnerView.setScaleY((float) (((double) anim.getAnimatedFraction()) * 0.5d + 0.5d));
                        }
                    });
                    // The subtitle fades in only after the 300 ms expansion ends, so it appears
                    // after the card.
                    expandAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            subtitleText.animate().alpha(1f).start();
                        }
                    });

                    // Short backward tilt from 0 to -18 degrees over 600 ms. Its end listener
                    // chains the long spin.
                    ValueAnimator spinnerAnimator = ValueAnimator.ofFloat(0f, -18f);
                    spinnerAnimator.setDuration(600);
                    spinnerAnimator.setInterpolator(new LinearInterpolator());
                    spinnerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            spinnerView.setRotation(((Float) animation.getAnimatedValue()).floatValue());
                            arrowView.setRotation(((Float) animation.getAnimatedValue()).floatValue());
                        }
                    });
                    spinnerAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            // Starts at -18 so the spin continues without a jump. It turns 822
                            // more degrees (just over two full turns) over 3000 ms, ending about
                            // 3600 ms after the set starts.
                            ValueAnimator arrowRotateAnimator = ValueAnimator.ofFloat(-18f, -840f);
                            arrowRotateAnimator.setDuration(3000);
                            arrowRotateAnimator.setInterpolator(new FastOutSlowInInterpolator());
                            arrowRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    spinnerView.setRotation(((Float) animation.getAnimatedValue()).floatValue());
                                    arrowView.setRotation(((Float) animation.getAnimatedValue()).floatValue());
                                }
                            });
                            arrowRotateAnimator.start();
                        }
                    });

                    ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
                    fadeOutAnimator.setDuration(300);
                    // The 3000 ms delay makes the fade-out run from 3000 to 3300 ms, so its end,
                    // and the handoff to the next screen, comes before the spin ends at 3600 ms.
                    fadeOutAnimator.setStartDelay(3000);
                    fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator anim) {
                            spinnerView.setAlpha(((Float) anim.getAnimatedValue()).floatValue());
                            arrowView.setAlpha(((Float) anim.getAnimatedValue()).floatValue());
                            cardLayout.setAlpha(((Float) anim.getAnimatedValue()).floatValue());

                            subtitleText.setAlpha(((Float) anim.getAnimatedValue()).floatValue());
                        }
                    });
                    fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            // The done screen opens only if the activity is still in the
                            // foreground. The activity finishes either way.
                            if (resumed) {
                                Intent intent = new Intent(JunkCleanAnimationActivity.this, JunkCleanDoneActivity.class);
                                // This flag tells JunkCleanDoneActivity to count up the cleaned
                                // size instead of showing its nothing-cleaned label.
                                intent.putExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.y, R.anim.y);
                            }
                            finish();
                        }
                    });

                    // The arrow appears 100 ms after the others. It scales from 0.8 to 1.0, and
                    // the odd constant is 0.8f widened to double, matching the initial scale 0.8f.
                    ValueAnimator arrowEntranceAnimator = ValueAnimator.ofFloat(0f, 1f);
                    arrowEntranceAnimator.setDuration(300);
                    arrowEntranceAnimator.setStartDelay(100);
                    arrowEntranceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            arrowView.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
                            arrowView.setScaleX((float) (((double) animation.getAnimatedFraction()) * 0.2d + 0.800000011920929d));
                            arrowView.setScaleY((float) (((double) animation.getAnimatedFraction()) * 0.2d + 0.800000011920929d));
                        }
                    });

                    AnimatorSet animatorSet = new AnimatorSet();
                    // playTogether starts all four at once. The stagger comes only from each
                    // animator's own start delay.
                    animatorSet.playTogether(new Animator[]{expandAnimator, spinnerAnimator, arrowEntranceAnimator, fadeOutAnimator});
                    animatorSet.start();

                    // Counts the displayed size from junkSize down to 0 over 2000 ms, starting 300
                    // ms in, so halfway it shows junkSize/2. Because the value passes through a
                    // float, sizes above 2^24 bytes are rounded.
                    ValueAnimator junkCleanAnimator = ValueAnimator.ofFloat(new float[]{(float) junkSize, 0f});
                    junkCleanAnimator.setDuration(2000).setInterpolator(new LinearInterpolator());
                    junkCleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            FormattedSize formattedSize = new FormattedSize((long) ((Float) animation.getAnimatedValue()).floatValue());
                            sizeText.setText(formattedSize.value);
                            unitText.setText(formattedSize.unit);
                        }
                    });
                    junkCleanAnimator.setStartDelay(300);
                    junkCleanAnimator.start();

                    // The done notification and broadcast fire as soon as the animation starts,
                    // not when it ends. setPackage limits the broadcast to this app.
                    JunkCleanUtils.notifyJunkCleanDone(junkWrappers);
                    Intent toggleActivitiIntent = new Intent("notification_toggle.ACTION_JUNK_CLEAN_DONE");
                    toggleActivitiIntent.setPackage(getPackageName());
                    sendBroadcast(toggleActivitiIntent);
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so that a pending post or the fade-out end callback does not start anything
        // while paused.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
