/*
 * Shows the completion screen after a memory boost. Once the layout is measured, a panel slides up
 * and fades in, an icon and a Lottie animation play, and the freed amount (bytes or an app count)
 * counts up from zero; when nothing was freed, a plain message fades in instead. When the entry
 * animation ends, a handler waits and then a fade-out dims every view. The end of the fade-out
 * sets animationEnded and, if the activity is started, opens either the main activity or a result
 * page through ResultNotifier, then finishes. onStart repeats that choice when the fade-out ended
 * while the activity was stopped, and onDestroy strips pending callbacks and listeners.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.LottieView;

public class BoostDoneActivity extends ToolbarBaseActivity {

    /**
     * Set once the fade-out finishes. onStart reads it to run the deferred navigation when the
     * fade-out ended while the activity was stopped.
     */
    boolean animationEnded;
    /**
     * True between onStart and onStop. The fade-out end only navigates while this holds; otherwise
     * it leaves that step to the next onStart.
     */
    boolean isStarted;

    /**
     * Number of apps taken from the intent. When above zero it takes priority over totalBoostSize,
     * both in the count-up text and in showResultDialog.
     */
    int cleanedAppSize;

    /**
     * Kept as fields so onDestroy can strip their listeners and cancel them. entryAnimator and
     * fadeOutAnimator are created only inside the layout callback and its posted runnable, so they
     * may still be null.
     */
    AnimatorSet entryAnimator;
    AnimatorSet resultAnimator;
    ValueAnimator fadeOutAnimator;
    /**
     * Posts the delayed start of the fade-out. onDestroy clears all its pending messages, so the
     * fade-out never begins after teardown.
     */
    Handler fadeOutHandler = new Handler();

    RelativeLayout panelLayout;
    View contentView;
    ImageView iconView;
    LottieView lottieView;

    TextView sizeTextView;
    TextView messageTextView;

    /**
     * Freed bytes from the intent. It is zero when the extra is missing, and together with a zero
     * app count that selects the plain-message case.
     */
    long totalBoostSize;

    @Override
    protected int getActivityThemeResId() {
        return R.style.mg;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a3);

        final Toolbar toolBar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolBar);
        ActionBar toolbarWrapper = getSupportActionBar();
        toolbarWrapper.setHomeButtonEnabled(true);
        toolbarWrapper.setTitle(R.string.gx);

        toolBar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        sizeTextView = (TextView) findViewById(R.id.er);
        sizeTextView.setAlpha(0f);
        messageTextView = (TextView) findViewById(R.id.es);
        messageTextView.setAlpha(0f);

        // Missing extras default to zero. With both at zero, the size line is hidden and the
        // message gets the alternate text, still at alpha zero so the layout callback can fade it
        // in.
        if (getIntent() != null) {
            totalBoostSize = getIntent().getLongExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", 0L);
            cleanedAppSize = getIntent().getIntExtra("EXTRA_CLEANED_APP_SIZE", 0);
        }
        if (totalBoostSize <= 0 && cleanedAppSize == 0) {
            sizeTextView.setVisibility(View.INVISIBLE);
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setAlpha(0f);
            messageTextView.setText(R.string.d4);
        }

        contentView = findViewById(R.id.ll);
        // The animations need the measured height of the content view, so they are built in a
        // global layout callback. The callback removes itself first, so the setup runs only once
        // even though layouts repeat.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int contentHeight = contentView.getHeight();
                panelLayout = (RelativeLayout) findViewById(R.id.b27);
                // The panel slides from the bottom edge to 30% of the height. With a 2000 px
                // content view, Y goes from 2000 to 600 over 320 ms.
                ObjectAnimator panelPositionAnimator = ObjectAnimator.ofFloat(panelLayout, "Y", contentHeight, contentHeight * 0.3f);
                panelPositionAnimator.setDuration(320);
                panelPositionAnimator.setInterpolator(new EaseInterpolator());
                ObjectAnimator panelAppearAnimator = ObjectAnimator.ofFloat(panelLayout, "alpha", 0f, 1f);
                panelAppearAnimator.setDuration(320);
                panelAppearAnimator.setInterpolator(new LinearInterpolator());
                // The icon container starts stretched five times vertically and settles to normal
                // height over 400 ms.
                ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(findViewById(R.id.b26), "scaleY", 5.0f, 1.0f);
                iconAnimator.setDuration(400);
                iconAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                iconView = (ImageView) findViewById(R.id.b28);
                VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ab5, null);
                if (iconDrawable != null) {
                    // Tints the vector icon with a fixed light color. If creating the drawable
                    // returns null, the view keeps the image the layout gives it.
                    iconDrawable.setColorFilter(Color.argb(0xff, 0xe6, 0xec, 0xf3), PorterDuff.Mode.SRC_ATOP);
                    iconView.setImageDrawable(iconDrawable);
                }
                ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
                // The icon fades in only after the panel has arrived: a 320 ms delay plus a 320 ms
                // fade, which makes it the longest part of the set at 640 ms.
                iconAlphaAnimator.setStartDelay(320);
                iconAlphaAnimator.setDuration(320);
                entryAnimator = new AnimatorSet();
                entryAnimator.playTogether(
                        panelPositionAnimator,
                        panelAppearAnimator,
                        iconAnimator,
                        iconAlphaAnimator
                );
                // With the 500 ms start delay, the whole entry set ends about 1140 ms after the
                // callback. Its end listener drives the rest of the flow.
                entryAnimator.setStartDelay(500);
                entryAnimator.addListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The pause before the fade-out is longer when bytes were freed.
                                // With bytes, the fade begins about 1140 + 1500 + 600 = 3240 ms
                                // after layout and ends at 3465 ms; otherwise it begins at 1140 +
                                // 1080 + 600 = 2820 ms and ends at 3045 ms.
                                fadeOutHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
                                        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                // One value running from 1 to 0 drives the alpha of
                                                // every visible part, so they dim in step.
                                                // lottieView is assigned later in this same
                                                // callback, well before this posted fade runs.
                                                final float value = (float) animation.getAnimatedValue();
                                                lottieView.setAlpha(value);
                                                iconView.setAlpha(value);
                                                sizeTextView.setAlpha(value);
                                                messageTextView.setAlpha(value);
                                                panelLayout.setAlpha(value);
                                            }
                                        });
                                        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // The flag is set before the started check, so a
                                                // later onStart can still navigate if the activity
                                                // is in the background now.
                                                animationEnded = true;
                                                if (isStarted) {
                                                    // The guide flag picks the destination: the main
                                                    // activity when it was already shown, otherwise the
                                                    // result page.
                                                    if (ShakeBoostPrefs.isGuideShowed(BoostDoneActivity.this)) {
                                                        goToNextPage();
                                                    } else {
                                                        showResultDialog();
                                                    }
                                                }
                                            }
                                        });
                                        fadeOutAnimator.setStartDelay(600);
                                        fadeOutAnimator.setDuration(225).start();
                                    }
                                }, totalBoostSize > 0 ? 1500 : 1080);
                            }
                        }
                );
                entryAnimator.start();

                // Lottie playback is delayed 500 ms to line up with the entry set's start delay.
                lottieView = (LottieView) findViewById(R.id.b4o);
                lottieView.setLottieRawRes(R.raw.h);
                lottieView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.playAnimation();
                    }
                }, 500);

                // Empty case: only the message fades in, from 1000 to 1240 ms after layout, and no
                // resultAnimator is created.
                if (totalBoostSize <= 0 && cleanedAppSize <= 0) {
                    ObjectAnimator messageAppearAnimator = ObjectAnimator.ofFloat(messageTextView, "alpha", 0f, 1f);
                    messageAppearAnimator.setDuration(240);
                    messageAppearAnimator.setStartDelay(1000);
                    messageAppearAnimator.start();
                } else {
                    ValueAnimator sizeChangeAnimator;
                    if (cleanedAppSize > 0) {
                        messageTextView.setText(getResources().getString(R.string.d5));
                        // Counts apps up as integers. Each frame rebuilds the text as the number,
                        // a space and a suffix.
                        sizeChangeAnimator = ValueAnimator.ofInt(0, cleanedAppSize);
                        sizeChangeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                final int value = (int) animation.getAnimatedValue();
                                String text = String.valueOf(value).concat(" ").concat(getString(R.string.jx));
                                final SpannableString ss1 = new SpannableString(text);
                                // The spans split at the space. For value 12, the number covers
                                // characters 0 to 2 at 40 sp in one theme color, and the suffix
                                // starts at index 3 at 24 sp in another; the space itself gets no
                                // span.
                                ss1.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostDoneActivity.this, R.attr.q)), 0, String.valueOf(value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss1.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostDoneActivity.this, R.attr.r)), String.valueOf(value).length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss1.setSpan(new AbsoluteSizeSpan(40, true), 0, String.valueOf(value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss1.setSpan(new AbsoluteSizeSpan(24, true), String.valueOf(value).length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sizeTextView.setText(ss1);
                            }
                        });
                    } else {
                        // Bytes need a long, which ofInt cannot hold past the int range, so a
                        // custom evaluator interpolates Long values. At fraction 0.5 toward
                        // 1048576 it returns 524288, and the cast truncates any fractional part.
                        sizeChangeAnimator = ValueAnimator.ofObject(
                                new TypeEvaluator<Long>() {
                                    @Override
                                    public Long evaluate(float fraction, Long startValue, Long endValue) {
                                        return (long) (startValue + (endValue - startValue) * fraction);
                                    }
                                },
                                0L,
                                totalBoostSize);
                        sizeChangeAnimator.addUpdateListener(
                                new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        final long value = (long) animation.getAnimatedValue();
                                        // FormattedSize supplies a value string and a unit. The
                                        // spans use the value's length to color and size the
                                        // number apart from the unit, as in the app-count branch.
                                        FormattedSize fmtSize = new FormattedSize(value);
                                        final String text = fmtSize.value + " " + fmtSize.unit;
                                        final SpannableString ss1 = new SpannableString(text);
                                        ss1.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostDoneActivity.this, R.attr.q)), 0, fmtSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ss1.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostDoneActivity.this, R.attr.r)), fmtSize.value.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ss1.setSpan(new AbsoluteSizeSpan(40, true), 0, fmtSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ss1.setSpan(new AbsoluteSizeSpan(24, true), fmtSize.value.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sizeTextView.setText(ss1);
                                    }
                                }
                        );
                    }

                    // The count-up starts 240 ms into the set and runs 1000 ms, so it ends 740 +
                    // 240 + 1000 = 1980 ms after layout. Both texts fade in during the set's first
                    // 240 ms.
                    sizeChangeAnimator.setDuration(1000);
                    sizeChangeAnimator.setStartDelay(240);

                    ObjectAnimator sizeAppearAnimator = ObjectAnimator.ofFloat(sizeTextView, "alpha", 0f, 1f);
                    sizeAppearAnimator.setDuration(240);

                    ObjectAnimator messageAppearAnimator = ObjectAnimator.ofFloat(messageTextView, "alpha", 0f, 1f);
                    messageAppearAnimator.setDuration(240);
                    resultAnimator = new AnimatorSet();
                    resultAnimator.playTogether(
                            sizeAppearAnimator,
                            messageAppearAnimator,
                            sizeChangeAnimator
                    );
                    resultAnimator.setStartDelay(740);
                    resultAnimator.start();
                }
            }
        });

        ResultNotifier.showDonePage();

        // Shake-origin launches are logged through three analytics calls. Other origins, or a
        // missing extra, log nothing here.
        if ("shake".equals(getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))) {
            EventTracker2.logTopicEvent("topic-72ha1kopm", "shaketoboost_donepage_started");
            EventTracker.logEvent2("ShakeToBoost_DonePage_Started");
            EventTracker2.logTopicEvent("topic-72jtdvnho", "shaketoboost_donepage_started");
        }
    }

    @Override
    protected void applyToolbarColor() {
        // On API 19 and later the status bar becomes translucent with alpha 0x2c out of 0xff. The
        // content view is padded down by the bar height so it does not sit under the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0x2c);
            findViewById(R.id.ll).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing every message with a null token drops the pending fade-out runnable.
        fadeOutHandler.removeCallbacksAndMessages(null);

        if (entryAnimator != null) {
            // Listeners are removed before cancel because cancel reports an end to listeners. That
            // would otherwise schedule the fade-out or navigate from a destroyed activity.
            entryAnimator.removeAllListeners();
            entryAnimator.cancel();
        }

        if (resultAnimator != null) {
            resultAnimator.removeAllListeners();
            resultAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;

        // Covers the fade-out having ended while stopped: navigation runs as soon as the screen is
        // started again.
        if (animationEnded) {
            if (ShakeBoostPrefs.isGuideShowed(this)) {
                goToNextPage();
            } else {
                showResultDialog();
            }
        }

        if (getIntent() != null) {
            // A missing extra defaults to 2 and is logged as coming from the button; values other
            // than 1 and 2 log nothing. This runs on every onStart, so returning to the screen
            // logs again.
            switch (getIntent().getIntExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 2)) {
                case 1:
                    EventTracker.logEventWithParamArray("MainPageBoost_DoneAnimation_Viewed", new String[]{"from", "PhoneBoost"});
                    break;
                case 2:
                    EventTracker.logEventWithParamArray("MainPageBoost_DoneAnimation_Viewed", new String[]{"from", "BoostBtn"});
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag means a fade-out that ends while stopped only sets animationEnded and
        // waits for onStart.
        isStarted = false;
    }

    void goToNextPage() {
        // Opens the main activity without a transition and finishes this one, so it leaves the
        // back stack.
        startActivity(new Intent(this, com.bridazo.test.main.MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    void showResultDialog() {
        // Three cases in priority order: an app count above zero, otherwise freed bytes above
        // zero, otherwise nothing freed. Each hands a title and an optional subtitle to
        // ResultNotifier.
        if (cleanedAppSize > 0) {
            CharSequence title;
            // The new done-page style flag is only consulted for the solviVan flavor
            if ("rocketCleanPro".equals("solviVan") && AutopilotConfig.getBoolean("topic-74m38pxk4", "if_new_donepage_style", false)) {
                title = getString(R.string.d6);
            } else {
                // The whole string is colored with a single color span.
                final String string = getString(R.string.ge);
                final SpannableString ss1 = new SpannableString(string);
                ss1.setSpan(new ForegroundColorSpan(BitmapUtils.getColor(R.color.gq)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = ss1;
            }
            ResultNotifier.startPromoteActivity3(this, "MemoryBoost", getString(R.string.gx),
                    null, title);
        } else {
            if (totalBoostSize > 0) {
                FormattedSize fmtSize = new FormattedSize(totalBoostSize);
                final String text = fmtSize.value + " " + fmtSize.unit;
                final SpannableString ss1 = new SpannableString(text);
                // Here the unit span starts right at the space, so the space takes the unit's
                // color and size; the number is 36 sp and the rest 34 sp.
                ss1.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostDoneActivity.this, R.attr.n)), 0, String.valueOf(fmtSize.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss1.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostDoneActivity.this, R.attr.o)), String.valueOf(fmtSize.value).length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss1.setSpan(new AbsoluteSizeSpan(36, true), 0, String.valueOf(fmtSize.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss1.setSpan(new AbsoluteSizeSpan(34, true), String.valueOf(fmtSize.value).length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ResultNotifier.startPromoteActivity3(this, "MemoryBoost", getString(R.string.gx),
                        ss1, getString(R.string.d5));
            } else {
                final String string = getString(R.string.d6);
                final SpannableString ss1 = new SpannableString(string);
                ss1.setSpan(new ForegroundColorSpan(BitmapUtils.getColor(R.color.gq)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ResultNotifier.startPromoteActivity3(this, "MemoryBoost", getString(R.string.gx),
                        null, ss1);
            }
        }

        // Suppresses the transition of the launched page and finishes this screen, as goToNextPage
        // does.
        overridePendingTransition(0, 0);
        finish();
    }
}
