/*
 * Plays the cooling result: the thermometer fills over 350 ms, then the texts fade in over 350 ms,
 * run in order by an AnimatorSet. When the texts finish, a 225 ms delay is followed by a 225 ms
 * fade-out, after which showDonePage opens the promotion page and closes this screen.
 * EXTRA_KEY_FROM_CLEAN decides which texts appear and whether a 400 ms start delay is added.
 * Navigation is deferred with the same resumed and cleanFinished pattern used on the scan screen.
 */
package com.bridazo.test.module.cpucooler;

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

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.TemperatureConverter;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.module.cpucooler.view.CpuThermometerView;

public class CpuCoolerThermometerActivity extends ToolbarBaseActivity {

    CpuThermometerView thermometerView;
    TextView leftText;
    TextView rightText;
    TextView subtitleText;

    /**
     * resumed follows onResume and onPause. cleanFinished is set when the final fade-out ends.
     */
    boolean resumed = false;
    boolean cleanFinished = false;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aa);
        StatusBarUtils.setStatusBarColor(this, android.support.v4.content.ContextCompat.getColor(this, R.color.gv));

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.e8));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        thermometerView = (CpuThermometerView) findViewById(R.id.fl);
        leftText = (TextView) findViewById(R.id.fn);
        rightText = (TextView) findViewById(R.id.fo);
        subtitleText = (TextView) findViewById(R.id.fm);

        ResultNotifier.showDonePage();
        final ValueAnimator thermometerAnimator = ValueAnimator.ofFloat(0, 1);

        thermometerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                // The animated fraction from 0 to 1 maps directly to the thermometer's fill.
                thermometerView.setProgress(animator.getAnimatedFraction());
            }
        });

        thermometerAnimator.addListener(new AnimatorListenerAdapter() {
        });
        thermometerAnimator.setDuration(350);

        ValueAnimator textAnimator = ValueAnimator.ofFloat(0, 1);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float alpha = animator.getAnimatedFraction();
                leftText.setAlpha(alpha);
                rightText.setAlpha(alpha);
                subtitleText.setAlpha(alpha);
            }
        });

        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animation) {
                // From a clean, the left and right texts are shown. Otherwise the subtitle gets
                // the R.string.e_ text instead. Visibility is set at start so the alpha fade-in is
                // seen.
                if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false)) {
                    leftText.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.VISIBLE);
                } else {
                    subtitleText.setText(getString(R.string.e_));
                }
                subtitleText.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(final Animator animation) {
                // This schedules the fade-out 225 ms after the texts are fully shown. The four
                // views below are passed to animateViews at the same moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startDoneAnimation(CpuCoolerThermometerActivity.this);
                    }
                }, 225);

                View[] views = new View[]{
                        findViewById(R.id.fe),
                        findViewById(R.id.ff),
                        findViewById(R.id.fg),
                        findViewById(R.id.fh)
                };
                TemperatureConverter.animateViews(CpuCoolerThermometerActivity.this, views);
            }
        });
        textAnimator.setDuration(350);

        AnimatorSet animatorSet = new AnimatorSet();
        // The text fade starts only after the thermometer fill ends. From a clean the done page
        // opens after about 350+350+225+225 = 1150 ms, and otherwise after 1550 ms because of the
        // start delay.
        animatorSet.playSequentially(thermometerAnimator, textAnimator);
        if (!getIntent().getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false)) {
            // The delay is set on the child animator before the set starts, and only for entries
            // that did not come from a clean.
            thermometerAnimator.setStartDelay(400);
        }

        animatorSet.start();

        // Logged once for each onCreate, whichever path was taken.
        EventTracker.logEvent("CPU_DoneAnimation_Viewed");
    }

    /**
     * Static, so it takes the activity explicitly and writes its package-private fields and views.
     */
    private static void startDoneAnimation(final CpuCoolerThermometerActivity activity) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // All four views fade together with alpha = 1 minus the fraction.
                activity.thermometerView.setAlpha(1.0f - fraction);
                activity.leftText.setAlpha(1.0f - fraction);
                activity.rightText.setAlpha(1.0f - fraction);
                activity.subtitleText.setAlpha(1.0f - fraction);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                // When not in the foreground, onResume opens the done page later.
                activity.cleanFinished = true;
                if (activity.resumed) {
                    activity.showDonePage();
                }
            }
        });
        valueAnimator.setDuration(225).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    final void showDonePage() {
        // Uses the toolbar title and the same R.string.e_ text that the non-clean path shows as
        // its subtitle. Finishing keeps this screen off the back stack.
        ResultNotifier.startPromoteActivity3(CpuCoolerThermometerActivity.this, "CpuCooler", getString(R.string.e8), null, getString(R.string.e_));
        finish();
        overridePendingTransition(R.anim.y, R.anim.y);
    }

    @Override
    protected void onPause() {
        // Cleared so a fade ending in the background waits for onResume.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Runs a done page that was deferred because the fade ended while paused.
        if (cleanFinished) {
            showDonePage();
        }
    }
}
