/*
 * Plays a one-shot animated result page and then moves on by itself. onCreate hides the hero
 * image, the three icons and both texts, reads the app count from the intent, and waits for the
 * first global layout before starting any animation. The hero slides up and fades in, the texts
 * fade in, and the three icons drop, rotate and fade in on staggered starts. When the icon set
 * ends, the whole page fades out and hands over to a promotion page. isStarted, kept by onStart
 * and onStop, decides whether that hand-over happens or the page simply finishes.
 */
package com.bridazo.test.module.whostealdata;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.ResultNotifier;

public class DataThievesCleanResultActivity extends ToolbarBaseActivity {
    View rootView;
    ImageView heroImage;
    ImageView iconOne;
    ImageView iconTwo;
    ImageView iconThree;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Count read from EXTRA_KEY_APP_COUNT, defaulting to 0. Only values above 1 select the counted
     * subtitle.
     */
    int appCount;
    /**
     * True between onStart and onStop. Both end callbacks read it, so a page in the background
     * does not launch the next screen.
     */
    boolean isStarted;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_data_thieves_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.a8d));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(R.id.mi);

        heroImage = (ImageView) findViewById(R.id.en);
        // This view alpha of 0 is later raised by the hero animator's fraction.
        heroImage.setAlpha(0f);

        iconOne = (ImageView) findViewById(R.id.eo);
        // Icons are faded through their drawable's alpha (0 to 255), not the view's alpha, to
        // match the update listeners below.
        iconOne.getDrawable().setAlpha(0);
        iconTwo = (ImageView) findViewById(R.id.ep);
        iconTwo.getDrawable().setAlpha(0);
        iconThree = (ImageView) findViewById(R.id.eq);
        iconThree.getDrawable().setAlpha(0);

        titleText = (TextView) findViewById(R.id.er);
        titleText.setAlpha(0f);
        subtitleText = (TextView) findViewById(R.id.es);
        subtitleText.setAlpha(0f);

        appCount = getIntent().getIntExtra("EXTRA_KEY_APP_COUNT", 0);

        // Start the animations once the layout has been measured
        final View view = findViewById(R.id.mi);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    // Removing the listener first keeps the animations to a single run; without
                    // it, every later layout pass would start them again. Below API 16, only the
                    // older removeGlobalOnLayoutListener exists.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Translation runs from 60dp down to 0 over 500ms, and alpha follows the same
                // interpolated fraction. So when the hero is 30dp from its place, it is also half
                // opaque.
                ValueAnimator heroAnimator = ValueAnimator.ofFloat(BitmapUtils.dpToPx(60), 0);
                heroAnimator.setDuration(500).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                heroAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        heroImage.setTranslationY((Float) valueAnimator.getAnimatedValue());
                        heroImage.setAlpha(valueAnimator.getAnimatedFraction());
                    }
                });
                heroAnimator.start();

                titleText.animate().alpha(1f).setDuration(100).start();
                subtitleText.animate().alpha(1f).setDuration(100).start();
                // An appCount of 3 gives the qj string formatted with 3; a count of 0 or 1 gives
                // the fixed qi string.
                subtitleText.setText(appCount > 1 ? getString(R.string.qj, appCount) : getString(R.string.qi));

                // Each icon falls from 30dp above its place in 1200ms. Drawable alpha is 255 times
                // the fraction, truncated, so at the halfway point it is (int) 127.5 = 127 with a
                // rotation of 90 degrees.
                ValueAnimator animatorOne = ValueAnimator.ofFloat(-BitmapUtils.dpToPx(30), 0);
                animatorOne.setDuration(1200).setInterpolator(new LinearInterpolator());
                animatorOne.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        iconOne.getDrawable().setAlpha((int) (255f * animation.getAnimatedFraction()));
                        iconOne.setTranslationY((Float) animation.getAnimatedValue());
                        iconOne.setRotation(180f * animation.getAnimatedFraction());
                    }
                });
                ValueAnimator animatorTwo = ValueAnimator.ofFloat(-BitmapUtils.dpToPx(30), 0);
                animatorTwo.setDuration(1200).setInterpolator(new LinearInterpolator());
                animatorTwo.setStartDelay(200);
                animatorTwo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        iconTwo.getDrawable().setAlpha((int) (255f * animation.getAnimatedFraction()));
                        iconTwo.setTranslationY((Float) animation.getAnimatedValue());
                        iconTwo.setRotation(180f * animation.getAnimatedFraction());
                    }
                });
                ValueAnimator animatorThree = ValueAnimator.ofFloat(-BitmapUtils.dpToPx(30), 0);
                animatorThree.setDuration(1200).setInterpolator(new LinearInterpolator());
                animatorThree.setStartDelay(400);
                animatorThree.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        iconThree.getDrawable().setAlpha((int) (255f * animation.getAnimatedFraction()));
                        iconThree.setTranslationY((Float) animation.getAnimatedValue());
                        iconThree.setRotation(180f * animation.getAnimatedFraction());
                    }
                });
                // playTogether starts all three at once, so the stagger comes only from the 200ms
                // and 400ms start delays. The set ends when the last icon does, at 400 + 1200 =
                // 1600ms.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorOne, animatorTwo, animatorThree);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the page was stopped while the icons ran, it finishes without fading
                        // or promoting.
                        if (isStarted) {
                            // No duration is set, so this fade of the whole page uses
                            // ValueAnimator's default 300ms.
                            final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    rootView.setAlpha((Float) animation.getAnimatedValue());
                                }
                            });
                            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // isStarted is checked again because the page may have been
                                    // stopped during the fade; finish runs either way.
                                    if (isStarted) {
                                        ResultNotifier.startPromoteActivity3(DataThievesCleanResultActivity.this, "DataThieves",
                                                getString(R.string.a8d), getString(R.string.xu), appCount > 1 ? getString(R.string.qj, appCount) : getString(R.string.qi));
                                    }
                                    finish();
                                    // Using the same animation for enter and exit replaces the
                                    // default window transition.
                                    overridePendingTransition(R.anim.y, R.anim.y);
                                }
                            });
                            alphaAnimator.start();
                        } else {
                            finish();
                        }
                    }
                });
                // After the set starts, each icon drawable is also started through Animatable.
                // Every icon drawable must implement Animatable, or the cast throws.
                animatorSet.start();
                ((Animatable) iconOne.getDrawable()).start();
                ((Animatable) iconTwo.getDrawable()).start();
                ((Animatable) iconThree.getDrawable()).start();
            }
        });

        ResultNotifier.showDonePage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the page but still passes the item on to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }
}
