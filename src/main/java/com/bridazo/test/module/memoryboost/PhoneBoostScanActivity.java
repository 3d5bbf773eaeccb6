/*
 * Runs the phone boost scan screen. It scans running apps, counts their megabytes up while cycling
 * through their icons and names, pulses the counter away, then starts the clean and hands over to
 * BoostResultActivity. Three cases skip straight to the result page marked as a fake clean: a
 * clean that is still valid in this session, a failed scan, and a scan that finds no apps. The
 * animation chain ends by setting pendingClean, and the boost runs at once only while the screen
 * is resumed; otherwise onResume runs it. isPaused, pendingClean and pendingPulse are shared
 * between the animator callbacks and the lifecycle methods for this purpose.
 */
package com.bridazo.test.module.memoryboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ResultNotifier;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.solvivan.rocketclean.MemoryScanner;
import com.tormerio.device.common.HSAppFilter;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.RocketCleanPrefs;
import com.bridazo.test.main.BoostResultActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneBoostScanActivity extends ToolbarBaseActivity {
    RelativeLayout appInfoLayout;
    ImageView appIconView;
    TextView appNameText;
    RelativeLayout scanCircle;
    TextView scanCountText;
    TextView scanUnitText;
    RelativeLayout scanContainer;
    Handler handler = new Handler();
    /**
     * Starts true, so callbacks that arrive before the first onResume start neither the app cycle
     * nor the clean; onPause and onResume flip it.
     */
    boolean isPaused = true;
    /**
     * Set when the pulse animation ends; startBoost clears it, and onResume runs the boost if it
     * is still set.
     */
    boolean pendingClean = false;
    /**
     * The pulse waiting on the handler, or null. onResume posts it again if onPause removed it.
     */
    Runnable pendingPulse = null;
    /**
     * Total of the scanned sizes in whole megabytes, rounded down. It drives the count animation
     * and is multiplied back to bytes for the result page and the stored clean size.
     */
    long totalSizeMb = 0;
    /**
     * Packages from the last successful scan, in the order the scan listed them; showAppAt cycles
     * through them, and startBoost rebuilds the clean list from them.
     */
    final List<String> packageNames = new ArrayList<>();

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mp;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bza_memory_boost_scan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getResources().getString(R.string.gx));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanContainer = (RelativeLayout) findViewById(R.id.ec);
        scanCountText = (TextView) findViewById(R.id.i4);
        scanCircle = (RelativeLayout) findViewById(R.id.i3);
        scanUnitText = (TextView) findViewById(R.id.i5);
        appInfoLayout = (RelativeLayout) findViewById(R.id.dz);
        appIconView = (ImageView) findViewById(R.id.icon);
        appNameText = (TextView) findViewById(R.id.e0);
        ResultNotifier.showDonePage();
        // Boosted a moment ago: skip the scan and show the result page right away
        if (RocketCleanPrefs.isCleanValidInCurrentSession()) {
            startActivity(new Intent(this, BoostResultActivity.class)
                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE", "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")
                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
            overridePendingTransition(0, 0);
            // The return stops the scan setup below, so only the result page remains.
            finish();
            return;
        }
        pendingClean = false;
        // The full filter is set on the shared scanner right before startScan, so this scan does
        // not use a filter that another screen left there, such as the clean filter.
        MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildFullFilter());
        MemoryScanner.Holder.getInstance().startScan(false, new MemoryScanner.CleanListener() {
            @Override
            public final void onProgressUpdated(int processed, int total, HSAppMemory app) {
            }
            @Override
            public final void onFailed(int i, String str) {
                // A failed scan is shown as a fake clean, so the user still lands on the result
                // page.
                PhoneBoostScanActivity.this.startActivity(new Intent(PhoneBoostScanActivity.this, BoostResultActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE", "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")
                        .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
                PhoneBoostScanActivity.this.overridePendingTransition(0, 0);
                PhoneBoostScanActivity.this.finish();
            }

            @Override
            public final void onSucceeded(List<HSAppMemory> list, long j) {
                // Both totals are reset before summing, so a repeated success callback replaces
                // the list instead of adding to it.
                packageNames.clear();
                totalSizeMb = 0;
                long totalBytes = 0;
                for (HSAppMemory hSAppMemory : list) {
                    // Bytes are summed first and the total is truncated to whole MB once. For example,
                    // 1572864 and 3040870 bytes count as 4613734 bytes, i.e. 4 MB.
                    totalBytes += hSAppMemory.getSize();
                    packageNames.add(hSAppMemory.getPackageName());
                }
                totalSizeMb = totalBytes / 1024 / 1024;
                // When no apps are found, the container fades out over 500 ms and the screen then
                // moves to the fake-clean result.
                if (packageNames.isEmpty()) {
                    ObjectAnimator duration = ObjectAnimator.ofFloat(scanContainer, "alpha", 1.0f, 0.0f).setDuration(500);
                    duration.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            PhoneBoostScanActivity.this.startActivity(new Intent(PhoneBoostScanActivity.this, BoostResultActivity.class)
                                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE", "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")
                                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
                            PhoneBoostScanActivity.this.overridePendingTransition(0, 0);
                            PhoneBoostScanActivity.this.finish();
                        }
                    });
                    duration.start();
                } else {
                    findViewById(R.id.i6).setVisibility(View.GONE);
                    scanUnitText.setVisibility(View.VISIBLE);
                    scanCircle.setVisibility(View.VISIBLE);
                    // The count runs 560 ms per app, which matches showAppAt's 280 ms fade in plus
                    // 280 ms fade out. With 5 apps and 4 MB, the number climbs from 0 to 4 over
                    // 2800 ms while the five apps are shown one after another.
                    ValueAnimator duration2 = ValueAnimator.ofFloat(0.0f, (float) totalSizeMb).setDuration(packageNames.size() * 560);
                    duration2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            TextView textView = scanCountText;
                            StringBuilder sb = new StringBuilder();
                            // The animated float is cut to a whole number, so 3.8 displays as 3.
                            sb.append((int) ((Float) valueAnimator.getAnimatedValue()).floatValue());
                            textView.setText(sb.toString());
                        }
                    });
                    duration2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animator) {
                            EventTracker.logEvent("Power_Scan_End");
                            // The pulse starts 500 ms after the count ends. onPause removes
                            // handler callbacks, and onResume posts a removed pulse again.
                            pendingPulse =
                                    new Runnable() {
                                        @Override // java.lang.Runnable
                                        public final void run() {
                                            // Cleared first, so onResume never posts again a pulse
                                            // that has already run.
                                            pendingPulse = null;
                                            // Pulse the counter out before starting the real clean
                                            ValueAnimator duration3 = ValueAnimator.ofFloat(1.0f, 1.14f).setDuration(360L);
                                            duration3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                                                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                                                    scanCircle.setScaleX(floatValue);
                                                    scanCircle.setScaleY(floatValue);
                                                    scanUnitText.setScaleX(floatValue);
                                                    scanUnitText.setScaleY(floatValue);
                                                    // Alpha falls linearly as the scale grows over 360
                                                    // ms: at scale 1.07 it is 1 - 0.07/0.14 = 0.5, and
                                                    // at 1.14 it reaches 0.
                                                    scanCircle.setAlpha(1.0f - ((floatValue - 1.0f) / 0.14f));
                                                    scanUnitText.setAlpha(1.0f - ((floatValue - 1.0f) / 0.14f));
                                                }
                                            });
                                            duration3.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationEnd(Animator animator2) {
                                                    // The flag is set even while paused, so onResume can
                                                    // start the boost later instead of dropping it.
                                                    pendingClean = true;
                                                    if (!isPaused) {
                                                        PhoneBoostScanActivity.this.startBoost();
                                                    }
                                                }
                                            });
                                            duration3.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                                            duration3.start();
                                        }
                                    };
                            PhoneBoostScanActivity.this.handler.postDelayed(pendingPulse, 500);
                        }

                        @Override
                        public final void onAnimationStart(Animator animator) {
                            // While paused, the start event is not logged and the app cycle never
                            // begins, though the count animation itself still runs.
                            if (!isPaused) {
                                EventTracker.logEvent("Power_Scan_Start");
                                PhoneBoostScanActivity.this.showAppAt(0);
                            }
                        }
                    });
                    duration2.start();
                }
            }
        });
    }

    final void startBoost() {
        // Clearing the flag first keeps onResume from calling startBoost a second time.
        pendingClean = false;
        scanContainer.setVisibility(View.INVISIBLE);
        List<HSAppMemory> list = new ArrayList<>();
        for (String next : packageNames) {
            // The clean list is rebuilt from package names alone, so the scanned sizes are not
            // carried into it.
            list.add(new HSAppMemory(next));
        }
        MemoryScanner.Holder.getInstance().startClean(list, new MemoryScanner.CleanListener() {
            @Override
            public final void onStarted() {
            }

            @Override
            public final void onSucceeded(List<HSAppMemory> list2, long j) {
                // On success these flags mark a real clean that is still valid. A later onCreate
                // in the same session therefore skips to the fake-clean result, and the
                // session-end broadcast records the end time.
                RocketCleanPrefs.setRealCleanInCurrentSession(true);
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
                RocketCleanPrefs.setRealCleanTime(System.currentTimeMillis());
                // The stored size is the megabyte total converted back to bytes, so 4613734
                // scanned bytes become 4 MB and are stored as 4194304.
                RocketCleanPrefs.setLastCleanMemorySize(totalSizeMb * 1024 * 1024);
                RocketCleanPrefs.setCleanCount(RocketCleanPrefs.getCleanCount() + 1);
                // The done broadcast is limited to this app's own package.
                Intent intent = new Intent("notification_toggle_ACTION_BOOST_DONE");
                intent.setPackage(AppContext.getContext().getPackageName());
                sendBroadcast(intent);
            }

            @Override
            public final void onProgressUpdated(int i, int i2, HSAppMemory hSAppMemory) {
            }

            @Override
            public final void onFailed(int i, String str) {
            }
        });

        // The result page opens as soon as startClean returns, without waiting for its callbacks.
        // It reports the same megabyte-rounded byte total.
        startActivity(new Intent(this, BoostResultActivity.class)
                .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE", "ENTER_BOOST_RESULT_TYPE_REAL_CLEAN")
                .putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", totalSizeMb * 1024 * 1024)
                .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Fades the app at the given position in and out, then moves on to the next one.
     */
    private void showAppAt(final int i) {
        // i must be a valid index; the scan path calls this with 0 only when packageNames is
        // non-empty.
        appNameText.setText(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(packageNames.get(i)));
        ImageLoader.with(this).load(packageNames.get(i)).into(appIconView);
        ObjectAnimator duration = ObjectAnimator.ofFloat(appInfoLayout, "alpha", 0.0f, 1.0f).setDuration(280L);
        duration.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                ObjectAnimator duration2 = ObjectAnimator.ofFloat(appInfoLayout, "alpha", 1.0f, 0.0f).setDuration(280L);
                duration2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator2) {
                        // The cycle stops after the last app or once the screen is paused, and
                        // nothing shown here restarts it on resume.
                        if (!isPaused && packageNames.size() > i + 1) {
                            showAppAt(i + 1);
                        }
                    }
                });
                duration2.start();
            }
        });
        duration.start();
    }

    @Override
    protected final void applyToolbarColor() {
        // From API 19 the status bar is made translucent and fully transparent, and the view is
        // padded by the status bar's height so its content starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0);
            findViewById(R.id.x_).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = true;
        // The one item id handled here closes the screen; all other items go to the superclass.
        if (menuItem.getItemId() == 16908332) {
            finish();
        } else {
            z = super.onOptionsItemSelected(menuItem);
        }
        return z;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Passing null removes every callback and message on this handler, including a waiting
        // pulse, which onResume posts again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        GuideOverlayManager.getInstance().dismiss();
        // Runs a boost that became due while the screen was paused.
        if (pendingClean) {
            startBoost();
        }
        if (pendingPulse != null) {
            // Removing the pulse first keeps a single copy queued, and the post restarts its full
            // 500 ms delay.
            handler.removeCallbacks(pendingPulse);
            handler.postDelayed(pendingPulse, 500);
        }
    }
}
