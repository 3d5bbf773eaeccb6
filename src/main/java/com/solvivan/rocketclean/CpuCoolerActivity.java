/*
 * Plays a timed CPU-cooling animation while a memory scan and clean run, then hands off to a
 * result screen. onCreate sets the views' start states and posts the main animation set 500 ms
 * later. The end listeners of that set start further steps: the message fade-in, two drifting
 * views, the icon flight from animateIconsToCenter, the longer spin and the closing message fade.
 * In parallel, the scan listener passes the scanned list to startClean with the inner Listener,
 * which fills the icon slots and records the cooling state. The resumed and finishOnResume flags
 * decide when launchResultAndFinish runs.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public class CpuCoolerActivity extends ToolbarBaseActivity {
    /**
     * Set to true by the closing message fade. Nothing in this class sets it back to false, so
     * every later onResume calls launchResultAndFinish again.
     */
    private boolean finishOnResume;
    /**
     * Five icon slots, one per view found in onCreate. Listener fills them by progress index and
     * animateIconsToCenter moves them.
     */
    ImageView[] iconViews;
    View ringView;

    View centerView;

    TextView messageView;

    /**
     * Kept in a field so that onDestroy passes the same instance to stopScan that onCreate passed
     * to startScan.
     */
    private MemoryScanner.CleanListener cleanListener;
    /**
     * True from onResume until onPause. It decides whether the end of the closing fade may call
     * launchResultAndFinish right away.
     */
    private boolean resumed;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mi;
    }

    public CpuCoolerActivity() {
        // The array length of five sets both the number of icon slots looked up in onCreate and
        // the progress limit checked in Listener.
        this.iconViews = new ImageView[5];
        resumed = false;
        finishOnResume = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        StatusBarUtils.setStatusBarColor(CpuCoolerActivity.this, ColorUtil.getColor(CpuCoolerActivity.this, R.color.gv));
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.e8));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        centerView = findViewById(R.id.ol);
        ringView = findViewById(R.id.b1h);
        // These start values match the first frame of each animator below (alpha 0, center scale
        // 0.5, ring scale 0.8). Without them the views would show at full size and opacity during
        // the 500 ms delay and then jump.
        centerView.setAlpha(0.0f);
        ringView.setAlpha(0.0f);
        centerView.setScaleX(0.5f);
        centerView.setScaleY(0.5f);
        ringView.setScaleX(0.8f);
        ringView.setScaleY(0.8f);
        iconViews[0] = (ImageView) findViewById(R.id.azx);
        iconViews[1] = (ImageView) findViewById(R.id.azy);
        iconViews[2] = (ImageView) findViewById(R.id.azz);
        iconViews[3] = (ImageView) findViewById(R.id.b00);
        iconViews[4] = (ImageView) findViewById(R.id.b01);
        messageView = (TextView) findViewById(R.id.fi);
        messageView.setAlpha(0.0f);

        // A Handler made without a Looper binds to the current thread's Looper. Here that is the
        // main thread, so the Runnable runs on the UI thread 500 ms after onCreate. All times
        // below are measured from that moment.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                    0.0f, 1.0f
                });
                valueanimator.setDuration(300L);
                valueanimator.setInterpolator(new DecelerateInterpolator());
                valueanimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueanimator) {
                        centerView.setAlpha(((Float) valueanimator.getAnimatedValue()).floatValue());
                        // The center grows with the fraction from half size to full size: fraction
                        // 0.4 gives 0.4 × 0.5 + 0.5 = 0.7.
                        centerView.setScaleX((float) (valueanimator.getAnimatedFraction() * 0.5D + 0.5D));
                        centerView.setScaleY((float) (valueanimator.getAnimatedFraction() * 0.5D + 0.5D));
                    }

                });
                valueanimator.addListener(new AnimatorListenerAdapter() {
                    // Once the 300 ms center fade-in ends, the message fades in over the next 300
                    // ms. Its own end, at about 600 ms, starts the drift and the icon flight.
                    public final void onAnimationEnd(Animator animator) {
                        ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                            0.0f, 1.0f
                        });
                        valueanimator.setDuration(300L);
                        valueanimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueanimator) {
                                messageView.setAlpha(((Float) valueanimator.getAnimatedValue()).floatValue());
                            }
                        });
                        valueanimator.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public final void onAnimationEnd(Animator animator) {
                                final View firstView = findViewById(R.id.fh);
                                // Moves this view down by 30 dp over 1400 ms while it turns to 30
                                // degrees and grows from 0.9 to 1.0 scale.
                                ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                                    0.0f, BitmapUtils.dpToPx(30)
                                });
                                valueanimator.setDuration(1400L);
                                valueanimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator valueanimator) {
                                        firstView.setTranslationY(((Float) valueanimator.getAnimatedValue()).floatValue());
                                        firstView.setRotation(30F * valueanimator.getAnimatedFraction());
                                        firstView.setScaleX(0.9F + 0.1F * valueanimator.getAnimatedFraction());
                                        firstView.setScaleY(0.9F + 0.1F * valueanimator.getAnimatedFraction());
                                        // Alpha rises to 0.76 over the first fifth of the run,
                                        // holds there, and falls over the last fifth. Fraction 0.1
                                        // gives 0.1 × 0.76 / 0.2 = 0.38, and fraction 0.9 gives (1
                                        // − 0.1 / 0.2) × 0.76 = 0.38.
                                        if (valueanimator.getAnimatedFraction() < 0.2F) {
                                            firstView.setAlpha(valueanimator.getAnimatedFraction() * 0.76F / 0.2F);
                                        } else if (valueanimator.getAnimatedFraction() > 0.8F) {
                                            firstView.setAlpha((1.0F - (valueanimator.getAnimatedFraction() - 0.8F) / 0.19999999F) * 0.76F);
                                        } else {
                                            firstView.setAlpha(0.76F);
                                        }
                                    }
                                });
                                // The second view follows the same path, mirrored. It turns to −30
                                // degrees, grows from 0.6 to 0.8, peaks at alpha 0.3 and starts
                                // 300 ms after the first.
                                final View secondView = findViewById(R.id.fe);
                                ValueAnimator secondAnimator = ValueAnimator.ofFloat(new float[] {
                                    0.0f, BitmapUtils.dpToPx(30)
                                });
                                secondAnimator.setDuration(1400L);
                                secondAnimator.setStartDelay(300L);
                                secondAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator valueanimator) {
                                        secondView.setTranslationY(((Float) valueanimator.getAnimatedValue()).floatValue());
                                        secondView.setRotation(-30F * valueanimator.getAnimatedFraction());
                                        secondView.setScaleX(0.6F + 0.2F * valueanimator.getAnimatedFraction());
                                        secondView.setScaleY(0.6F + 0.2F * valueanimator.getAnimatedFraction());
                                        if (valueanimator.getAnimatedFraction() < 0.2F) {
                                            secondView.setAlpha(valueanimator.getAnimatedFraction() * 0.3F / 0.2F);
                                        } else if (valueanimator.getAnimatedFraction() > 0.8F) {
                                            secondView.setAlpha((1.0F - (valueanimator.getAnimatedFraction() - 0.8F) / 0.19999999F) * 0.3F);
                                        } else {
                                            secondView.setAlpha(0.3F);
                                        }
                                    }

                                });
                                AnimatorSet animatorset = new AnimatorSet();
                                animatorset.playTogether(new Animator[] {
                                    valueanimator, secondAnimator
                                });
                                // The set's 1000 ms delay comes on top of each child's own delay.
                                // Counted from the main set's start, the first view runs from 1600
                                // to 3000 ms and the second from 1900 to 3300 ms.
                                animatorset.setStartDelay(1000L);
                                animatorset.start();
                                // The icon flight is started right away, without the drift's 1000
                                // ms delay, so the icons start moving from about 800 ms on.
                                animateIconsToCenter();
                            }
                        });
                        valueanimator.start();
                    }
                });
                // Center and ring share one angle, so they turn as one piece. This first part
                // turns them to −16 degrees over 600 ms at constant speed.
                ValueAnimator thirdAnimator = ValueAnimator.ofFloat(new float[] {
                    0.0F, -16F
                });
                thirdAnimator.setDuration(600L);
                thirdAnimator.setInterpolator(new LinearInterpolator());
                thirdAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueanimator) {
                        centerView.setRotation(((Float) valueanimator.getAnimatedValue()).floatValue());
                        ringView.setRotation(((Float) valueanimator.getAnimatedValue()).floatValue());
                    }

                });
                thirdAnimator.addListener(new AnimatorListenerAdapter() {
                    // When the first turn ends at 600 ms, a longer spin with acceleration and
                    // deceleration takes over. It runs until about 4400 ms, past the 3700 ms point
                    // where the center and ring have already faded to alpha 0.
                    public final void onAnimationEnd(Animator animator) {
                        ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                            -18F, -520F
                        });
                        valueanimator.setDuration(3800L);
                        valueanimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        valueanimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueanimator) {
                                centerView.setRotation(((Float) valueanimator.getAnimatedValue()).floatValue());
                                ringView.setRotation(((Float) valueanimator.getAnimatedValue()).floatValue());
                            }

                        });
                        valueanimator.start();
                    }
                });
                // Fades the center and ring out together. Its 3400 ms start delay places this fade
                // at 3400 to 3700 ms, after the drift and the icon flight have ended.
                ValueAnimator fourthAnimator = ValueAnimator.ofFloat(new float[] {
                    1.0F, 0.0F
                });
                fourthAnimator.setDuration(300L);
                fourthAnimator.setStartDelay(3400L);
                fourthAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueanimator) {
                        centerView.setAlpha(((Float) valueanimator.getAnimatedValue()).floatValue());
                        ringView.setAlpha(((Float) valueanimator.getAnimatedValue()).floatValue());
                    }
                });
                fourthAnimator.addListener(new AnimatorListenerAdapter() {
                    // Once the center and ring are hidden, the message fades out over 200 ms. The
                    // end listener of that fade closes the sequence.
                    public final void onAnimationEnd(Animator animator) {
                        ValueAnimator valueanimator = ValueAnimator.ofFloat(new float[] {
                            0.0F, 1.0F
                        });
                        valueanimator.setDuration(200L);
                        valueanimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator valueanimator) {
                                messageView.setAlpha(1.0F - valueanimator.getAnimatedFraction());
                            }
                        });
                        valueanimator.addListener(new AnimatorListenerAdapter() {
                            public final void onAnimationEnd(Animator animator) {
                                // Marks the sequence as over even when the screen is not in front.
                                // onResume checks this flag, so the result page opens only once the
                                // user comes back, never from the background.
                                finishOnResume = true;
                                if (resumed) {
                                    launchResultAndFinish();
                                }
                            }
                        });
                        valueanimator.start();
                    }
                });
                // The ring fades in 100 ms after the center and grows from 0.8 to 1.0 scale over
                // 300 ms. Fraction 0.5 gives a scale of 0.9.
                ValueAnimator fifthAnimator = ValueAnimator.ofFloat(new float[] {
                    0.0f, 1.0F
                });
                fifthAnimator.setDuration(300L);
                fifthAnimator.setStartDelay(100L);
                fifthAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueanimator) {
                        ringView.setAlpha(((Float) valueanimator.getAnimatedValue()).floatValue());
                        ringView.setScaleX((float) (valueanimator.getAnimatedFraction() * 0.2D + 0.800000011920929D));
                        ringView.setScaleY((float) (valueanimator.getAnimatedFraction() * 0.2D + 0.800000011920929D));
                    }

                });
                // Only these four animators share one start. The message fades, the long spin and
                // the drift are started from end listeners, so their times depend on when each
                // earlier animator ends.
                AnimatorSet animatorset = new AnimatorSet();
                animatorset.playTogether(new Animator[] {
                    valueanimator, thirdAnimator, fifthAnimator, fourthAnimator
                });
                animatorset.start();
            }
        }, 500L);
        // The filter is set on the shared scanner instance before startScan is called below.
        MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
        // Only onSucceeded acts. It passes the scanned list to startClean together
        // with the icon-filling Listener.
        cleanListener = new MemoryScanner.CleanListener() {
            @Override
            public final void onProgressUpdated(int cleaned, int total, HSAppMemory hsappmemory) {
            }

            @Override
            public final void onFailed(int i, String s) {
            }

            // The scan's onProgressUpdated and onFailed callbacks do nothing. Only a successful
            // scan goes on to startClean.
            @Override
            public final void onSucceeded(List<HSAppMemory> list, long l) {
                MemoryScanner.Holder.getInstance().startClean(list, new Listener());
            }

        };
        MemoryScanner.Holder.getInstance().startScan(false, cleanListener);
        ResultNotifier.showDonePage();
    }

    // Flies the app icons one after another into the center along curved paths.
    final void animateIconsToCenter() {
        float x0 = iconViews[0].getX();
        float y0 = iconViews[0].getY();
        PointF start0 = new PointF(x0, y0);
        // The target is centerView's layout center minus half the icon size, so the icon's center
        // meets the view's center. For example, left 100, width 200 and icon width 48 give 100 +
        // 100 − 24 = 176. The divisions are integer divisions.
        float endX0 = centerView.getLeft() + centerView.getWidth() / 2 - iconViews[0].getWidth() / 2;
        float endY0 = centerView.getTop() + centerView.getHeight() / 2 - iconViews[0].getHeight() / 2;
        PointF end0 = new PointF(endX0, endY0);
        // The control point has the target's x and the start's y.
        PointF control0 = new PointF(endX0, y0);
        ValueAnimator firstIconAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(control0), start0, end0);
        firstIconAnimator.setDuration(800L);
        firstIconAnimator.setStartDelay(200L);
        // Every icon uses the same eased cubic timing curve and lasts 800 ms. The start delays
        // step by 200 ms, from 200 to 1000 ms, so the icons leave one after another and the last
        // lands 1800 ms after this method is called.
        firstIconAnimator.setInterpolator(PathInterpolatorCompat.create(0.4F, 0.0F, 0.6F, 1.0F));
        firstIconAnimator.addUpdateListener(createIconUpdateListener(0));

        float x1 = iconViews[1].getX();
        float y1 = iconViews[1].getY();
        PointF start1 = new PointF(x1, y1);
        float endX1 = centerView.getLeft() + centerView.getWidth() / 2 - iconViews[1].getWidth() / 2;
        float endY1 = centerView.getTop() + centerView.getHeight() / 2 - iconViews[1].getHeight() / 2;
        PointF end1 = new PointF(endX1, endY1);
        // The reverse of the first icon's control point: it has the start's x and the target's y.
        PointF control1 = new PointF(x1, endY1);
        ValueAnimator secondIconAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(control1), start1, end1);
        secondIconAnimator.setDuration(800L);
        secondIconAnimator.setStartDelay(400L);
        secondIconAnimator.setInterpolator(PathInterpolatorCompat.create(0.4F, 0.0F, 0.6F, 1.0F));
        secondIconAnimator.addUpdateListener(createIconUpdateListener(1));

        float x2 = iconViews[2].getX();
        float y2 = iconViews[2].getY();
        PointF start2 = new PointF(x2, y2);
        float endX2 = centerView.getLeft() + centerView.getWidth() / 2 - iconViews[2].getWidth() / 2;
        float endY2 = centerView.getTop() + centerView.getHeight() / 2 - iconViews[2].getHeight() / 2;
        PointF end2 = new PointF(endX2, endY2);
        // The control point lies 40 dp to the right of the start, halfway between the start's
        // height and the target's height.
        PointF control2 = new PointF(x2 + BitmapUtils.dpToPx(40), (y2 + endY2) / 2.0F);
        ValueAnimator thirdIconAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(control2), start2, end2);
        thirdIconAnimator.setDuration(800L);
        thirdIconAnimator.setStartDelay(600L);
        thirdIconAnimator.setInterpolator(PathInterpolatorCompat.create(0.4F, 0.0F, 0.6F, 1.0F));
        thirdIconAnimator.addUpdateListener(createIconUpdateListener(2));

        float x3 = iconViews[3].getX();
        float y3 = iconViews[3].getY();
        PointF start3 = new PointF(x3, y3);
        float endX3 = centerView.getLeft() + centerView.getWidth() / 2 - iconViews[3].getWidth() / 2;
        float endY3 = centerView.getTop() + centerView.getHeight() / 2 - iconViews[3].getHeight() / 2;
        PointF end3 = new PointF(endX3, endY3);
        PointF control3 = new PointF(endX3, y3);
        ValueAnimator fourthIconAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(control3), start3, end3);
        fourthIconAnimator.setDuration(800L);
        fourthIconAnimator.setStartDelay(800L);
        fourthIconAnimator.setInterpolator(PathInterpolatorCompat.create(0.4F, 0.0F, 0.6F, 1.0F));
        fourthIconAnimator.addUpdateListener(createIconUpdateListener(3));

        float x4 = iconViews[4].getX();
        float y4 = iconViews[4].getY();
        PointF start4 = new PointF(x4, y4);
        float endX4 = centerView.getLeft() + centerView.getWidth() / 2 - iconViews[4].getWidth() / 2;
        float endY4 = centerView.getTop() + centerView.getHeight() / 2 - iconViews[4].getHeight() / 2;
        PointF end4 = new PointF(endX4, endY4);
        // The control point has the start's x and sits 30 dp lower than the target.
        PointF control4 = new PointF(x4, endY4 + BitmapUtils.dpToPx(30));
        ValueAnimator fifthIconAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(control4), start4, end4);
        fifthIconAnimator.setDuration(800L);
        fifthIconAnimator.setStartDelay(1000L);
        fifthIconAnimator.setInterpolator(PathInterpolatorCompat.create(0.4F, 0.0F, 0.6F, 1.0F));
        fifthIconAnimator.addUpdateListener(createIconUpdateListener(4));

        AnimatorSet animatorset = new AnimatorSet();
        animatorset.playTogether(new Animator[] {
            firstIconAnimator, secondIconAnimator, thirdIconAnimator, fourthIconAnimator, fifthIconAnimator
        });
        animatorset.start();
    }

    /**
     * Captures the slot index, so one factory serves all five animators. Each update writes
     * position, rotation and alpha only to that slot's view.
     */
    private ValueAnimator.AnimatorUpdateListener createIconUpdateListener(final int index) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueanimator) {
                // The evaluated value is the PointF that BezierPointEvaluator produces for this
                // frame. It is applied with setX and setY, which work in the same coordinates as
                // the getX and getY values read in animateIconsToCenter.
                PointF point = (PointF) valueanimator.getAnimatedValue();
                iconViews[index].setX(point.x);
                iconViews[index].setY(point.y);
                // The icon turns from 0 to −130 degrees over the flight.
                iconViews[index].setRotation(-130.0F * valueanimator.getAnimatedFraction());
                // getAnimatedFraction returns the interpolated fraction, so these limits apply to
                // eased progress, not to elapsed time. Alpha rises over the first 30 percent and
                // falls over the last 40 percent: 0.15 gives 0.5 and 0.8 gives 1 − 0.2 / 0.4 =
                // 0.5.
                if (valueanimator.getAnimatedFraction() < 0.3F) {
                    iconViews[index].setAlpha(valueanimator.getAnimatedFraction() / 0.3F);
                } else if (valueanimator.getAnimatedFraction() > 0.6F) {
                    iconViews[index].setAlpha(1.0F - (valueanimator.getAnimatedFraction() - 0.6F) / 0.39999998F);
                } else {
                    iconViews[index].setAlpha(1);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is reached through a static instance and outlives this activity. Removing
        // the listener stops it from holding a reference here after destroy.
        MemoryScanner.Holder.getInstance().stopScan(cleanListener);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow closes the screen. Because the switch has no break, the call still goes on
        // to the superclass afterwards.
        case android.R.id.home:
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Clearing the flag makes the closing fade's end listener leave launchResultAndFinish to
        // onResume.
        resumed = false;
    }

    protected void onResume() {
        super.onResume();
        resumed = true;
        // Second half of the hand-off set at the end of the final fade. If the animation finished
        // while the activity was paused, the result page opens as soon as it is resumed again.
        if (finishOnResume) {
            launchResultAndFinish();
        }
    }

    /**
     * Called either from the closing fade's end listener or from onResume.
     */
    final void launchResultAndFinish() {
        Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_DONE");
        // setPackage limits the broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        intent = new Intent(this, CpuCoolerResultActivity.class);
        // The extra tells CpuCoolerResultActivity that it was opened from this clean.
        intent.putExtra("EXTRA_KEY_FROM_CLEAN", true);
        startActivity(intent);
        finish();
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish. Here it sets one animation resource for both the entering and the leaving
        // screen.
        overridePendingTransition(R.anim.y, R.anim.y);
    }

    /**
     * Fills the five icon slots from the apps reported by the clean.
     */
    private class Listener implements MemoryScanner.CleanListener {
        @Override
        public void onProgressUpdated(int i, int total, HSAppMemory hsappmemory) {
            // Progress counts from 1, and count i fills slot i − 1, so count 3 fills iconViews[2].
            // Reports after the fifth are ignored. If no icon can be loaded, the slot is hidden,
            // and the icon flight then moves an invisible view.
            if (i <= 5) {
                Drawable drawable = AppIconLoader.loadIcon(hsappmemory.getPackageName());
                if (drawable == null) {
                    iconViews[i - 1].setVisibility(View.INVISIBLE);
                } else {
                    iconViews[i - 1].setBackgroundDrawable(drawable);
                    iconViews[i - 1].setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onSucceeded(List<HSAppMemory> list, long l) {
            // Records the finished clean in CpuCoolerState, in this order, and stores the current
            // wall-clock time in milliseconds.
            CpuCoolerState.setCooling(true);
            CpuCoolerState.reset();
            CpuCoolerState.setCompleted(true);
            CpuCoolerState.setLastCoolTime(System.currentTimeMillis());
        }

        @Override
        public void onFailed(int errorCode, String s) {
        }

        private Listener() {
        }
    }
}
