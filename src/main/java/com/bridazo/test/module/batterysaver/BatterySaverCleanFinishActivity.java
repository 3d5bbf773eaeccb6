/*
 * Shows the end screen of a battery-saver run. It reads the seconds saved from the launching
 * intent and lays out the minute and second fields once in onCreate. Each time the screen resumes,
 * it plays a timed sequence of animations through doneIcon.post and the shared handler, and after
 * about 2.5 seconds it opens a promotion screen through ResultNotifier and finishes. The isPaused
 * flag is set false in onResume and true in onPause. It is checked when the final fade ends, so
 * that hand-off happens only if the activity has not been paused since it resumed.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.ThemeColors;

public class BatterySaverCleanFinishActivity extends ToolbarBaseActivity {
    /**
     * Seconds saved, read once in onCreate from the EXTRA_KEY_SAVE_TIME intent extra. It is 0 when
     * the extra is absent, which selects the alternate summary and title strings.
     */
    int saveTimeSeconds;
    /**
     * Carries the three delayed sparkle runnables and the 2500 ms hand-off runnable. onPause
     * removes every callback and message on it, so pausing before a delay expires drops that step.
     */
    private Handler handler = new Handler();
    /**
     * Starts true and is false only between onResume and onPause. The final fade's end listener
     * reads it to decide whether to launch the next screen and finish.
     */
    boolean isPaused = true;
    ImageView doneIcon;
    ImageView leftSparkle;
    ImageView middleSparkle;
    ImageView rightSparkle;
    ImageView bottomIcon;
    ViewGroup contentContainer;
    TextView summaryText;

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and above the status bar is made translucent with zero alpha, so the layout
        // draws under it. Padding the top of that view by the status bar height keeps its content
        // below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            findViewById(R.id.m4).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveTimeSeconds = getIntent().getIntExtra("EXTRA_KEY_SAVE_TIME", 0);

        setContentView(R.layout.a5);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.cs));
        setSupportActionBar(toolbar);
        // Turns on the up arrow, whose android.R.id.home click is handled in
        // onOptionsItemSelected.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        doneIcon = (ImageView) findViewById(R.id.e6);
        leftSparkle = (ImageView) findViewById(R.id.e2);
        middleSparkle = (ImageView) findViewById(R.id.e3);
        rightSparkle = (ImageView) findViewById(R.id.e4);
        bottomIcon = (ImageView) findViewById(R.id.e5);
        contentContainer = (ViewGroup) findViewById(R.id.e7);
        TextView minuteTv = (TextView) findViewById(R.id.e8);
        TextView minuteUnit = (TextView) findViewById(R.id.e9);
        TextView secondTv = (TextView) findViewById(R.id.e_);
        TextView secondUnit = (TextView) findViewById(R.id.ea);
        summaryText = (TextView) findViewById(R.id.eb);


        // All four time views start hidden, and only the non-zero parts are shown below. A value
        // of 60 shows just the minute pair, and 5 shows just the second pair.
        minuteTv.setVisibility(View.GONE);
        minuteUnit.setVisibility(View.GONE);
        secondTv.setVisibility(View.GONE);
        secondUnit.setVisibility(View.GONE);
        if (saveTimeSeconds == 0) {
            summaryText.setText(getString(R.string.f0));
        } else {
            // Splits the total with integer division and remainder. For example, 125 seconds gives
            // 2 minutes and 5 seconds, so both pairs become visible.
            int minus = saveTimeSeconds / 60;
            int sec = saveTimeSeconds % 60;
            if (minus > 0) {
                minuteTv.setVisibility(View.VISIBLE);
                minuteUnit.setVisibility(View.VISIBLE);
                minuteTv.setText(String.valueOf(minus));
            }
            if (sec > 0) {
                secondTv.setVisibility(View.VISIBLE);
                secondUnit.setVisibility(View.VISIBLE);
                secondTv.setText(String.valueOf(sec));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            // The up arrow closes this screen and reports the event as handled. Any other item
            // falls through to the superclass result.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }
        return result;

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause before clearing the handler. Animators already started are not owned by
        // the handler, so the end listener's isPaused check is what stops the hand-off after a
        // pause.
        isPaused = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;

        // Hidden until the posted runnable starts its entrance, so every resume replays the whole
        // sequence from the beginning.
        doneIcon.setVisibility(View.INVISIBLE);
        // Posting to the view's queue runs the sequence on the UI thread after onResume returns,
        // rather than inside it.
        doneIcon.post(new Runnable() {
            @Override
            public void run() {
                EventTracker.logEvent("Battery_DoneAnimation_Viewed");
                // Fades the time container and summary from transparent to opaque over 500 ms, in
                // parallel with the done icon's entrance below.
                ValueAnimator showContent = ValueAnimator.ofFloat(0f, 1f);
                showContent.setDuration(500);
                showContent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        contentContainer.setAlpha(value);
                        summaryText.setAlpha(value);
                    }
                });
                showContent.start();

                doneIcon.setVisibility(View.VISIBLE);
                final int start = BitmapUtils.dpToPx(10);
                // Animates from 10 dp down to 0. The same value drives translationY, so the icon
                // slides up into place. Alpha is computed as 1 - value/start: it is 0 at the
                // start, 0.5 halfway (value = start/2) and 1 at the end.
                ValueAnimator done = ValueAnimator.ofFloat(start, 0f);
                done.setDuration(500);
                done.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                done.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        doneIcon.setAlpha(1f - value / start);
                        doneIcon.setTranslationY(value);
                    }
                });
                // The bottom icon runs only after the done icon settles. It makes a linear 1800 ms
                // sweep from +45 dp to -45 dp and is visible only while moving, ending near 2300
                // ms, before the 2500 ms hand-off.
                done.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomIcon, "translationY",
                                BitmapUtils.dpToPx(45), -BitmapUtils.dpToPx(45));
                        bottomAnimator.setDuration(1800);
                        bottomAnimator.setInterpolator(new LinearInterpolator());
                        bottomAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(final Animator animation) {
                                bottomIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                bottomIcon.setVisibility(View.INVISIBLE);
                            }
                        });
                        bottomAnimator.start();
                    }
                });
                done.start();

                // The three sparkles start staggered at 150, 230 and 310 ms. Each fades from 0 to
                // 0.6 in 1050 ms, and its one reverse repeat brings it back to 0 at 2100 ms. This
                // matches its 2100 ms downward drift of 10 dp.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(leftSparkle, "alpha", 0f, 0.6f);
                        alpha.setDuration(1050);
                        alpha.setRepeatCount(1);
                        alpha.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        alpha.setRepeatMode(ValueAnimator.REVERSE);
                        alpha.start();

                        ObjectAnimator move = ObjectAnimator.ofFloat(leftSparkle, "translationY", 0, BitmapUtils.dpToPx(10));
                        move.setDuration(2100);
                        move.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        move.start();
                    }
                }, 150);


                // Same fade and drift as the first sparkle, started 80 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(rightSparkle, "alpha", 0f, 0.6f);
                        alpha.setDuration(1050);
                        alpha.setRepeatCount(1);
                        alpha.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        alpha.setRepeatMode(ValueAnimator.REVERSE);
                        alpha.start();

                        ObjectAnimator move = ObjectAnimator.ofFloat(rightSparkle, "translationY", 0, BitmapUtils.dpToPx(10));
                        move.setDuration(2100);
                        move.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        move.start();
                    }
                }, 230);

                // Same pattern again, 80 ms after the previous sparkle, giving the last start at
                // 310 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(middleSparkle, "alpha", 0f, 0.6f);
                        alpha.setDuration(1050);
                        alpha.setRepeatCount(1);
                        alpha.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        alpha.setRepeatMode(ValueAnimator.REVERSE);
                        alpha.start();

                        ObjectAnimator move = ObjectAnimator.ofFloat(middleSparkle, "translationY", 0, BitmapUtils.dpToPx(10));
                        move.setDuration(2100);
                        move.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        move.start();
                    }
                }, 310);

                // At 2500 ms the done icon and the content fade out together over 225 ms. Only the
                // done icon's fade carries the listener that moves on to the next screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator diminish = ObjectAnimator.ofFloat(doneIcon, "alpha", 1f, 0f);
                        diminish.setDuration(225);
                        diminish.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // If onPause ran after this fade began, the activity neither opens
                                // the next screen nor finishes itself.
                                if (!isPaused) {

                                    SpannableStringBuilder descriptionBuilder = null;

                                    // Title and description both depend on saveTimeSeconds. When
                                    // it is 0, the description stays null and only the alternate
                                    // title is passed on.
                                    String title = getString(R.string.ez);
                                    if (saveTimeSeconds ==0) {
                                        title =  getString(R.string.f1);
                                    } else {
                                        int minus = saveTimeSeconds / 60;
                                        int sec = saveTimeSeconds % 60;
                                        // Numbers get the highlight color and large size, the unit text after them the secondary color and small size
                                        if (minus > 0 && sec > 0) {
                                            // The span offsets assume the formatted text starts
                                            // with the minute number, then one unit character,
                                            // then the seconds number, then the rest. For 2
                                            // minutes 5 seconds the ranges are [0,1), [1,2), [2,3)
                                            // and [3,end).
                                            String description = getString(R.string.f8, minus, sec);
                                            descriptionBuilder = new SpannableStringBuilder(description);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.f)), 0, String.valueOf(minus).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.e4)), 0, String.valueOf(minus).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.g)), String.valueOf(minus).length(), String.valueOf(minus).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.im)), String.valueOf(minus).length(), String.valueOf(minus).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.f)), String.valueOf(minus).length() + 1, String.valueOf(minus).length() + 1 + String.valueOf(sec).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.e4)), String.valueOf(minus).length() + 1, String.valueOf(minus).length() + 1 + String.valueOf(sec).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.g)), String.valueOf(minus).length() + 1 + String.valueOf(sec).length(), description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.im)), String.valueOf(minus).length() + 1 + String.valueOf(sec).length(), description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else if (minus > 0 && sec <= 0) {
                                            // Minutes only, for example 60 seconds: the number
                                            // takes [0,1) and the one-character unit takes [1,2).
                                            // Any text after that keeps default styling.
                                            String description = getString(R.string.f7, minus);
                                            descriptionBuilder = new SpannableStringBuilder(description);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.f)), 0, String.valueOf(minus).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.e4)), 0, String.valueOf(minus).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.g)), String.valueOf(minus).length(), String.valueOf(minus).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.im)), String.valueOf(minus).length(), String.valueOf(minus).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        } else if (minus <= 0 && sec > 0) {
                                            // Seconds only, for example 45 seconds: the number
                                            // takes [0,2) and the unit takes [2,3). Any text after
                                            // that keeps default styling.
                                            String description = getString(R.string.fn, sec);
                                            descriptionBuilder = new SpannableStringBuilder(description);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.f)), 0, String.valueOf(sec).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.e4)), 0, String.valueOf(sec).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.ForegroundColorSpan(ThemeColors.getThemeColor(BatterySaverCleanFinishActivity.this, R.attr.g)), String.valueOf(sec).length(), String.valueOf(sec).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            descriptionBuilder.setSpan(new android.text.style.AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.im)), String.valueOf(sec).length(), String.valueOf(sec).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }

                                    // Passes the source tag, the screen title string, the styled
                                    // description (possibly null) and the title to the promotion
                                    // screen. It then finishes so that back navigation does not
                                    // return here.
                                    ResultNotifier.startPromoteActivity3(BatterySaverCleanFinishActivity.this, "BatterySaver", getString(R.string.cs), descriptionBuilder, title);
                                    finish();
                                }
                            }
                        });
                        diminish.start();

                        // Fades the content back out over the same 225 ms as the done icon,
                        // mirroring the 500 ms fade-in.
                        ValueAnimator hideContent = ValueAnimator.ofFloat(1f, 0f);
                        hideContent.setDuration(225);
                        hideContent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                contentContainer.setAlpha((float) valueAnimator.getAnimatedValue());
                                summaryText.setAlpha((float) valueAnimator.getAnimatedValue());
                            }
                        });
                        hideContent.start();
                    }
                }, 2500);
            }
        });
    }

}
