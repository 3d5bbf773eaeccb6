/*
 * Runs one screen that scans for junk, shows a size breakdown, then cleans and reports the result.
 * Control starts in onCreate: after the first layout the content fades in and startScan registers
 * a JunkScanManager listener whose progress and finish callbacks feed updateProgress, which
 * animates the circle sweep and the running size. When the scan ends, a zero total goes straight
 * to showResult; otherwise showScanDetails reveals the breakdown, and the bottom button leads
 * through playCleanTransition to startCleaning, whose circle finish callback calls showResult. The
 * scan totals, progressFraction, displayedSize, the two layout offsets and the started flag are
 * shared by these steps, and releaseResources tears down every handler post, animator and listener
 * on each exit path.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.FormattedSize;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.JunkCleanRecorder;
import com.solvivan.rocketclean.JunkCleanStore;
import com.solvivan.rocketclean.JunkScanManager;
import com.solvivan.rocketclean.ScanResult;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.view.BottomButton;
import com.bridazo.test.module.junkclean.view.PathPositionUpdateListener;
import com.bridazo.test.module.junkclean.view.StrokeAlphaUpdateListener;
import com.bridazo.test.module.junkclean.view.ScanCircleProgressView;
import com.bridazo.test.module.junkclean.view.ScanRotationListener;
import com.bridazo.test.module.junkclean.view.ScanStartListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything here runs on the main thread: the Handler is built with the activity, and all later
 * work arrives through it or through animator and listener callbacks.
 */
public class JunkScanAndCleanActivity extends ToolbarBaseActivity {
    /**
     * Held so releaseResources can remove this exact instance from the manager's listener list; it
     * stays null until startScan runs.
     */
    private JunkScanManager.ScanListener scanListener;
    /**
     * Root view; its first global layout triggers the fade-in that starts the scan, and its
     * animate() listener is cleared in releaseResources.
     */
    private View contentView;
    TextView resultText;
    ScanCircleProgressView scanCircle;
    BottomButton bottomButton;
    TextView statusText;
    TextView sizeText;
    ImageView iconView;
    View otherRowView;
    View leftStatView;
    TextView otherSizeView;
    TextView systemSizeView;
    TextView cacheSizeView;
    View rightStatView;
    /**
     * Swept fraction of the scan circle, from 0 to 1, written on every frame of progressAnimator;
     * each new animator starts from it so the sweep never jumps, and once it reaches exactly 1
     * updateProgress ignores all further calls.
     */
    float progressFraction;
    /**
     * Size currently shown while scanning, written on every frame of setAnimator and used as the
     * start of the next one so the number counts on from where it stands.
     */
    long displayedSize;
    ValueAnimator progressAnimator;
    ValueAnimator setAnimator;
    /**
     * Latest total from the scan listener; it is the target of setAnimator, the figure in the
     * result text, and the amount recorded as cleaned.
     */
    long totalSize;
    /**
     * cacheSize, systemSize and otherSize are set only in onFinished and are shown only on the
     * detail page.
     */
    long cacheSize;
    long systemSize;
    long otherSize;
    Handler handler = new Handler();
    /**
     * Counts the non-final progress updates; each one is delayed by 200 ms times this count before
     * it runs, which spaces the sweep steps out.
     */
    int scanStepCount;
    /**
     * Colours the unit part of a size string with the theme's primary text colour, while
     * sizeColorSpan colours the number with the av attribute colour.
     */
    ForegroundColorSpan titleColorSpan;
    ForegroundColorSpan sizeColorSpan;
    /**
     * The a8 size goes on the unit part and the a9 size on the number part; the detail scale ratio
     * is measured against a8.
     */
    AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimension(R.dimen.a8));
    AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimension(R.dimen.a9));
    /**
     * True only between onStart and onStop; a false value makes startCleaning and showResult
     * finish without moving on to cleaning or the result screen.
     */
    boolean started;
    /**
     * Set in showScanDetails, then reused by playCleanTransition so the reverse animations move
     * the views by exactly the same distances.
     */
    float iconOffsetX;
    float titleOffsetY;

    /**
     * Runs when the shrink-back in playCleanTransition ends. If the activity is no longer started
     * it tears down and finishes; otherwise it plays the cleaning animations and records the
     * clean, and the circle's finish callback later leads to showResult.
     */
    private void startCleaning() {
        if (!started) {
            releaseResources();
            finish();
        } else {
            // Reaching showResult here depends on the circle calling this listener after its own
            // animation completes, so startAnimation must be called after the listener is set.
            scanCircle.setListener(new ScanCircleProgressView.ScanFinishListener() {
                @Override
                public final void onFinish() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            showResult();
                        }
                    }, 200);
                }
            });
            scanCircle.startAnimation();
            scanCircle.animate().alpha(1f).setDuration(225);
            // The circle was made INVISIBLE when the scan detail fade ran, so it has to be made
            // visible again at the start of this fade-in, or the alpha change would not show.
            ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(scanCircle, "alpha", 0f, 1f);
            circleAnimator.setDuration(225).addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    scanCircle.setVisibility(View.VISIBLE);
                }
            });
            circleAnimator.start();

            // Count the displayed junk size down to zero while cleaning
            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(totalSize, 0f);
            // Counts down linearly over 1500 ms; for example, a totalSize of 3000 shows 1500 at
            // 750 ms and 0 at the end.
            sizeAnimator.setDuration(1500).setInterpolator(new LinearInterpolator());
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    // The animated float is cast to long, which drops the fraction, so the shown
                    // size is rounded down.
                    FormattedSize fileSize = new FormattedSize((long) (float) animation.getAnimatedValue());
                    SpannableString spanStr = new SpannableString(fileSize.value + " " + fileSize.unit);
                    // The number covers characters 0 up to value.length() and the unit covers the
                    // rest, space included; for "12.5 MB", 0–4 is "12.5" and 4–7 is " MB".
                    spanStr.setSpan(titleColorSpan, fileSize.value.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(sizeColorSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(bigSizeSpan, fileSize.value.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(smallSizeSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sizeText.setText(spanStr);
                }
            });
            sizeAnimator.start();

            // Fades the status text out, swaps in the cleaning string while it is invisible, then
            // fades it back in, 195 ms each way.
            ObjectAnimator statusAnimator = ObjectAnimator.ofFloat(statusText, "alpha", 1f, 0f);
            statusAnimator.setDuration(195).addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    statusText.setText(getString(R.string.e6));
                    ObjectAnimator.ofFloat(statusText, "alpha", 0f, 1f).setDuration(195).start();
                }
            });
            statusAnimator.start();

            // The cleaning calls run right here on the calling thread while the animations play.
            // The bookkeeping follows them, and saveState comes last so every value set above is
            // included.
            // Every call below marks the shared result stale, which empties its lists, so the
            // lists are copied first.
            ScanResult result = JunkScanManager.getInstance().result;
            List<HSPathFileCache> pathJunk = new ArrayList<>(result.pathFileCaches);
            List<HSAppSysCache> systemJunk = new ArrayList<>(result.systemCaches);
            List<HSAppJunkCache> appJunk = new ArrayList<>(result.appJunkCaches);
            List<HSAppMemory> memoryJunk = new ArrayList<>(result.memoryApps);
            JunkCleanRecorder.addPathJunk(pathJunk);
            JunkCleanRecorder.addSystemJunk(systemJunk);
            JunkCleanRecorder.addAppJunk(appJunk);
            JunkCleanRecorder.addMemoryJunk(memoryJunk);
            // Only this branch adds to the cleaned total and the recorder; the zero-size branch in
            // updateProgress sets the same session flags without them.
            JunkCleanStore.addTotalCleanedJunkSize(totalSize);
            JunkCleanStore.saveRealCleanTime();
            JunkCleanStore.setCleanValidInCurrentSession(true);
            JunkCleanStore.setRealCleanInCurrentSession(true);
            JunkCleanStore.setLastCleanJunkSize(totalSize);
            JunkCleanStore.incrementCleanCount();
        }
    }

    /**
     * Called with a fraction from 0 to 1 for each scan update. Each call posts a step that
     * replaces the running sweep and size animators with new ones going from the current values to
     * the new target, and the final call (fraction of 1 or more) also decides what comes after the
     * scan.
     */
    void updateProgress(final float fraction) {
        // Once the sweep has reached exactly 1, further updates are dropped, so nothing can
        // restart the circle below full.
        if (progressFraction != 1f) {
            final boolean end = fraction >= 1;
            if (end) {
                // The final update drops every queued step first; otherwise a staggered earlier
                // step could run after it and pull the sweep back below 1.
                handler.removeCallbacksAndMessages(null);
            }
            // Non-final steps are delayed by 200 ms times their order: the first runs at 0 ms, the
            // second 200 ms after it is posted, the third 400 ms after, while the final one runs
            // at once.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    final boolean end = fraction >= 1;
                    // Normal steps take 1500 ms; the final step takes only the time left at the
                    // same pace, so from a fraction of 0.6 it lasts 1500 × 0.4 = 600 ms.
                    long duration = end ? (long) (1500 * (1 - progressFraction)) : 1500;

                    // Listeners are removed before cancel because cancel also fires
                    // onAnimationEnd, which would otherwise run an old end listener and jump to
                    // the detail or result steps.
                    if (progressAnimator != null) {
                        progressAnimator.removeAllUpdateListeners();
                        progressAnimator.removeAllListeners();
                        progressAnimator.cancel();
                    }

                    progressAnimator = ValueAnimator.ofFloat(progressFraction, fraction);
                    progressAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator a) {
                            progressFraction = (float) a.getAnimatedValue();
                            // The fraction becomes degrees of arc; for example, 0.25 gives a 90°
                            // sweep.
                            scanCircle.sweepAngle = progressFraction * 360f;
                        }
                    });
                    progressAnimator.setInterpolator(new LinearInterpolator());

                    if (setAnimator != null) {
                        setAnimator.removeAllUpdateListeners();
                        setAnimator.cancel();
                    }
                    // totalSize is read when the step runs, not when it was posted, so a delayed
                    // step still aims at the newest total.
                    setAnimator = ValueAnimator.ofFloat(displayedSize, totalSize);
                    setAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator a) {
                            displayedSize = (long) (float) a.getAnimatedValue();
                            FormattedSize fileSize = new FormattedSize(displayedSize);
                            SpannableString spanStr = new SpannableString(fileSize.value + " " + fileSize.unit);
                            spanStr.setSpan(titleColorSpan, fileSize.value.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanStr.setSpan(sizeColorSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanStr.setSpan(bigSizeSpan, fileSize.value.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanStr.setSpan(smallSizeSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sizeText.setText(spanStr);
                        }
                    });

                    AnimatorSet set = new AnimatorSet();
                    // Only the final step gets an end listener, so the move to the result or the
                    // details happens once, after the circle is full.
                    if (end) {
                        progressAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator ass) {
                                // With nothing to clean, the clean is recorded as done and the
                                // details and cleaning steps are skipped entirely.
                                if (totalSize == 0) {
                                    JunkCleanStore.saveRealCleanTime();
                                    JunkCleanStore.setCleanValidInCurrentSession(true);
                                    JunkCleanStore.setRealCleanInCurrentSession(true);
                                    JunkCleanStore.setLastCleanJunkSize(totalSize);
                                    JunkCleanStore.incrementCleanCount();
                                    showResult();
                                } else {
                                    // Otherwise the circle fades out, the status text is swapped
                                    // while hidden, and 240 ms after it fades back in, the
                                    // breakdown is shown.
                                    ObjectAnimator s1 = ObjectAnimator.ofFloat(scanCircle, "alpha", 1f, 0f);
                                    s1.setDuration(200).addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public final void onAnimationEnd(Animator animation) {
                                            scanCircle.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    s1.start();

                                    ObjectAnimator s = ObjectAnimator.ofFloat(statusText, "alpha", 1f, 0f);
                                    s.setDuration(200).setStartDelay(120);
                                    s.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public final void onAnimationEnd(Animator a) {
                                            statusText.setText(getString(R.string.fe));
                                            ObjectAnimator s = ObjectAnimator.ofFloat(statusText, "alpha", 0f, 1f);
                                            s.setDuration(200).setStartDelay(40);
                                            s.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationEnd(Animator a) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            showScanDetails();
                                                        }
                                                    }, 240);
                                                }
                                            });
                                            s.start();
                                        }
                                    });
                                    s.start();
                                }
                            }
                        });
                    }
                    // Both animators share one duration, so the sweep and the size number finish
                    // together.
                    set.playTogether(setAnimator, progressAnimator);
                    set.start();
                }
            }, end ? 0 : scanStepCount++ * 200);
        }
    }

    /**
     * Starts the looping scan animations on the circle and the button, then subscribes to scan
     * progress. Called once, from the end of the content fade-in in onCreate.
     */
    private void startScan() {
        EventTracker2.logTopicEvent("topic-1521807683817-103", "scan_start");

        // Spin the scan circle until the scan finishes
        ScanCircleProgressView circle = scanCircle;
        // Resets the sweep so the circle starts empty; any earlier rotation is cancelled before a
        // new one replaces it.
        circle.sweepAngle = 0f;
        if (circle.rotateAnimator != null) {
            circle.rotateAnimator.cancel();
        }
        // One full turn every 800 ms, repeating without end until releaseResources calls
        // scanCircle.stopAnimation.
        circle.rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        circle.rotateAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
        circle.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circle.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        circle.rotateAnimator.addUpdateListener(new ScanRotationListener(circle));
        circle.rotateAnimator.addListener(new ScanStartListener(circle));
        circle.rotateAnimator.start();

        // Pulse the button's alpha and trace its outline while scanning
        BottomButton button = bottomButton;
        if (button.scaleAnimator != null) {
            button.scaleAnimator.cancel();
        }
        if (button.fadeAnimator != null) {
            button.fadeAnimator.cancel();
        }
        // Each 1000 ms cycle takes the stroke alpha from targetAlpha down to 51 and back; with a
        // targetAlpha of 255 it bottoms out at 51 halfway through.
        button.scaleAnimator = ValueAnimator.ofInt(button.targetAlpha, 51, button.targetAlpha);
        button.scaleAnimator.setDuration(1000).setInterpolator(new LinearInterpolator());
        button.scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        button.scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
        button.scaleAnimator.addUpdateListener(new StrokeAlphaUpdateListener(button));
        button.scaleAnimator.start();
        // Moves a position along the button outline from 0 to the path's full length once per
        // second.
        button.fadeAnimator = ValueAnimator.ofFloat(0f, button.pathMeasure.getLength());
        button.fadeAnimator.setDuration(1000).setInterpolator(new LinearInterpolator());
        button.fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        button.fadeAnimator.setRepeatMode(ValueAnimator.RESTART);
        button.fadeAnimator.addUpdateListener(new PathPositionUpdateListener(button));
        button.fadeAnimator.start();
        button.drawState = 100;

        // The listener is stored in scanListener at the same time, so releaseResources can later
        // remove it.
        JunkScanManager.getInstance().addListener(scanListener = new JunkScanManager.ScanListener() {
            @Override
            public final void onFinished(ScanResult result) {
                // The summary fields are copied before updateProgress(1f), because the final step
                // reads totalSize and showScanDetails reads the three parts.
                totalSize = result.getSummary().totalSize();
                cacheSize = result.getSummary().appJunkSize;
                otherSize = result.getSummary().adJunkSize;
                // The system figure shown on the detail page adds the memory junk to the system
                // junk.
                systemSize = result.getSummary().systemJunkSize + result.getSummary().memoryJunkSize;
                updateProgress(1f);
            }

            @Override
            public final void onProgress(JunkScanManager.JunkScanStats progress) {
                totalSize = progress.totalSize();
                // totalProgress is a percentage, so 40 becomes a fraction of 0.4.
                updateProgress(progress.totalProgress() / 100f);
            }
        });
    }

    /**
     * Stops everything this screen started. It is called on back, on home, in onDestroy, when
     * startCleaning finds the activity stopped, and at the end of showResult, so it can run more
     * than once on the same instance.
     */
    final void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        scanCircle.stopAnimation();
        bottomButton.cancelAnimations();
        JunkScanManager.getInstance().listeners.remove(scanListener);
        // Clearing the listener keeps an unfinished content fade from calling startScan after the
        // screen is being left.
        contentView.animate().setListener(null);
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // setAnimator never gets lifecycle listeners, so removing its update listeners before
        // cancel is enough.
        if (setAnimator != null) {
            setAnimator.removeAllUpdateListeners();
            setAnimator.cancel();
        }
    }

    /**
     * Reached either when a scan finds nothing or 200 ms after the cleaning circle finishes. It
     * fades out the scan views, shows the total in resultText with the icon, fades those out
     * again, and then leaves the screen.
     */
    void showResult() {
        ObjectAnimator ss = ObjectAnimator.ofFloat(scanCircle, "alpha", 1f, 0f);
        ss.setDuration(150).addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                scanCircle.setVisibility(View.INVISIBLE);
            }
        });
        ss.start();
        sizeText.animate().alpha(0).setDuration(150).start();
        statusText.animate().alpha(0).setDuration(150).start();
        bottomButton.animate().alpha(0).setDuration(150).start();
        // Uses the formatted totalSize, which for the zero-size path is the total reported by the
        // finished scan.
        resultText.setText(getString(R.string.e5, new FormattedSize(totalSize).text));
        // The result text and icon rise 20 dp while fading in, starting after the 150 ms fade-out
        // is partly done.
        resultText.animate().alpha(1f).translationY(-BitmapUtils.dpToPx(20)).setDuration(225).setStartDelay(100).start();
        iconView.animate().alpha(1f).translationY(-BitmapUtils.dpToPx(20)).setDuration(225).setStartDelay(100).start();

        // The start delay counts from start(), so the result fully shows at 325 ms, begins fading
        // at 850 ms and is gone at 1075 ms.
        ValueAnimator vv = ValueAnimator.ofFloat(1f, 0f);
        vv.setStartDelay(850);
        vv.setDuration(225).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                resultText.setAlpha((float) animation.getAnimatedValue());
                iconView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        vv.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // The broadcast and the result screen happen only while the activity is started;
                // teardown and finish happen either way.
                if (started) {
                    Intent intent = new Intent("notification_toggle_ACTION_JUNK_CLEANED");
                    // setPackage limits the broadcast to receivers in this app's own package.
                    intent.setPackage(AppContext.getContext().getPackageName());
                    sendBroadcast(intent);

                    startActivity(new Intent(JunkScanAndCleanActivity.this, CleanResultActivity.class)
                            .putExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", true));
                    overridePendingTransition(R.anim.y, R.anim.y);
                }
                releaseResources();
                finish();
            }
        });
        vv.start();
    }

    /**
     * Called at the end of the scan when there is something to clean. It starts the button
     * animation, then after 160 ms fills in the three sizes and animates the size text up and
     * small while the three stat rows slide in.
     */
    void showScanDetails() {
        bottomButton.startAnimation();
        // This callback, not the click listener below, leads to playCleanTransition; the button is
        // made unclickable first so the transition cannot be started twice.
        bottomButton.setListener(new BottomButton.ClickListener() {
            @Override
            public final void onFinished() {
                bottomButton.setClickable(false);
                playCleanTransition();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FormattedSize cacheFileSize = new FormattedSize(cacheSize);
                cacheSizeView.setText(cacheFileSize.value + " " + cacheFileSize.unit);
                FormattedSize systemFileSize = new FormattedSize(systemSize);
                systemSizeView.setText(systemFileSize.value + " " + systemFileSize.unit);
                FormattedSize otherFileSize = new FormattedSize(otherSize);
                otherSizeView.setText(otherFileSize.value + " " + otherFileSize.unit);
                // Computed from the views' laid-out tops when the delayed step runs;
                // playCleanTransition relies on the same value to move the texts back.
                titleOffsetY = -(scanCircle.getTop() + statusText.getTop() - otherRowView.getTop() + BitmapUtils.getDimension(R.dimen.gk));
                iconOffsetX = -BitmapUtils.dpToPx(200);

                // Scales from 1 to gm / a8; because the size unit is drawn at a8, the end scale
                // makes it appear at gm. For example, a ratio of 0.5 halves the text.
                ValueAnimator animatorScale = ValueAnimator.ofFloat(1f, BitmapUtils.getDimension(R.dimen.gm) / BitmapUtils.getDimension(R.dimen.a8));
                animatorScale.setDuration(480).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                animatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        sizeText.setScaleX((float) valueAnimator.getAnimatedValue());
                        sizeText.setScaleY((float) valueAnimator.getAnimatedValue());
                        // Translation follows the animated fraction, so halfway through, both
                        // texts sit at half of titleOffsetY.
                        sizeText.setTranslationY(valueAnimator.getAnimatedFraction() * titleOffsetY);
                        statusText.setTranslationY(valueAnimator.getAnimatedFraction() * titleOffsetY);
                    }
                });

                // Each row slides in from 200 dp to the left; rightStatView starts first,
                // leftStatView 80 ms later, otherRowView 160 ms later, each over 480 ms.
                ValueAnimator a = ValueAnimator.ofFloat(iconOffsetX, 0f);
                a.setDuration(480).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        rightStatView.setTranslationX((float) animation.getAnimatedValue());
                        // Alpha follows the fraction, so the row fades in as it slides.
                        rightStatView.setAlpha(animation.getAnimatedFraction());
                    }
                });
                a.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        rightStatView.setVisibility(View.VISIBLE);
                    }
                });

                ValueAnimator b = ValueAnimator.ofFloat(iconOffsetX, 0f);
                b.setDuration(480).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                b.setStartDelay(80);
                b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        leftStatView.setTranslationX((float) animation.getAnimatedValue());
                        leftStatView.setAlpha(animation.getAnimatedFraction());
                    }
                });
                b.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        leftStatView.setVisibility(View.VISIBLE);
                    }
                });

                ValueAnimator c = ValueAnimator.ofFloat(iconOffsetX, 0f);
                c.setDuration(480).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                c.setStartDelay(160);
                c.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        otherRowView.setTranslationX((float) animation.getAnimatedValue());
                        otherRowView.setAlpha(animation.getAnimatedFraction());
                    }
                });
                c.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        otherRowView.setVisibility(View.VISIBLE);
                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorScale, c, b, a);
                // The click listener is set only after every entrance animation ends; Android's
                // setOnClickListener also makes the view clickable again, undoing the
                // setClickable(false) from onCreate.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                bottomButton.setClickable(false);
                                // The click only flags the button and logs the event; the move to
                                // cleaning comes through the ClickListener set at the top of this
                                // method.
                                bottomButton.finishOnRepeat = true;
                                EventTracker.logEvent("Clean_DetailPage_BtnClean_Clicked");
                            }
                        });
                    }
                });
                set.start();
                EventTracker.logEvent("Clean_DetailAnimation_Viewed");
                EventTracker2.logTopicEvent("topic-1521807683817-103", "detail_view");
            }
        }, 160);
    }

    /**
     * Reverses the detail layout: the three rows slide out to the right, and the size text grows
     * back and returns down. startCleaning runs when the grow-back ends.
     */
    void playCleanTransition() {
        // Goes from the detail scale back to 1, undoing the scale set in showScanDetails.
        final ValueAnimator animatorScale = ValueAnimator.ofFloat(BitmapUtils.getDimension(R.dimen.gm) / BitmapUtils.getDimension(R.dimen.a8), 1f);
        // Because this starts when the row set starts, the 920 ms delay places it after the last
        // row, which finishes at 400 + 360 = 760 ms.
        animatorScale.setDuration(360).setStartDelay(920);
        animatorScale.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        animatorScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator aa) {
                startCleaning();
            }
        });
        animatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                sizeText.setScaleX((float) valueAnimator.getAnimatedValue());
                sizeText.setScaleY((float) valueAnimator.getAnimatedValue());
                // The offset shrinks as the fraction rises, from titleOffsetY at the start to 0 at
                // the end.
                sizeText.setTranslationY((1f - valueAnimator.getAnimatedFraction()) * titleOffsetY);
                statusText.setTranslationY((1f - valueAnimator.getAnimatedFraction()) * titleOffsetY);
            }
        });

        // The rows leave toward +200 dp, the opposite side from where they entered: otherRowView
        // at 0 ms, leftStatView at 200 ms, rightStatView at 400 ms.
        ValueAnimator a = ValueAnimator.ofFloat(0f, -iconOffsetX);
        a.setDuration(360).setStartDelay(400);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                rightStatView.setTranslationX((float) animation.getAnimatedValue());
                rightStatView.setAlpha(1f - animation.getAnimatedFraction());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                rightStatView.setVisibility(View.INVISIBLE);
            }
        });

        ValueAnimator b = ValueAnimator.ofFloat(0f, -iconOffsetX);
        b.setDuration(360).setStartDelay(200);
        b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                leftStatView.setTranslationX((float) animation.getAnimatedValue());
                leftStatView.setAlpha(1f - animation.getAnimatedFraction());
            }
        });
        b.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                leftStatView.setVisibility(View.INVISIBLE);
            }
        });

        ValueAnimator c = ValueAnimator.ofFloat(0f, -iconOffsetX);
        c.setDuration(360).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                otherRowView.setTranslationX((float) animation.getAnimatedValue());
                otherRowView.setAlpha(1f - animation.getAnimatedFraction());
            }
        });
        c.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                otherRowView.setVisibility(View.INVISIBLE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // An interpolator set on an AnimatorSet applies to all its child animators.
        set.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        set.playTogether(c, b, a);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                // Starts the scale animator when the row set starts, so its own start delay counts
                // from the same moment.
                animatorScale.start();
            }
        });
        set.start();
    }

    @Override
    protected final int getActivityThemeResId() {
        // Theme resource for this activity, returned to the base class.
        return R.style.mn;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; releaseResources then stops the animations
        // and the scan listener.
        super.onBackPressed();
        releaseResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds views, builds the initial "0" size text and the tinted icon, then waits for the
        // first layout before fading in and scanning.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f8);

        titleColorSpan = new ForegroundColorSpan(ThemeColors.getThemeColor(this, android.R.attr.textColorPrimary));
        sizeColorSpan = new ForegroundColorSpan(ThemeColors.getThemeColor(this, R.attr.av));

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.fd));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scanCircle = (ScanCircleProgressView) findViewById(R.id.fv);

        bottomButton = (BottomButton) findViewById(R.id.g7);
        // Kept unclickable until the detail animation ends and the click listener is set.
        bottomButton.setClickable(false);

        cacheSizeView = (TextView) findViewById(R.id.g0);
        systemSizeView = (TextView) findViewById(R.id.g3);
        otherSizeView = (TextView) findViewById(R.id.g6);
        sizeText = (TextView) findViewById(R.id.fw);
        statusText = (TextView) findViewById(R.id.fx);
        resultText = (TextView) findViewById(R.id.g9);
        otherRowView = findViewById(R.id.fy);
        leftStatView = findViewById(R.id.g1);
        rightStatView = findViewById(R.id.g4);

        TypedValue typedValue = new TypedValue();
        // Resolves the am theme attribute to a colour and tints the icon bitmap with it.
        getTheme().resolveAttribute(R.attr.am, typedValue, true);
        int color = typedValue.data;
        Bitmap bitmap = BitmapUtils.tint(BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.cs)), color);
        iconView = (ImageView) findViewById(R.id.g8);
        iconView.setImageBitmap(bitmap);

        contentView = findViewById(R.id.status_bar_root);
        // Shows a zero size with the same span layout the animators use, so the text looks the
        // same before the first update.
        FormattedSize fileSize = new FormattedSize(0);
        SpannableString spanStr = new SpannableString(fileSize.value + " " + fileSize.unit);
        spanStr.setSpan(titleColorSpan, fileSize.value.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(sizeColorSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(bigSizeSpan, fileSize.value.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(smallSizeSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeText.setText(spanStr);

        // On API 23 and above, another image and string are swapped in for the g2 and a14 views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ImageView) findViewById(R.id.g2)).setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ny, null));
            ((TextView) findViewById(R.id.a14)).setText(R.string.xy);
        }

        // Waits for the first layout so the views have their sizes and positions before the fade
        // and the scan begin.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                // earlier method name. Removing it on the first call keeps the scan from starting
                // more than once.
                if (Build.VERSION.SDK_INT < 16) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The scan starts only when this fade ends; releaseResources clears this listener.
                contentView.animate().alpha(1f).setDuration(375).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator a) {
                        startScan();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down on destroy as well, for exits that do not pass through the other paths.
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Tears down and finishes for the toolbar Up button; the call still falls through
                // to super for the return value.
                releaseResources();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on every return to the foreground, so a screen that comes back in time can
        // still carry on to cleaning and the result screen.
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }
}
