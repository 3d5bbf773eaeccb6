/*
 * Shows the battery saver completion screen: a toolbar, a line saying how many apps were handled,
 * and a timed run of fade, lift and scale animations over the icons and circles. onCreate fills in
 * the text and starts the animations 20 ms later. About 2.5 s in, the background and content fade
 * out. The end of that fade calls finishWithNotification, which opens the result page and closes
 * this activity. The paused and doneWhenResumed fields, set in onPause and read in onResume, hold
 * that step back while the activity is in the background, and the toolbar's up arrow closes the
 * screen directly.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class BatterySaverDoneActivity extends ToolbarBaseActivity {
    /**
     * Number of apps, read from the launching intent and 0 when the extra is missing; 0 switches
     * both the on-screen text and the result page summary to their zero-apps strings.
     */
    private int appSize;
    ImageView checkIcon;
    ViewGroup contentContainer;
    ImageView iconLeft;
    ImageView iconCenter;
    ImageView circleLeft;
    ImageView iconRight;
    TextView summaryText;
    ImageView circleMiddle;
    ImageView circleRight;
    /**
     * True from onPause until the end of onResume; the fade-out end listener reads it to choose
     * between finishing now and deferring.
     */
    boolean paused = false;
    // Set when the done animation ends while paused; the result page opens on resume instead.
    boolean doneWhenResumed = false;

    /**
     * Picks the result page summary from appSize, hands it with the screen title to
     * ResultNotifier, then finishes this activity; called either from the fade-out end listener or
     * from onResume.
     */
    final void finishWithNotification() {
        String summary;
        if ("rocketCleanPro".equals("nimbusApps") && AutopilotConfig.getBoolean("topic-74m38pxk4", "if_new_donepage_style", false)) {
            summary = getString(R.string.dh);
        } else if (appSize == 0) {
            summary = getString(R.string.f1);
        } else {
            summary = getString(R.string.de);
        }
        ResultNotifier.startPromoteActivity3(this, "BatterySaver", getString(R.string.cs),
                null, summary);
        finish();
    }

    @Override
    protected final void applyToolbarColor() {
        // Translucent status bars need API 19, so older versions keep the default layout; the
        // container is padded by the status bar height so its content starts below the now
        // see-through bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.applock_lock_container).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mf;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appSize = getIntent().getIntExtra("INTENT_EXTRA_APP_SIZE", 0);
        setContentView(R.layout.a5);
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitleTextColor(getResources().getColor(R.color.ah));
        toolbar.setTitle(getResources().getString(R.string.cs));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        drawable.setColorFilter(getResources().getColor(R.color.ae), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        circleLeft = findViewById(R.id.e2);
        circleRight = findViewById(R.id.e3);
        circleMiddle = findViewById(R.id.e4);
        iconLeft = findViewById(R.id.avp);
        iconRight = findViewById(R.id.avr);
        iconCenter = findViewById(R.id.avo);
        checkIcon = findViewById(R.id.sb);
        contentContainer = findViewById(R.id.e7);
        TextView labelView = findViewById(R.id.e8);
        TextView hintView = findViewById(R.id.e9);
        TextView textView = findViewById(R.id.e_);
        TextView footerView = findViewById(R.id.ea);
        summaryText = findViewById(R.id.eb);
        // All four text views start hidden; only the count view is shown again, and only when
        // appSize is nonzero.
        labelView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        if (appSize == 0) {
            summaryText.setText(getString(R.string.f0));
        } else {
            textView.setVisibility(View.VISIBLE);
            String string = getString(R.string.dj, new Object[]{Integer.valueOf(appSize)});
            SpannableString spannableString = new SpannableString(string);
            // The two-part styling assumes the formatted string starts with the digits followed by
            // one separator character. For appSize 12, "12" has length 2, so [0,2) gets colour e5
            // at 40 dp and index 3 to the end gets colour ek at 24 dp, leaving index 2 unstyled.
            // The flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.e5)), 0, String.valueOf(appSize).length(), 33);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ek)), String.valueOf(appSize).length() + 1, string.length(), 33);
            spannableString.setSpan(new AbsoluteSizeSpan(40, true), 0, String.valueOf(appSize).length(), 33);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), String.valueOf(appSize).length() + 1, string.length(), 33);
            textView.setText(spannableString);
        }
        // The whole sequence runs on the main thread 20 ms after onCreate, posted through
        // iconCenter.
        iconCenter.postDelayed(new Runnable() {
            @Override
            public final void run() {
                EventTracker.logEvent2("Battery_DoneAnimation_Viewed");
                // The content container and summary fade in over 300 ms on their own, apart from
                // the icon set started below.
                ValueAnimator fadeInContent = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeInContent.setDuration(300);
                fadeInContent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        contentContainer.setAlpha(floatValue);
                        summaryText.setAlpha(floatValue);
                    }
                });
                fadeInContent.start();
                ValueAnimator fadeInCheck = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeInCheck.setDuration(500);
                fadeInCheck.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        checkIcon.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                        iconCenter.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    }
                });
                // Lifts the three icons 15 dp upward (negative Y) over 800 ms; dpToPx converts to
                // pixels so the distance scales with screen density.
                ValueAnimator raiseIcons = ValueAnimator.ofFloat(0.0f, (float) (-BitmapUtils.dpToPx(15)));
                raiseIcons.setDuration(800);
                raiseIcons.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        iconCenter.setTranslationY(floatValue);
                        iconLeft.setTranslationY(floatValue);
                        iconRight.setTranslationY(floatValue);
                    }
                });
                // The left icon fades in from 500 to 800 ms into the set; its start listener below
                // also sets off the circle scaling.
                ValueAnimator fadeInLeftIcon = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeInLeftIcon.setDuration(300);
                fadeInLeftIcon.setStartDelay(500);
                fadeInLeftIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        iconLeft.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    }
                });
                fadeInLeftIcon.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        // Each circle grows from 0 to 1.2 and settles back to 1.0 over 500 ms,
                        // with delays of 50, 150 and 290 ms after the left icon starts, so they
                        // appear middle, left, then right.
                        ValueAnimator scaleMiddle = ValueAnimator.ofFloat(0.0f, 1.2f, 1.0f);
                        scaleMiddle.setDuration(500);
                        scaleMiddle.setStartDelay(50);
                        scaleMiddle.setInterpolator(new DecelerateInterpolator());
                        scaleMiddle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                                circleMiddle.setScaleX(floatValue);
                                circleMiddle.setScaleY(floatValue);
                            }
                        });
                        scaleMiddle.start();
                        ValueAnimator scaleLeft = ValueAnimator.ofFloat(0.0f, 1.2f, 1.0f);
                        scaleLeft.setDuration(500);
                        scaleLeft.setStartDelay(150);
                        scaleLeft.setInterpolator(new DecelerateInterpolator());
                        scaleLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                                circleLeft.setScaleX(floatValue);
                                circleLeft.setScaleY(floatValue);
                            }
                        });
                        scaleLeft.start();
                        ValueAnimator scaleRight = ValueAnimator.ofFloat(0.0f, 1.2f, 1.0f);
                        scaleRight.setDuration(500);
                        scaleRight.setStartDelay(290);
                        scaleRight.setInterpolator(new DecelerateInterpolator());
                        scaleRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                                circleRight.setScaleX(floatValue);
                                circleRight.setScaleY(floatValue);
                            }
                        });
                        scaleRight.start();
                    }
                });
                // The right icon fades in from 350 to 600 ms, ahead of the left one at 500 ms.
                ValueAnimator fadeInRightIcon = ValueAnimator.ofFloat(0.0f, 1.0f);
                fadeInRightIcon.setDuration(250);
                fadeInRightIcon.setStartDelay(350);
                fadeInRightIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        iconRight.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    }
                });
                // All four icon animators begin together; their own start delays produce the
                // staggering.
                AnimatorSet iconAnimators = new AnimatorSet();
                iconAnimators.playTogether(new Animator[]{fadeInCheck, raiseIcons, fadeInLeftIcon, fadeInRightIcon});
                iconAnimators.start();
                // Fades out the background view e1; its end callback is where the move to the
                // result page begins.
                Animator fadeOutBackground = ObjectAnimator.ofFloat(findViewById(R.id.e1), "alpha", new float[]{1.0f, 0.0f});
                fadeOutBackground.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        if (paused) {
                            doneWhenResumed = true;
                        } else {
                            finishWithNotification();
                        }
                    }
                });
                // Reverses the earlier 300 ms fade-in of the content and summary; the 2500 ms set
                // delay means the two never run at the same time.
                ValueAnimator fadeOutContent = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
                fadeOutContent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        contentContainer.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                        summaryText.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                    }
                });
                AnimatorSet fadeOutAnimators = new AnimatorSet();
                // The set's 225 ms duration overrides both children's own durations, and the 2500
                // ms delay sets how long the finished state stays on screen before the fade.
                fadeOutAnimators.setStartDelay(2500);
                fadeOutAnimators.setDuration(225);
                fadeOutAnimators.playTogether(new Animator[]{fadeOutBackground, fadeOutContent});
                fadeOutAnimators.start();
            }
        }, 20);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = true;
        // The up arrow enabled in onCreate closes the screen at once, without waiting for the
        // animation.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else {
            z = super.onOptionsItemSelected(menuItem);
        }
        return z;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This flag must already be set when the fade-out ends for the deferral to work; only
        // onResume clears it.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the deferred step first and clears paused afterwards; doneWhenResumed is never
        // reset, because finishWithNotification finishes the activity.
        if (doneWhenResumed) {
            finishWithNotification();
        }
        paused = false;
    }
}
