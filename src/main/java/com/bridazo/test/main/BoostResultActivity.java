/*
 * Plays the closing animation of a memory boost and then hands off to a promotion page. Once the
 * root view is laid out, meteor streaks run together with a rocket that climbs the screen. When
 * the meteor view reports its end, spark particles play, and on a real-clean result a byte counter
 * also counts up. A delayed hand-off runnable then fades the content out, opens the done page and
 * finishes. The flag set in onStart and cleared in onStop, together with the shared pendingHandOff
 * field, keeps that hand-off from running while the activity is stopped and lets it run again on
 * return.
 */
package com.bridazo.test.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.FormattedSize;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.ThemeColors;
import com.bridazo.test.view.MeteorView;

public class BoostResultActivity extends ToolbarBaseActivity {

    /**
     * Selects the branch: 1 for a real clean with a counted size, 2 for the plain message; the
     * constructor starts it at 2.
     */
    int resultType;

    private TextView statusText;
    View contentView;

    private MeteorView meteorView;
    private AppCompatImageView rocketImage;
    /**
     * Shows the counted size; starts transparent and is faded in by countSet or hidden on the type
     * 2 path.
     */
    TextView sizeText;

    AppCompatImageView particleOne;
    AppCompatImageView particleTwo;
    AppCompatImageView particleThree;

    /**
     * The three meteor streak animators, built only after layout, in onGlobalLayout.
     */
    private AnimatorSet meteorSet;
    private AnimatorSet moveSet;

    Handler handler = new Handler();

    private Toolbar toolbar;

    private AnimatorSet sparkSet;
    /**
     * Built only on the type 1 path in onCreate, so it stays null when resultType is 2.
     */
    private AnimatorSet countSet;
    /**
     * Bytes freed, read from the intent on the type 1 path; a fixed default applies when the extra
     * is absent.
     */
    long totalBoostSize;

    /**
     * Despite the name, true between onStart and onStop; both the hand-off and its fade-end
     * listener check it.
     */
    boolean isResumed;

    /**
     * The scheduled hand-off, kept until it opens the done page so onStart can post it again.
     */
    Runnable pendingHandOff;

    public BoostResultActivity() {
        resultType = 2;
    }

    @Override
    protected final int getActivityThemeResId() {
        // Returns the theme resource this activity is shown with.
        return R.style.mg;
    }

    @Override
    protected final void applyToolbarColor() {
        // From API 19 the status bar is made translucent and fully transparent, so the root view
        // is padded down by the bar's height to keep content from drawing under it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            final View statusBar = findViewById(R.id.main_content);
            final int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            statusBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);

        toolbar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getDelegate().getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(R.string.gx);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The toolbar's up arrow closes the screen without the hand-off.
                finish();
            }
        });

        meteorView = (MeteorView) findViewById(R.id.em);
        meteorView.setMeteorListener(new MeteorView.MeteorListener() {
            @Override
            public final void onMeteorEnd() {
                // Chosen by resultType, which onCreate has fixed by the time the meteors end.
                switch (resultType) {
                    case 1: {
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Type 1 runs the sparks and the count-up at once; the hand-off is posted
                        // later by countAnimator's end listener, not here.
                        animatorSet.playTogether(sparkSet, countSet);
                        animatorSet.start();
                        break;
                    }

                    case 2: {
                        // Type 2 has no size, so the counter is hidden and the status line shows a
                        // fixed message at full opacity.
                        sparkSet.start();
                        sizeText.setVisibility(View.INVISIBLE);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setAlpha(1);
                        statusText.setText(R.string.d4);
                        // Kept in a field so onStop can drop it from the handler and onStart can
                        // post it again; set to null once it has opened the done page.
                        pendingHandOff = new Runnable() {
                            @Override
                            public final void run() {
                                // While stopped nothing is done; the runnable stays in
                                // pendingHandOff and onStart posts it again.
                                if (isResumed) {
                                    // Fades the whole content out over 225 ms before switching
                                    // screens.
                                    ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0);
                                    contentAlpha.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public final void onAnimationEnd(Animator animation) {

                                            // Rechecked because the fade can end after onStop;
                                            // nulling the field first makes sure the done page
                                            // opens at most once.
                                            if (isResumed && pendingHandOff != null) {
                                                pendingHandOff = null;
                                                ResultNotifier.showDonePage();
                                                switch (resultType) {

                                                    case 1: {
                                                        FormattedSize fileSize = new FormattedSize(totalBoostSize);
                                                        // The first two spans below end and start at the
                                                        // value's length, so the space goes with the unit;
                                                        // for a value of "12.3" and unit "MB" the text is
                                                        // "12.3 MB", with spans 0 to 4 and 4 to 7.
                                                        String cleanedString = fileSize.value + " " + fileSize.unit;
                                                        SpannableString sizeSpan = new SpannableString(cleanedString);
                                                        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostResultActivity.this, R.attr.n)), 0, String.valueOf(fileSize.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostResultActivity.this, R.attr.o)), String.valueOf(fileSize.value).length(), cleanedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sizeSpan.setSpan(new AbsoluteSizeSpan(36, true), 0, String.valueOf(fileSize.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sizeSpan.setSpan(new AbsoluteSizeSpan(34, true), String.valueOf(fileSize.value).length(), cleanedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        // The finish screen gets the formatted size as its
                                                        // headline plus a fixed subtitle.
                                                        ResultNotifier.startPromoteActivity3(BoostResultActivity.this, "MemoryBoost", getString(R.string.gx), sizeSpan, getString(R.string.d5));
                                                        break;
                                                    }

                                                    case 2: {
                                                        String message = getString(R.string.d6);
                                                        SpannableString resultMessage = new SpannableString(message);
                                                        // With no size to show, only a coloured message is
                                                        // passed and the size argument is null.
                                                        resultMessage.setSpan(new ForegroundColorSpan(BitmapUtils.getColor(R.color.gq)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                        ResultNotifier.startPromoteActivity3(BoostResultActivity.this, "MemoryBoost", getString(R.string.gx), null, resultMessage);
                                                        break;
                                                    }
                                                }

                                                // Zero transition resources, so the switch to the
                                                // next screen has no animation.
                                                overridePendingTransition(0, 0);
                                                finish();
                                            }
                                        }
                                    });
                                    contentAlpha.setDuration(225).start();
                                }
                            }
                        };
                        // On the type 2 path the hand-off comes 2.5 s after the meteors end, long
                        // enough for the sparks to finish (they end at 2.6 s but are already
                        // mostly played).
                        handler.postDelayed(pendingHandOff, 2500);
                        break;
                    }
                    default:
                        break;
                }

                ((Animatable) particleOne.getDrawable()).start();
                ((Animatable) particleTwo.getDrawable()).start();
                ((Animatable) particleThree.getDrawable()).start();

            }
        });

        rocketImage = (AppCompatImageView) findViewById(R.id.en);
        // The rocket, particles and text all start invisible; the animations below bring them in.
        rocketImage.setAlpha(0f);

        particleOne = (AppCompatImageView) findViewById(R.id.eo);
        particleOne.getDrawable().setAlpha(0);
        particleTwo = (AppCompatImageView) findViewById(R.id.ep);
        particleTwo.getDrawable().setAlpha(0);
        particleThree = (AppCompatImageView) findViewById(R.id.eq);
        particleThree.getDrawable().setAlpha(0);


        sizeText = (TextView) findViewById(R.id.er);
        sizeText.setAlpha(0f);

        // Placeholder before counting: "0" at index 0 to 1 gets the large value style, "MB" at 2
        // to 4 the unit style, with the same colours and sizes the counter uses.
        String cleanedString = "0 MB";
        SpannableString sizeSpan = new SpannableString(cleanedString);
        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(this, R.attr.q)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(this, R.attr.r)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeSpan.setSpan(new AbsoluteSizeSpan(36, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeSpan.setSpan(new AbsoluteSizeSpan(34, true), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeText.setText(sizeSpan);

        statusText = (TextView) findViewById(R.id.es);
        statusText.setAlpha(0f);

        contentView = findViewById(R.id.main_content);
        // Heights are zero until the first layout, and the rocket's path is set from the content
        // height, so the animations are built and started here.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Removed first so this runs only once; before API 16 the removal method has its
                // older name.
                if (Build.VERSION.SDK_INT < 16) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                //Meteor Animator
                for (int index = 0; index < 3; index++) {
                    // Each streak runs 0 to 100 linearly over 300 ms; its index tells the shared
                    // update listener which streak it drives.
                    meteorView.meteorAnimators[index] = ValueAnimator.ofFloat(0f, 100f);
                    meteorView.meteorAnimators[index].addUpdateListener(new MeteorView.MeteorUpdateListener(meteorView, index));
                    meteorView.meteorAnimators[index].setInterpolator(new LinearInterpolator());
                    meteorView.meteorAnimators[index].setDuration(300);
                }
                // Staggered starts of 300, 500 and 700 ms make the streaks end at 600, 800 and
                // 1000 ms, so the third one, which holds the end listener, finishes last.
                meteorView.meteorAnimators[0].setStartDelay(300);
                meteorView.meteorAnimators[1].setStartDelay(500);
                meteorView.meteorAnimators[2].setStartDelay(700);
                meteorView.meteorAnimators[2].addListener(new MeteorView.MeteorEndListener(meteorView));
                AnimatorSet meteorAnimatorSet = new AnimatorSet();
                for (int index = 0; index < 3; index++) {
                    // Each call adds one animator to the set, so all three start together and
                    // their own delays give the stagger.
                    meteorAnimatorSet.playTogether(meteorView.meteorAnimators[index]);
                }
                meteorSet = meteorAnimatorSet;

                //Rocket Translate Animator
                int contentHeight = contentView.getHeight();
                // Moves the rocket's Y from 90% to 30% of the content height; with a height of
                // 1000 px it travels from 900 to 300.
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(rocketImage, "Y", 0.9f * contentHeight, contentHeight * 0.3f);
                moveAnimator.setDuration(3600);
                // BoostInterpolator covers 90% of the travel in the first 360 ms of the 3600 ms
                // run, then drifts the rest of the way.
                moveAnimator.setInterpolator(new BoostInterpolator());

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rocketImage, "alpha", 0, 1);
                // The rocket fades in over the first 100 ms of its climb.
                alphaAnimator.setDuration(100);
                alphaAnimator.setInterpolator(new LinearInterpolator());

                moveSet = new AnimatorSet();
                moveSet.playTogether(moveAnimator, alphaAnimator);
                // Both the climb and the fade start 200 ms after the meteors begin.
                moveSet.setStartDelay(200);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(meteorSet, moveSet);
                animatorSet.start();

            }
        });

        //Particle Spark Animator
        //#1
        ValueAnimator alpha1Animator = ValueAnimator.ofInt(0, 255);
        alpha1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Sets the drawable's own alpha (0 to 255) rather than the view's, matching the
                // zero alpha the drawables were given in onCreate.
                particleOne.getDrawable().setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        alpha1Animator.setDuration(1200);

        // Each particle slides 150 px down and turns 480 degrees while it fades in over 1200 ms.
        ObjectAnimator translate1Animator = ObjectAnimator.ofFloat(particleOne, "translationY", 150);
        translate1Animator.setDuration(2600);

        ObjectAnimator rotate1Animator = ObjectAnimator.ofFloat(particleOne, "rotation", 480);
        rotate1Animator.setDuration(2600);

        AnimatorSet particleOneSet = new AnimatorSet();
        particleOneSet.playTogether(alpha1Animator, rotate1Animator, translate1Animator);

        //#2
        ValueAnimator alpha2Animator = ValueAnimator.ofInt(0, 255);
        alpha2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                particleTwo.getDrawable().setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        alpha2Animator.setDuration(1200);

        ObjectAnimator translate2Animator = ObjectAnimator.ofFloat(particleTwo, "translationY", 150);
        translate2Animator.setDuration(2400);

        ObjectAnimator rotate2Animator = ObjectAnimator.ofFloat(particleTwo, "rotation", 480);
        rotate2Animator.setDuration(2400);

        AnimatorSet particleTwoSet = new AnimatorSet();
        particleTwoSet.playTogether(alpha2Animator, rotate2Animator, translate2Animator);
        // The delays and lengths of the three particles (0 + 2600, 200 + 2400, 400 + 2200 ms) all
        // end at 2600 ms.
        particleTwoSet.setStartDelay(200);

        //#3
        ValueAnimator alpha3Animator = ValueAnimator.ofInt(0, 255);
        alpha3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                particleThree.getDrawable().setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        alpha3Animator.setDuration(1200);

        ObjectAnimator translate3Animator = ObjectAnimator.ofFloat(particleThree, "translationY", 150);
        translate3Animator.setDuration(2200);

        ObjectAnimator rotate3Animator = ObjectAnimator.ofFloat(particleThree, "rotation", 480);
        rotate3Animator.setDuration(2200);

        AnimatorSet particleThreeSet = new AnimatorSet();
        particleThreeSet.playTogether(alpha3Animator, rotate3Animator, translate3Animator);
        particleThreeSet.setStartDelay(400);

        sparkSet = new AnimatorSet();
        sparkSet.playTogether(particleOneSet, particleTwoSet, particleThreeSet);
        // Set on the parent set, so it replaces the default easing of every particle animator.
        sparkSet.setInterpolator(new LinearInterpolator());

        if (getIntent() != null) {
            String resultTypeExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE");

            if (TextUtils.equals(resultTypeExtra, "ENTER_BOOST_RESULT_TYPE_REAL_CLEAN")) {
                resultType = 1;

                // Any other result-type extra, or none, leaves resultType at 2 and skips building
                // the counter.
                totalBoostSize = getIntent().getLongExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", 216006656L);

                // Counts from 0 to the size. Each frame rebuilds the spanned text from a new
                // FormattedSize of the current value.
                ValueAnimator countAnimator = ValueAnimator.ofFloat(0f, 1f);
                countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        // The fraction times the total, truncated to a long; halfway through a
                        // total of 200,000,000 bytes the value shown is 100,000,000 formatted.
                        FormattedSize fileSize = new FormattedSize((long) (((Float) animation.getAnimatedValue()).doubleValue() * totalBoostSize));
                        String cleanedString = fileSize.value + " " + fileSize.unit;
                        SpannableString sizeSpan = new SpannableString(cleanedString);
                        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostResultActivity.this, R.attr.q)), 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Starting one past the value's length skips the space, unlike the
                        // hand-off text, which starts the unit span at the space.
                        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostResultActivity.this, R.attr.r)), fileSize.value.length() + 1, cleanedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sizeSpan.setSpan(new AbsoluteSizeSpan(36, true), 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sizeSpan.setSpan(new AbsoluteSizeSpan(34, true), fileSize.value.length() + 1, cleanedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        sizeText.setText(sizeSpan);
                        // Redraws the counter after every frame's text change.
                        sizeText.invalidate();
                    }
                });

                countAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Type 1 path: the same fade-and-hand-off as the type 2 runnable, but
                        // posted 800 ms after the count ends.
                        pendingHandOff = new Runnable() {
                            @Override
                            public final void run() {
                                if (isResumed) {
                                    ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0);
                                    contentAlpha.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public final void onAnimationEnd(Animator animation) {

                                            if (isResumed && pendingHandOff != null) {
                                                pendingHandOff = null;
                                                ResultNotifier.showDonePage();
                                                switch (resultType) {

                                                    case 1: {
                                                        FormattedSize fileSize = new FormattedSize(totalBoostSize);
                                                        String cleanedString = fileSize.value + " " + fileSize.unit;
                                                        SpannableString sizeSpan = new SpannableString(cleanedString);
                                                        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostResultActivity.this, R.attr.n)), 0, String.valueOf(fileSize.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sizeSpan.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(BoostResultActivity.this, R.attr.o)), String.valueOf(fileSize.value).length(), cleanedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sizeSpan.setSpan(new AbsoluteSizeSpan(36, true), 0, String.valueOf(fileSize.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        sizeSpan.setSpan(new AbsoluteSizeSpan(34, true), String.valueOf(fileSize.value).length(), cleanedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        ResultNotifier.startPromoteActivity3(BoostResultActivity.this, "MemoryBoost", getString(R.string.gx), sizeSpan, getString(R.string.d5));
                                                        break;
                                                    }

                                                    case 2: {
                                                        String message = getString(R.string.d6);
                                                        SpannableString resultMessage = new SpannableString(message);
                                                        resultMessage.setSpan(new ForegroundColorSpan(BitmapUtils.getColor(R.color.gq)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                        ResultNotifier.startPromoteActivity3(BoostResultActivity.this, "MemoryBoost", getString(R.string.gx), null, resultMessage);
                                                        break;
                                                    }
                                                }

                                                overridePendingTransition(0, 0);
                                                finish();
                                            }
                                        }
                                    });
                                    contentAlpha.setDuration(225).start();
                                }
                            }
                        };
                        // The delay gives the final size 800 ms on screen before the fade.
                        handler.postDelayed(pendingHandOff, 800);

                    }
                });
                countAnimator.setDuration(1000);
                // With the 200 ms delay the count runs from 200 to 1200 ms of countSet, while the
                // two text fades take the first 400 ms.
                countAnimator.setStartDelay(200);

                ObjectAnimator sizeAnimator = ObjectAnimator.ofFloat(sizeText, "alpha", 0, 1);
                sizeAnimator.setDuration(400);
                ObjectAnimator statusAnimator = ObjectAnimator.ofFloat(statusText, "alpha", 0, 1);
                statusAnimator.setDuration(400);

                countSet = new AnimatorSet();
                countSet.playTogether(sizeAnimator, statusAnimator, countAnimator);
                // Leaves onCreate here, so the fake-clean check below runs only when the
                // real-clean value is absent.
                return;
            } else {
                String cpuTemperatureBoostExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE");

                if (TextUtils.equals(cpuTemperatureBoostExtra, "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")) {
                    // Other values also keep the constructor's 2, so unknown or missing types get
                    // the message path.
                    resultType = 2;
                }

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before reposting, since the hand-off does nothing unless this flag is true.
        isResumed = true;
        if (pendingHandOff != null) {
            // Resumes a hand-off that onStop pulled from the handler; it runs without its original
            // delay.
            handler.post(pendingHandOff);
        }
        if (getIntent() != null) {
            // A missing extra counts as 2; values other than 1 and 2 log nothing.
            int boostResultFromWhere = getIntent().getIntExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 2);
            switch (boostResultFromWhere) {
                case 1: {
                    EventTracker.logEvent("MainPageBoost_DoneAnimation_Viewed", "from", "PhoneBoost");
                    break;
                }

                case 2: {
                    EventTracker.logEvent("MainPageBoost_DoneAnimation_Viewed", "from", "BoostBtn");
                    break;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Drops any pending hand-off runnable; onStart posts it again. A fade already running can
        // still finish, which is why its end listener rechecks isResumed.
        handler.removeCallbacksAndMessages(null);
        // Cleared after removing callbacks; the fade listener checks it, so a fade still running
        // when the activity stops does not open the done page.
        isResumed = false;
    }

    // Sine ease up to 90% during the first tenth, then a slow linear rise to the end
    final class BoostInterpolator implements TimeInterpolator {
        @Override
        public final float getInterpolation(float input) {
            if (input <= 0.1f) {
                // For input 0.05 this is 0.9 × sin 45° ≈ 0.636, and at 0.1 it reaches 0.9 exactly,
                // so the two pieces join without a jump.
                return (float) (0.9f * Math.sin(Math.toRadians(90.0 * input / 0.1f)));
            } else {
                // Maps 0.1 to 1.0 onto 0.9 to 1.0; input 0.55 gives 0.45 / 0.9 × 0.1 + 0.9 = 0.95.
                return (input - 0.1f) / 0.9f * 0.1f + 0.9f;
            }
        }
    }
}
