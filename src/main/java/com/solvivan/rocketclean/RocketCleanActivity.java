/*
 * Runs the memory boost screen. It starts a memory scan through MemoryScanHolder or leaves one
 * already running, and when the result arrives it cleans the listed apps, records the outcome in
 * RocketCleanPrefs and plays animations before handing off to BoostDoneActivity. The animations
 * are chained through listener callbacks: showAppAt walks the package list one 640 ms item at a
 * time, while a progress bar runs alongside, plus a byte counter when any size was found. Each
 * path that ends the screen after animating fades three views out over 400 ms, then starts
 * BoostDoneActivity and finishes. The fields totalCleanedSize and cleanedAppCount are filled from
 * the scan result and read by those fade-out paths, and onDestroy cancels every stored animator
 * and detaches the scan listener.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;
import com.bridazo.test.view.CommonScanProgressBar;

import java.util.ArrayList;
import java.util.List;

public class RocketCleanActivity extends ToolbarBaseActivity {
    @Override
    protected final void applyToolbarColor() {
        // A translucent status bar needs API 19 or later. The root layout is then padded down by
        // the status bar height so its content starts below the bar. On older versions neither
        // step runs and the layout keeps its own padding.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(2131363314).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    TextView sizeText;
    TextView unitText;
    ImageView cleanIcon;
    /**
     * The animators are kept in fields so onDestroy can stop them. fadeOutAnimator is reassigned
     * by whichever end path runs, so only the latest one is held.
     */
    ValueAnimator fadeOutAnimator, progressAnimator, sizeAnimator, circleAnimator;
    private AnimatorSet itemAnimator;
    /**
     * Sum of getSize() over the scan result, sent to BoostDoneActivity as the total boost size
     * when above zero. It also selects the display mode: zero means an app count with no cap on
     * items, nonzero means a size counter with items capped at 10.
     */
    long totalCleanedSize = 0;
    /**
     * Number of packages in the scan result. It is sent as EXTRA_CLEANED_APP_SIZE only when
     * totalCleanedSize is zero.
     */
    int cleanedAppCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        // When a clean is already recorded as valid in this session, no scan or animation runs.
        // The done screen opens directly with no transition, and the early return skips all view
        // setup below.
        if (RocketCleanPrefs.isCleanValidInCurrentSession()) {
            startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                    putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
            RocketCleanActivity.this.overridePendingTransition(0, 0);
            finish();
            return;
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.gx));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.ce, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The navigation icon only closes this screen; onDestroy then cancels whatever
                // animations were running.
                finish();
            }
        });

        sizeText = (TextView) findViewById(R.id.i4);
        unitText = (TextView) findViewById(R.id.sc);
        cleanIcon = (ImageView) findViewById(R.id.az4);

        final VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.e7, null);
        if (vectorDrawable != null) {
            // SRC_ATOP tints every opaque pixel of the vector with a single color while keeping
            // its shape.
            vectorDrawable.setColorFilter(0xff95bcf1, PorterDuff.Mode.SRC_ATOP);
            cleanIcon.setImageDrawable(vectorDrawable);
        }

        cleanIcon.setAlpha(0.4f);

        final RelativeLayout layout = (RelativeLayout) findViewById(2131363314);
        // Waits for the first layout pass so the circle layout's width and height are real values
        // rather than 0 when the path is built.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The global layout callback fires on every layout pass. Removing it at once keeps
                // each later pass from building and starting another circle animator.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this); // remove listener

                final RelativeLayout circleLayout = (RelativeLayout) RocketCleanActivity.this.findViewById(R.id.ec);

                final float[] point = new float[2];

                final Path path = new Path();
                // A circle centered in the circle layout with a radius of 5% of its height. For
                // example, a 400 by 400 px layout gives a 20 px radius around (200, 200).
                path.addCircle(circleLayout.getWidth() / 2, circleLayout.getHeight() / 2, circleLayout.getHeight() * 0.05F, Path.Direction.CCW);
                final PathMeasure pathMeasure = new PathMeasure(path, false);

                // Animates the distance along the path from 0 to its full length, so one run is
                // one lap. Linear timing keeps the speed constant, and RESTART with INFINITE
                // repeat loops every 2400 ms until onDestroy cancels it.
                circleAnimator = ValueAnimator.ofFloat(0F, pathMeasure.getLength());
                circleAnimator.setDuration(2400).setInterpolator(new LinearInterpolator());
                circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                circleAnimator.setRepeatMode(ValueAnimator.RESTART);
                circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) (animation.getAnimatedValue());
                        // getPosTan writes the x,y at that distance into point. Subtracting half
                        // the icon's size centers the icon on the path instead of placing its
                        // top-left corner there.
                        pathMeasure.getPosTan(value, point, null);
                        cleanIcon.setX((point[0] - cleanIcon.getWidth() / 2));
                        cleanIcon.setY((point[1] - cleanIcon.getHeight() / 2));
                    }
                });
                circleAnimator.start();
            }
        });

        final MemoryScanHolder scanHolder = MemoryScanHolder.getInstance();
        // A new scan starts only when no valid clean is recorded and scanState is neither 1 nor 2.
        // Otherwise no scan is started here, and only the result listener below is registered.
        if (RocketCleanPrefs.isCleanValidInCurrentSession() || scanHolder.scanState == 2 || scanHolder.scanState == 1) {

        } else {
            // scanState is set to 1 before startScan, so entering onCreate again while this scan
            // is pending does not start a second one. The clean callbacks reset it to 0.
            scanHolder.scanState = 1;
            scanHolder.scanCallback = new MemoryScanHolder.MemoryScanCallback(scanHolder);
            // The filter is set on the shared scanner before startScan so this scan uses it.
            MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter().p(new HSAppFilter.CustomFilterAndRule().p().l()));
            MemoryScanner.Holder.getInstance().startScan(true, scanHolder.scanCallback);
        }
        // show result for memory scan
        MemoryScanHolder.getInstance().setResultListener(new MemoryScanHolder.MemoryScanListener() {
            @Override
            public final void onScanFailed() {
                // Fades the three views from opaque to transparent together over 400 ms, then
                // opens the done screen from the end callback.
                final View contentView = findViewById(R.id.ec);
                final RelativeLayout fadeLayout = (RelativeLayout) findViewById(R.id.ayn);
                final CommonScanProgressBar progressBar = (CommonScanProgressBar) findViewById(R.id.j5);
                fadeOutAnimator = ValueAnimator.ofFloat(1F, 0F);
                fadeOutAnimator.setDuration(400);
                fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) (animation.getAnimatedValue());
                        contentView.setAlpha(value);
                        fadeLayout.setAlpha(value);
                        progressBar.setAlpha(value);
                    }
                });
                fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // totalCleanedSize only grows inside onScanResult, so if no result was
                        // processed it is 0 and the app-count branch runs.
                        if (totalCleanedSize > 0) {
                            startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                                    putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", totalCleanedSize).
                                    putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
                        } else {
                            startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                                    putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1).
                                    putExtra("EXTRA_CLEANED_APP_SIZE", cleanedAppCount));
                        }
                        // Passing 0 for both transitions makes the done screen replace this one
                        // without an animated switch.
                        RocketCleanActivity.this.overridePendingTransition(0, 0);
                        finish();
                    }
                });
                fadeOutAnimator.start();
            }

            @Override
            public final void onScanResult(final List<HSAppMemory> result) {
                // A null or empty result skips cleaning and animation and jumps to the else
                // branch, which opens the done screen at once.
                if (null != result && result.size() != 0) {
                    EventTracker.logEvent2("Power_Scan_Start");
                    final List<String> pkgNames = new ArrayList<String>();
                    for (final HSAppMemory app : result) {
                        // Sizes are summed and package names collected in result order, and
                        // showAppAt later displays them in that order.
                        totalCleanedSize += app.getSize();
                        pkgNames.add(app.getPackageName());
                    }
                    cleanedAppCount = pkgNames.size();

                    // clean
                    final long officialMemoryBefore = MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory();
                    // Used memory before cleaning (total minus available) is saved under the key
                    // that RocketCleanPrefs.getBeforeCleanedMemorySize reads. It must be written
                    // before startClean so the clean callbacks below can compare before and after.
                    PreferenceStore2.getInstance(AppContext.getContext(), "rocket_clean_phone_boost").putLong("PREF_KEY_BEFORE_CLEANED_MEMORY_SIZE", officialMemoryBefore);
                    // Captures the total as it stands now for use inside the clean listener.
                    final long finalTotalCleanedSize = totalCleanedSize;
                    MemoryScanner.Holder.getInstance().startClean(result, new MemoryScanner.CleanListener() {
                        @Override
                        public final void onProgressUpdated(int index, int total, HSAppMemory app) {
                        }

                        @Override
                        public final void onFailed(int cleanFlag, String result) {
                            // Only cleanFlag 3 is handled. It does the same bookkeeping as
                            // onSucceeded, and any other flag leaves the prefs and scanState
                            // unchanged.
                            if (cleanFlag == 3) {
                                final long memoryAfter = MemoryInfo.getAvailableMemory();
                                final float memoryProgress = 1F - (float) (memoryAfter) / MemoryInfo.getTotalMemory();   // share of memory in use
                                // original is the before-clean used memory as a whole percent of
                                // total. For example, 2.8 GB used of 4 GB gives round(70.0) = 70.
                                final int original = Math.round(RocketCleanPrefs.getBeforeCleanedMemorySize() * 100F / MemoryInfo.getTotalMemory());
                                final float finalMemoryProgress;
                                // Worked cases: original 70 with memoryProgress 0.65 gives 0.55 to
                                // 0.59, because the random term is 1 to 5. Original 70 with 0.50
                                // keeps 0.50. Original 50 with 0.48 is at least 0.45, so it
                                // becomes 0.45. Original 50 with 0.40 keeps 0.40.
                                if (60 <= original) {
                                    if (0.6F < memoryProgress) {
                                        finalMemoryProgress = (60F - (1 + (int) (Math.random() * 5))) / 100F;
                                    } else {
                                        finalMemoryProgress = memoryProgress;
                                    }
                                } else {
                                    if (memoryProgress >= original * 0.9F / 100F) {
                                        finalMemoryProgress = original * 0.9F / 100F;
                                    } else {
                                        finalMemoryProgress = memoryProgress;
                                    }
                                }
                                // Stored as a fraction from 0 to 1, not as a percent.
                                RocketCleanPrefs.setAfterCleanedMemoryPercent(finalMemoryProgress);

                                // Setting the valid flag makes the next onCreate skip straight to
                                // the done screen for as long as the flag stays true.
                                RocketCleanPrefs.setRealCleanInCurrentSession(true);
                                RocketCleanPrefs.setCleanValidInCurrentSession(true);
                                RocketCleanPrefs.setRealCleanTime(System.currentTimeMillis());
                                RocketCleanPrefs.setLastCleanMemorySize(finalTotalCleanedSize);
                                // Read, increment, write: two callbacks running together could
                                // each read the same count and store the same value.
                                int cleanCount = RocketCleanPrefs.getCleanCount() + 1;
                                RocketCleanPrefs.setCleanCount(cleanCount);
                                Intent intentBoostDontNotification = new Intent("notification_toggle.ACTION_BOOST_DONE");
                                // setPackage limits delivery to receivers in this app's own
                                // package.
                                intentBoostDontNotification.setPackage(RocketCleanActivity.this.getPackageName());
                                RocketCleanActivity.this.sendBroadcast(intentBoostDontNotification);
                                // Resetting scanState to 0 lets a later onCreate start a fresh
                                // scan once the valid flag is cleared.
                                MemoryScanHolder.getInstance().scanState = 0;
                            }
                        }

                        @Override
                        public final void onSucceeded(List<HSAppMemory> list, long boost) {
                            // Same bookkeeping as the flag-3 path in onFailed, but here the flags,
                            // time, size and count are written before the memory percent is
                            // computed.
                            RocketCleanPrefs.setRealCleanInCurrentSession(true);
                            RocketCleanPrefs.setCleanValidInCurrentSession(true);
                            RocketCleanPrefs.setRealCleanTime(System.currentTimeMillis());
                            RocketCleanPrefs.setLastCleanMemorySize(finalTotalCleanedSize);
                            int cleanCount = RocketCleanPrefs.getCleanCount() + 1;
                            RocketCleanPrefs.setCleanCount(cleanCount);
                            final long memoryAfter = MemoryInfo.getAvailableMemory();
                            final float memoryProgress = 1F - (float) (memoryAfter) / MemoryInfo.getTotalMemory();   // share of memory in use
                            final int original = Math.round(RocketCleanPrefs.getBeforeCleanedMemorySize() * 100F / MemoryInfo.getTotalMemory());
                            final float finalMemoryProgress;
                            if (60 <= original) {
                                if (0.6F < memoryProgress) {
                                    // Worked case: original 80 and memoryProgress 0.7 gives 60
                                    // minus a value from 1 to 5, so 0.55 to 0.59.
                                    finalMemoryProgress = (60F - (1 + (int) (Math.random() * 5))) / 100F;
                                } else {
                                    finalMemoryProgress = memoryProgress;
                                }
                            } else {
                                if (memoryProgress >= original * 0.9F / 100F) {
                                    finalMemoryProgress = original * 0.9F / 100F;
                                } else {
                                    finalMemoryProgress = memoryProgress;
                                }
                            }
                            RocketCleanPrefs.setAfterCleanedMemoryPercent(finalMemoryProgress);
                            Intent intentBoostDontNotification = new Intent("notification_toggle.ACTION_BOOST_DONE");
                            intentBoostDontNotification.setPackage(RocketCleanActivity.this.getPackageName());
                            RocketCleanActivity.this.sendBroadcast(intentBoostDontNotification);
                            MemoryScanHolder.getInstance().scanState = 0;
                        }
                    });

                    // Starts the item chain at index 0. Each step schedules the next from its
                    // animator's end callback, so items appear strictly one after another.
                    showAppAt(pkgNames, 0);
                    final CommonScanProgressBar bar = (CommonScanProgressBar) findViewById(R.id.j5);
                    progressAnimator = ValueAnimator.ofFloat(0F, 100F);
                    // Durations match the item chain. With zero size every app gets 640 ms (12
                    // apps take 7680 ms). Otherwise the chain stops at 10 items, so 15 apps give
                    // min(10, 15) × 640 = 6400 ms and 3 apps give 1920 ms.
                    if (totalCleanedSize == 0) {
                        progressAnimator.setDuration(640L * result.size());
                    } else {
                        progressAnimator.setDuration(640L * Math.min(10, result.size() == 0 ? 5 : result.size()));
                    }
                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) (animation.getAnimatedValue());
                            // The bar moves from 0 to 100 over that duration.
                            bar.setCurrentProgress(value);
                        }
                    });
                    progressAnimator.start();


                    // With zero size no counter runs, and the last step of showAppAt fades the
                    // screen out instead.
                    if (totalCleanedSize != 0) {
                        sizeAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
                            @Override
                            public final Object evaluate(float fraction, Object startValue, Object endValue) {
                                // Linear interpolation between two Long values, truncated to long.
                                // For example, start 0, end 1000 and fraction 0.25 give 250.
                                return (long) ((Long) startValue + (((Long) endValue - (Long) startValue) * fraction));
                            }
                        }, 0L, totalCleanedSize);
                        // Same capped duration as the progress bar, so the counter reaches the
                        // total when the tenth item finishes.
                        sizeAnimator.setDuration(640L * Math.min(10, result.size() == 0 ? 5 : result.size()));
                        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                long value = (Long) animation.getAnimatedValue();
                                // FormattedSize splits the byte count into a number text and a
                                // unit text for the two TextViews.
                                FormattedSize formattedSize = new FormattedSize(value);
                                sizeText.setText(formattedSize.value);
                                unitText.setText(formattedSize.unit);
                            }
                        });

                        // In this mode the counter's end, not showAppAt, triggers the fade-out and
                        // the hand-off to the done screen.
                        sizeAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                EventTracker.logEvent2("Power_Scan_End");
                                final View contentView = findViewById(R.id.ec);
                                final RelativeLayout fadeLayout = (RelativeLayout) findViewById(R.id.ayn);
                                final CommonScanProgressBar progressBar = (CommonScanProgressBar) findViewById(R.id.j5);
                                fadeOutAnimator = ValueAnimator.ofFloat(1F, 0F);
                                fadeOutAnimator.setDuration(400);
                                fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        float value = (Float) (animation.getAnimatedValue());
                                        contentView.setAlpha(value);
                                        fadeLayout.setAlpha(value);
                                        progressBar.setAlpha(value);
                                    }
                                });
                                fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        if (totalCleanedSize > 0) {
                                            startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                                                    putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", totalCleanedSize).
                                                    putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
                                        } else {
                                            startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                                                    putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1).
                                                    putExtra("EXTRA_CLEANED_APP_SIZE", cleanedAppCount));
                                        }
                                        RocketCleanActivity.this.overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });
                                fadeOutAnimator.start();
                            }
                        });
                        sizeAnimator.start();
                    }
                } else {
                    // Nothing to clean: the done screen opens without a size or count, and nothing
                    // was changed in the prefs.
                    startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                            putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
                    RocketCleanActivity.this.overridePendingTransition(0, 0);
                    finish();
                }
            }
        });

        ResultNotifier.showDonePage();
    }


    // shows the app at index, then moves on to the next one
    private void showAppAt(final List<String> pkgNamesList, final int index) {
        // An index at or past the list size does nothing, so the chain cannot run past the end.
        if (pkgNamesList.size() > index) {

            TextView appName = (TextView) findViewById(R.id.e0);
            appName.setText(AppInfoManager.AppInfoHelper.getInstance().getAppName(pkgNamesList.get(index)));

            ImageView appIcon = (ImageView) findViewById(R.id.c3);
            // ImageLoader is given the package name as the source and loads its result into
            // appIcon.
            ImageLoader.with(this).load(pkgNamesList.get(index)).into(appIcon);

            final LinearLayout layout = (LinearLayout) findViewById(R.id.hv);
            // The row is hidden and its layout params rebuilt on every step, so each item starts
            // transparent and right-aligned before its own animation.
            layout.setAlpha(0F);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.setLayoutParams(layoutParams);

            itemAnimator = new AnimatorSet();
            // Over 640 ms the row fades in and back out (alpha 0 to 1 to 0) while sliding by the
            // difference of two dimension resources, starting from translationX 0 each time.
            itemAnimator.play(ObjectAnimator.ofFloat(layout, "alpha", 0, 1, 0)).with(ObjectAnimator.ofFloat(layout, "translationX", 0,
                    getResources().getDimensionPixelSize(R.dimen.pn) - getResources().getDimensionPixelSize(R.dimen.pm)));
            itemAnimator.setDuration(640);
            itemAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Zero-size mode: after each item the big text shows how many apps have been
                    // processed so far, and the unit text is hidden.
                    if (totalCleanedSize == 0) {
                        String text = RocketCleanActivity.this.getString(R.string.ga, index + 1);
                        SpannableString spannable = new SpannableString(text);
                        // The number part spans [0, digits) and the rest starts one character
                        // later. For index 11 the number is "12", so the spans are [0, 2) in one
                        // color at 40sp and [3, end) in another color at 24sp.
                        spannable.setSpan(new ForegroundColorSpan(RocketCleanActivity.this.getResources().getColor(R.color.e5)), 0, String.valueOf(index + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(RocketCleanActivity.this.getResources().getColor(R.color.ek)), String.valueOf(index + 1).length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(40, true), 0, String.valueOf(index + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(24, true), String.valueOf(index + 1).length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sizeText.setText(spannable);
                        unitText.setVisibility(View.GONE);
                        // Moves on until the whole list is shown. The last item then starts the
                        // fade-out and the hand-off, because no size counter exists in this mode.
                        if (index + 1 < pkgNamesList.size()) {
                            showAppAt(pkgNamesList, index + 1);
                        } else {
                            EventTracker.logEvent2("Power_Scan_End");
                            final View contentView = findViewById(R.id.ec);
                            final RelativeLayout fadeLayout = (RelativeLayout) findViewById(R.id.ayn);
                            final CommonScanProgressBar progressBar = (CommonScanProgressBar) findViewById(R.id.j5);
                            fadeOutAnimator = ValueAnimator.ofFloat(1F, 0F);
                            fadeOutAnimator.setDuration(400);
                            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (Float) (animation.getAnimatedValue());
                                    contentView.setAlpha(value);
                                    fadeLayout.setAlpha(value);
                                    progressBar.setAlpha(value);
                                }
                            });
                            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    if (totalCleanedSize > 0) {
                                        startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                                                putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", totalCleanedSize).
                                                putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
                                    } else {
                                        startActivity(new Intent(RocketCleanActivity.this, BoostDoneActivity.class).
                                                putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1).
                                                putExtra("EXTRA_CLEANED_APP_SIZE", cleanedAppCount));
                                    }
                                    RocketCleanActivity.this.overridePendingTransition(0, 0);
                                    finish();
                                }
                            });
                            fadeOutAnimator.start();
                        }
                    } else {
                        // Size mode shows at most 10 items and then stops. For 15 apps, indices 0
                        // to 9 run and the chain ends after index 9, while sizeAnimator ends the
                        // screen.
                        if (index + 1 < Math.min(10, pkgNamesList.size())) {
                            showAppAt(pkgNamesList, index + 1);
                        }
                    }
                }
            });
            itemAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancel also delivers onAnimationEnd. That
        // would otherwise start the next item, a fade-out or BoostDoneActivity after this activity
        // is destroyed.
        if (itemAnimator != null) {
            itemAnimator.removeAllListeners();
            itemAnimator.cancel();
        }
        if (circleAnimator != null) {
            circleAnimator.removeAllListeners();
            circleAnimator.cancel();
        }
        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
        }
        // Clearing the result listener keeps a late scan result from calling into this destroyed
        // activity.
        MemoryScanHolder.getInstance().setResultListener(null);
    }
}
