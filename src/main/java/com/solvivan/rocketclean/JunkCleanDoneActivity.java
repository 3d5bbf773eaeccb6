/*
 * Plays the junk-clean result screen, then leaves it for a promote screen or finishes. After the
 * first global layout, delayed runnables on a shared Handler play the star, then fade in the broom
 * and icon and play the broom. Depending on whether a non-zero size came from the animation
 * screen, it then either counts the cleaned size up or shows a fixed label. Each branch then calls
 * playExitAnimation, which waits 3 s, fades the root out and chooses the next screen. The started
 * flag, kept by onStart and onStop, decides whether that next screen is launched. onDestroy drops
 * any pending runnables.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.LottieView;

public class JunkCleanDoneActivity extends ToolbarBaseActivity {

    /**
     * True between onStart and onStop. It is checked both before and after the root fade so that
     * no screen is launched while stopped.
     */
    private boolean started;
    private View rootView;
    private long junkSize;
    ImageView iconView;
    LottieView broomView;
    private LottieView starView;
    TextView sizeText;
    private TextView labelText;
    /**
     * Created once and reused on every update. Each update builds a fresh SpannableString and
     * attaches these same span objects to it.
     */
    AbsoluteSizeSpan largeSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimenPixels(R.dimen.pl));
    AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimenPixels(R.dimen.a9));
    ForegroundColorSpan primaryColorSpan;
    ForegroundColorSpan accentColorSpan;
    /**
     * Created while the activity is constructed on the main thread, so its delayed runnables run
     * there. All of them are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.fd));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        primaryColorSpan = new ForegroundColorSpan(ThemeColors.resolveColor(this, android.R.attr.textColorPrimary));
        accentColorSpan = new ForegroundColorSpan(ThemeColors.resolveColor(this, R.attr.av));
        rootView = findViewById(2131363314);
        iconView = findViewById(R.id.j4);
        iconView.setAlpha(0f);
        broomView = findViewById(R.id.j3);
        broomView.setLottiePath("lottie/broom.json");
        broomView.setAlpha(0f);
        starView = findViewById(R.id.b4o);
        starView.setLottiePath("lottie/star_animation_junk.json");
        sizeText = findViewById(R.id.er);
        sizeText.setAlpha(0f);
        labelText = findViewById(R.id.es);
        labelText.setAlpha(0f);
        // Used only to choose between the count-up and the nothing-cleaned path. The count-up
        // target and the exit text read the stored value again.
        junkSize = JunkCleanStore.getLastCleanJunkSize();
        final View root = findViewById(2131363314);
        // The listener removes itself on its first call so the sequence runs once. Below API 16
        // the older method name is used.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        starView.playAnimation();
                    }
                }, 600);

                // At 600 ms the broom rises from 28 dp below its place to 0 over 800 ms while the
                // broom and icon fade in. The broom's Lottie plays 300 ms later, at 900 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                broomView.playAnimation();
                            }
                        }, 300);
                        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{BitmapUtils.dpToPx(28), 0f});
                        valueAnimator.setDuration(800).setInterpolator(new FastOutSlowInInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                broomView.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                                broomView.setAlpha(valueAnimator.getAnimatedFraction());
                                iconView.setAlpha(valueAnimator.getAnimatedFraction());
                            }
                        });
                        valueAnimator.start();
                    }
                }, 600);

                sizeText.animate().alpha(1f).setDuration(100).start();
                labelText.animate().alpha(1f).setDuration(100).start();
                // With nothing cleaned, or when not opened from the animation screen, a fixed
                // label is shown and the exit skips the interstitial step.
                if (junkSize == 0 || !getIntent().getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false)) {
                    labelText.setText(getString(R.string.gz));
                    playExitAnimation(true);
                    return;
                }
                // Counts from 0 up to the stored size over 800 ms after a 100 ms delay. The exit
                // sequence is scheduled only when this ends.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0f, (float) JunkCleanStore.getLastCleanJunkSize()});
                valueAnimator.setDuration(800).setInterpolator(new FastOutSlowInInterpolator());
                valueAnimator.setStartDelay(100);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        FormattedSize formattedSize = new FormattedSize((long) ((Float) animation.getAnimatedValue()).floatValue());
                        // For a value "12.5" and unit "MB" the text is "12.5 MB". Indices 0 to 4
                        // (the value) get the accent color and smallSizeSpan; the rest, including
                        // the space, gets the primary color and largeSizeSpan. Flag 33 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        SpannableString charSequence = new SpannableString(formattedSize.value + " " + formattedSize.unit);
                        charSequence.setSpan(primaryColorSpan, formattedSize.value.length(), charSequence.length(), 33);
                        charSequence.setSpan(accentColorSpan, 0, formattedSize.value.length(), 33);
                        charSequence.setSpan(largeSizeSpan, formattedSize.value.length(), charSequence.length(), 33);
                        charSequence.setSpan(smallSizeSpan, 0, formattedSize.value.length(), 33);
                        sizeText.setText(charSequence);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        playExitAnimation(false);
                    }
                });
                valueAnimator.start();
            }
        });
        // Runs on every onCreate, right away, and does not wait for the layout callback.
        EventTracker.logEvent("Clean_DoneAnimation_Viewed");
        ResultNotifier.showDonePage();
    }

    @Override
    protected void onDestroy() {
        // Drops the star, broom and exit runnables still waiting. Animators that have already
        // started are not cancelled here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * After a fixed 3000 ms wait it starts an AnimatorSet with no child animators. All the work is
     * in that set's end listener, which fades the root and picks the next screen.
     */
    private void playExitAnimation(final boolean skipInterstitial) {
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(final Animator animator) {
                        // If the activity is stopped by now, it finishes without fading or
                        // launching anything.
                        if (started) {
                            final CharSequence spannableString;
                            final String str;
                            // Uses the same test as the layout callback. The nothing-cleaned case
                            // passes no size text and a fixed string; otherwise the size is styled
                            // like the count-up.
                            if (junkSize == 0 || !getIntent().getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false)) {
                                spannableString = null;
                                str = getString(R.string.h0);
                            } else {
                                FormattedSize formattedSize = new FormattedSize(JunkCleanStore.getLastCleanJunkSize());
                                SpannableString spannableString2 = new SpannableString(formattedSize.value + " " + formattedSize.unit);
                                // Both the value and the unit use the color from the same theme
                                // attribute; only the size spans differ between them.
                                spannableString2.setSpan(new ForegroundColorSpan(ThemeColors.resolveColor(JunkCleanDoneActivity.this, R.attr.a_)), formattedSize.value.length(), spannableString2.length(), 33);
                                spannableString2.setSpan(new ForegroundColorSpan(ThemeColors.resolveColor(JunkCleanDoneActivity.this, R.attr.a_)), 0, formattedSize.value.length(), 33);
                                spannableString2.setSpan(largeSizeSpan, formattedSize.value.length(), spannableString2.length(), 33);
                                spannableString2.setSpan(smallSizeSpan, 0, formattedSize.value.length(), 33);
                                spannableString = spannableString2;
                                str = getString(R.string.e4);
                            }
                            // No duration is set, so the fade uses ValueAnimator's default of 300
                            // ms.
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{1f, 0f});
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    rootView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                                }
                            });
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    // Checked again because the activity may have stopped during
                                    // the fade.
                                    if (started) {
                                        boolean shown = false;
                                        // Unconditional content is tried first. Normal content is
                                        // tried only if AdSwitch allows it and the
                                        // configured hour interval (default 24) has passed.
                                        if (!skipInterstitial && "rocketCleanPro".equals("solviVan")) {
                                            DoneBeforeInterstitialHolder placement = DoneBeforeInterstitialHolder.SingletonHolder.getInstance();
                                            BeforeInterstitialContentHolder<BeforeInterstitialContent> unconditionalHolder = placement.contentHolder;
                                            BeforeInterstitialContent unconditionalContent = unconditionalHolder.getValidContent(unconditionalHolder.getUnconditionalWeights());
                                            if (unconditionalContent != null) {
                                                shown = true;
                                            } else {
                                                boolean intervalPassed;
                                                if (AdSwitch.Holder.getInstance().isEnabled()) {
                                                    int intervalInHours = ConfigReader.getInt(24,
                                                            new String[]{"Application", "ContentRecommendRule",
                                                            "PlacementsB", "DoneBeforeInterstitial",
                                                            "TimeIntervalInHour"});
                                                    // Whole hours since the stored shown time, which
                                                    // must be strictly greater than the interval. With
                                                    // 24, 24.9 h truncates to 24 and fails, and 25 h
                                                    // passes. A missing time defaults to 0, so it
                                                    // passes.
                                                    intervalPassed = (System.currentTimeMillis() - PreferenceStore2.get(AppContext.getContext(),
                                                            "optimizer_done_before_interstitial_placement")
                                                            .getLong("PREF_KEY_SHOWN_TIME", 0L)) / 3600000L > intervalInHours;
                                                } else {
                                                    intervalPassed = false;
                                                }
                                                if (intervalPassed) {
                                                    BeforeInterstitialContentHolder<BeforeInterstitialContent> normalHolder = placement.contentHolder;
                                                    BeforeInterstitialContent normalContent = normalHolder.getValidContent(normalHolder.getConditionalWeights());
                                                    if (normalContent != null) {
                                                        // The shown time is saved first so the next interval
                                                        // check measures from this showing.
                                                        PreferenceStore2.get(AppContext.getContext(), "optimizer_done_before_interstitial_placement")
                                                                .putLong("PREF_KEY_SHOWN_TIME", System.currentTimeMillis());
                                                        AdSwitch.Holder.getInstance().recordShown();
                                                        shown = true;
                                                    }
                                                }
                                            }
                                        }
                                        // When content was shown the method returns before finish,
                                        // so the activity is not finished here. Otherwise the
                                        // promote screen is started with the texts chosen above.
                                        if (shown) {
                                            return;
                                        }
                                        ResultNotifier.startPromoteActivity3(JunkCleanDoneActivity.this, "JunkClean", getString(R.string.fd), spannableString, str);
                                    }
                                    finish();
                                    // Applied right after finish so the screen change uses the
                                    // same R.anim.y transition as when this screen was opened.
                                    overridePendingTransition(R.anim.y, R.anim.y);
                                }
                            });
                            valueAnimator.start();
                        } else {
                            finish();
                        }
                    }
                });
                animatorSet.start();
            }
        }, 3000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }
}
