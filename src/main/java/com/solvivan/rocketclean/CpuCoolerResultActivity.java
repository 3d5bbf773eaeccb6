/*
 * Plays the screen shown after CPU cooling and then hands off to ResultNotifier. onCreate queues a
 * chain of delayed steps. At 500 ms the thermometer, panel and texts fade in. At 725 ms the
 * thermometer level starts rising and the Lottie animation starts. At 2975 ms everything fades out
 * over 225 ms. The fade-out's end listener and onResume share isResumed and fadeOutDone, so
 * finishWithResult runs only once both are true, whichever comes last.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.cpucooler.view.CpuThermometerView;
import com.bridazo.test.view.LottieView;

public class CpuCoolerResultActivity extends ToolbarBaseActivity {
    CpuThermometerView thermometer;
    LottieView lottieView;
    TextView headerText;
    TextView subText;
    TextView detailText;
    /**
     * Set to true by the fade-out's end listener; onResume reads it to finish a screen whose fade
     * ended while it was paused.
     */
    View panelView;
    // 标识是否resume
    boolean isResumed = false;
    // 标识是否淡出动画结束
    boolean fadeOutDone = false;
    /**
     * Only when launched from clean is the cooler-clean-page flag added to this activity's intent,
     * before the activity is passed to ResultNotifier. The last string also depends on that flag.
     * The activity then closes with the same transition resource for enter and exit.
     */
    final void finishWithResult() {
        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false)) {
            getIntent().putExtra("EXTRA_KEY_IS_FROM_CPU_COOLER_CLEAN_PAGE", true);
        }
        ResultNotifier.startPromoteActivity3(this, "CpuCooler",
                getString(R.string.e8), null,
                getIntent().getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false) ? getString(R.string.iv) : getString(R.string.e_));
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mj;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.aa);
        StatusBarUtils.setStatusBarColor(this, ColorUtil.getColor(this, R.color.gv));

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.e8));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lottieView = (LottieView) findViewById(R.id.b4o);
        lottieView.setLottieRawRes(R.raw.h);

        thermometer = (CpuThermometerView) findViewById(R.id.fl);
        // Starts 60 px low; the fade-in's update listener brings it back to 0.
        thermometer.setTranslationY(60);

        panelView = findViewById(R.id.b5q);

        headerText = (TextView) findViewById(R.id.fn);
        subText = (TextView) findViewById(R.id.fo);
        detailText = (TextView) findViewById(R.id.fm);

        ResultNotifier.showDonePage();

        // The outer step waits 500 ms. Each nested step is timed from when the step before it
        // started, not from when its animation ended.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                ValueAnimator translationAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animator) {
                        float f = animator.getAnimatedFraction();
                        thermometer.setAlpha(f);
                        // Moves the thermometer with the fraction. At f = 0.5 it sits 30 px below
                        // its final place with alpha 0.5.
                        thermometer.setTranslationY((float) 60 * (1.0F - f));
                        panelView.setAlpha(f);
                    }
                });
                translationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        // Visibility is switched on as the fade begins, so the view never shows at
                        // full alpha before fading in.
                        thermometer.setVisibility(View.VISIBLE);
                    }
                });
                translationAnimator.setDuration(350);

                ValueAnimator textAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animator) {
                        float f = animator.getAnimatedFraction();
                        headerText.setAlpha(f);
                        subText.setAlpha(f);
                        detailText.setAlpha(f);
                    }
                });
                textAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        // From clean, the header and sub texts are shown. Otherwise only the
                        // detail text is used, with its text replaced by R.string.e_. The detail
                        // text is made visible in both cases.
                        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false)) {
                            headerText.setVisibility(View.VISIBLE);
                            subText.setVisibility(View.VISIBLE);
                        } else {
                            detailText.setText(getString(R.string.e_));
                        }
                        detailText.setVisibility(View.VISIBLE);
                    }
                });
                textAnimator.setDuration(350);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationAnimator, textAnimator);
                // Inside the set, only the thermometer and panel animation waits 400 ms, and only
                // when not from clean, so the texts appear first on that path.
                if (!getIntent().getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false)) {
                    translationAnimator.setStartDelay(400);
                }
                animatorSet.start();
                EventTracker.logEvent2("CPU_DoneAnimation_Viewed");

                // Runs 225 ms after the fade-in set starts, which is 725 ms after onCreate.
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        CpuThermometerView view = thermometer;

                        // The level runs from 5 to one fifth of maxLevel over 2250 ms. A maxLevel
                        // of 100 gives 5 to 20.
                        ValueAnimator animator = ValueAnimator.ofFloat(5.0F, 0.2F * view.maxLevel);

                        animator.addUpdateListener(new CpuThermometerView.LevelUpdater(view));
                        animator.addListener(new CpuThermometerView.FinishedStateListener(view));

                        animator.setInterpolator(new EaseInterpolator());
                        animator.setDuration(2250).start();

                        lottieView.playAnimation();

                        // Starts 2250 ms after the level animation, just as it ends. The fade-out
                        // then runs for 225 ms, ending about 3200 ms after onCreate.
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                final ValueAnimator fadeOutAnimation = ValueAnimator.ofFloat(0.0F, 1.0F);
                                fadeOutAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animator) {
                                        float f = animator.getAnimatedFraction();
                                        thermometer.setAlpha(1.0F - f);
                                        panelView.setAlpha(1.0F - f);
                                        headerText.setAlpha(1.0F - f);
                                        subText.setAlpha(1.0F - f);
                                        detailText.setAlpha(1.0F - f);
                                        lottieView.setAlpha(1.0F - f);
                                    }
                                });
                                fadeOutAnimation.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animator) {
                                        // The flag is recorded before checking isResumed. If the
                                        // screen is paused at this moment, onResume finishes it
                                        // later.
                                        fadeOutDone = true;
                                        if (isResumed) {
                                            finishWithResult();
                                        }
                                    }
                                });
                                fadeOutAnimation.setDuration(225).start();
                            }
                        }, 2250);
                    }
                }, 225);
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes the screen directly, without the ResultNotifier hand-off.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, a finishing fade-out only sets fadeOutDone; the hand-off waits for
        // onResume.
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (fadeOutDone) {
            finishWithResult();
        }
    }
}
