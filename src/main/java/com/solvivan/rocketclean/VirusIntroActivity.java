/*
 * Runs the security scan screen. Five quick checks (real-time protection, browser history,
 * clipboard, charging report, app lock) run one after another on the main handler. At the same
 * time, SecurityEngineManager scans apps and reports through ScanProgressListener. Each quick
 * check adds 3 points to progressBase and the app scan supplies up to 85 in progressOfScan, so the
 * bar reaches 5 × 3 + 85 = 100. Once resultsReady (set by the last check) and allScansDone (set by
 * the listener) are both true, animateProgress runs a final animation and navigateToResult opens a
 * result screen.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.common.HSAppFilter;
import com.bridazo.test.module.security.view.SecurityItemProgressBar;
import com.bridazo.test.view.CommonScanProgressBar;

public class VirusIntroActivity extends ToolbarBaseActivity {
    private SecurityEngineManager.ScanListener scanListener;
    private Toolbar toolbar;
    TextView statusTextView;
    private View rootView;
    /**
     * Created on the main thread while the activity is constructed, so posts from the history
     * thread run back on the UI thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Kept apart from mainHandler so the final animation can flush pending progress runs without
     * dropping queued scan steps.
     */
    private Handler animationHandler = new Handler();
    // Progress bars
    private CommonScanProgressBar scanProgressBar;
    private SecurityItemProgressBar realTimeProgressBar;
    SecurityItemProgressBar browsingHistoryProgressBar;
    SecurityItemProgressBar clipboardProgressBar;
    SecurityItemProgressBar chargingProgressBar;
    SecurityItemProgressBar appLockProgressBar;
    SecurityItemProgressBar appScanProgressBar;
    /**
     * The value last drawn on the bar; each new animation starts from it, so the bar continues
     * rather than restarting from 0.
     */
    private int displayedProgress;
    /**
     * Quick-check share of the bar: 3 per check, 15 once all five have run.
     */
    int progressBase;
    /**
     * App-scan share, from 0 to 85, written by ScanProgressListener.
     */
    int progressOfScan;
    private ValueAnimator progressAnimator;
    /**
     * Set by AppLockStep, the last quick check; together with allScansDone it gates the final
     * animation and navigation.
     */
    boolean resultsReady;
    boolean allScansDone;
    /**
     * Navigation at the end of the final animation happens only while resumed; otherwise onResume
     * performs it.
     */
    private boolean resumed;
    /**
     * Set in onDestroy so a result posted later by the history thread is dropped.
     */
    boolean destroyed;
    /**
     * Counts issues found by this run; the stored count is rewritten from it after each hit.
     */
    int issueCount;
    /**
     * Charging-report issues are counted apart from issueCount and stored with their own setter.
     */
    int chargingIssueCount;

    // Runs the next step if present
    private static class OptionalRunnable implements Runnable {
        final VirusIntroActivity activity;
        final Runnable next;

        OptionalRunnable(VirusIntroActivity activity, Runnable next) {
            this.activity = activity;
            this.next = next;
        }

        @Override
        public void run() {
            if (next != null) {
                next.run();
            }
        }
    }

    /**
     * Wrapper posted 1800 ms after the clipboard check; it only runs the charging step it holds.
     */
    private static class ClipboardDelayRunnable implements Runnable {
        final VirusIntroActivity activity;
        final Runnable next;

        ClipboardDelayRunnable(VirusIntroActivity activity, Runnable next) {
            this.activity = activity;
            this.next = next;
        }

        @Override
        public void run() {
            if (next != null) {
                next.run();
            }
        }
    }

    /**
     * The same kind of wrapper for the 1800 ms gap before the app lock step.
     */
    private static class ChargingDelayRunnable implements Runnable {
        final VirusIntroActivity activity;
        final Runnable next;

        ChargingDelayRunnable(VirusIntroActivity activity, Runnable next) {
            this.activity = activity;
            this.next = next;
        }

        @Override
        public void run() {
            if (next != null) {
                next.run();
            }
        }
    }

    // Step 1: browsing history check on a background thread, followed by the clipboard step
    private static class ScanSequence implements Runnable {
        final VirusIntroActivity activity;

        ScanSequence(VirusIntroActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The history query runs on a new thread and its result comes back through
            // mainHandler. The clipboard step receives this sequence so later steps can reach the
            // activity through the chain.
            new Thread(new BrowsingHistoryScanTask(activity, new ClipboardStep(this))).start();
        }
    }

    // Step 2: clipboard check -> after 1800ms -> charging
    private static class ClipboardStep implements Runnable {
        final ScanSequence sequence;

        ClipboardStep(ScanSequence sequence) {
            this.sequence = sequence;
        }

        @Override
        public void run() {
            final VirusIntroActivity activity = sequence.activity;
            // True means no issue: either the clipboard holds no text or the clipboard notice is
            // silenced.
            final boolean clipboardValid = SecurityIssueStore.isClipboardEmpty()
                    || !SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_CLIPBOARD");

            if (!clipboardValid) {
                activity.issueCount++;
                IgnoreListManager.setIssueCount(activity, activity.issueCount);
                SecurityIssueStore.saveScanTime(System.currentTimeMillis());
            }
            // While this run has found nothing, a count stored by an earlier run is reset to 0.
            if (activity.issueCount <= 0) {
                IgnoreListManager.setIssueCount(activity, 0);
            }

            // Each check adds 3 to progressBase whatever its outcome.
            activity.progressBase += 3;
            activity.animateProgress();
            activity.clipboardProgressBar.setState(clipboardValid);
            activity.clipboardProgressBar.restartPending = true;
            activity.mainHandler.postDelayed(new ClipboardDelayRunnable(activity, new ChargingStep(this)), 1800L);
        }
    }

    // Step 3: charging report check -> after 1800ms -> app lock
    private static class ChargingStep implements Runnable {
        final ClipboardStep clipboardStep;

        ChargingStep(ClipboardStep step) {
            this.clipboardStep = step;
        }

        @Override
        public void run() {
            final VirusIntroActivity activity = clipboardStep.sequence.activity;
            // True means no issue: the charging report is on or its notice is silenced.
            final boolean chargingValid = PreferenceSwitchProvider.isChargingReportOn(activity)
                    || !SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_CHARGING_REPORT");

            if (!chargingValid) {
                activity.chargingIssueCount++;
                IgnoreListManager.setChargingIssueCount(activity, activity.chargingIssueCount);
                SecurityIssueStore.saveScanTime(System.currentTimeMillis());
            }
            if (activity.chargingIssueCount <= 0) {
                IgnoreListManager.setChargingIssueCount(activity, 0);
            }

            activity.progressBase += 3;
            activity.animateProgress();
            activity.chargingProgressBar.setState(chargingValid);
            activity.chargingProgressBar.restartPending = true;
            activity.mainHandler.postDelayed(new ChargingDelayRunnable(activity, new AppLockStep(this)), 1800L);
        }
    }

    // Step 4: app lock check, the last of the item checks
    private static class AppLockStep implements Runnable {
        final ChargingStep chargingStep;

        AppLockStep(ChargingStep step) {
            this.chargingStep = step;
        }

        @Override
        public void run() {
            final VirusIntroActivity activity = chargingStep.clipboardStep.sequence.activity;
            // An issue exists in two cases. One is when app lock is off, its recommendation is not
            // ignored, and its notice is shown. The other is when apps are locked, authorization
            // is still needed, and the unauthorized notice is shown.
            final boolean hasLockIssue = (!AppLockPrefs.isAppLockEnabled()
                    && !IgnoreListManager.isAppLockRecommendIgnored(AppContext.getContext())
                    && SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND"))
                    || (AppLockPrefs.getLockedAppCount() > 0 && SystemStateChecker.needsAuthorization()
                    && SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED"));
            final boolean lockValid = !hasLockIssue;

            if (!lockValid) {
                activity.issueCount++;
                IgnoreListManager.setIssueCount(activity, activity.issueCount);
                SecurityIssueStore.saveScanTime(System.currentTimeMillis());
            }
            if (activity.issueCount <= 0) {
                IgnoreListManager.setIssueCount(activity, 0);
            }

            activity.appLockProgressBar.setState(lockValid);
            activity.appLockProgressBar.restartPending = true;
            // resultsReady is set before animateProgress, so if the app scan has already finished,
            // this call takes the final path with no delay.
            activity.resultsReady = true;
            activity.progressBase += 3;
            activity.animateProgress();
        }
    }

    // Task for browsing history scanning (runs in background thread)
    private static class BrowsingHistoryScanTask implements Runnable {
        final VirusIntroActivity activity;
        /**
         * Stays 0 when the history notice is silenced, so that case records no issue.
         */
        int browsingHistoryCount;
        final Runnable callback;

        BrowsingHistoryScanTask(VirusIntroActivity activity, Runnable callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                // A -1 from the query (newer API, no browser, or failure) is not above 0, so it
                // records no issue either, though the stored count keeps the -1.
                browsingHistoryCount = SecurityIssueStore.getChromeHistoryCount();
            }

            activity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.destroyed) {
                        return;
                    }
                    IgnoreListManager.setBrowsingHistoryCount(activity, browsingHistoryCount);
                    if (browsingHistoryCount > 0) {
                        activity.issueCount++;
                        IgnoreListManager.setIssueCount(activity, activity.issueCount);
                        SecurityIssueStore.saveScanTime(System.currentTimeMillis());
                    }
                    if (activity.issueCount <= 0) {
                        IgnoreListManager.setIssueCount(activity, 0);
                    }

                    activity.progressBase += 3;
                    activity.animateProgress();

                    // The row result appears 800 ms after progress moves, and only then does the
                    // clipboard step start.
                    activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (browsingHistoryCount > 0) {
                                activity.browsingHistoryProgressBar.setState(false);
                                activity.browsingHistoryProgressBar.restartPending = true;
                            } else {
                                activity.browsingHistoryProgressBar.setState(true);
                                activity.browsingHistoryProgressBar.restartPending = true;
                            }
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }, 800L);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm);
        rootView = findViewById(R.id.a0t);
        if (Build.VERSION.SDK_INT < 19) {
            rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(getResources().getColor(R.color.ah));
        toolbar.setTitle(getString(R.string.a0u));
        Drawable navIcon = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        navIcon.setColorFilter(getResources().getColor(R.color.ae), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        statusTextView = (TextView) findViewById(R.id.b2p);
        scanProgressBar = (CommonScanProgressBar) findViewById(R.id.b3l);
        realTimeProgressBar = (SecurityItemProgressBar) findViewById(R.id.b1n);
        // Each row's bar animates from now until onDestroy; setState later gives it its result.
        realTimeProgressBar.startAnimation();
        browsingHistoryProgressBar = (SecurityItemProgressBar) findViewById(R.id.k7);
        browsingHistoryProgressBar.startAnimation();
        clipboardProgressBar = (SecurityItemProgressBar) findViewById(R.id.sg);
        clipboardProgressBar.startAnimation();
        chargingProgressBar = (SecurityItemProgressBar) findViewById(R.id.ry);
        chargingProgressBar.startAnimation();
        appLockProgressBar = (SecurityItemProgressBar) findViewById(R.id.i8);
        appLockProgressBar.startAnimation();
        appScanProgressBar = (SecurityItemProgressBar) findViewById(R.id.b75);
        appScanProgressBar.startAnimation();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayedProgress = 0;
        scanProgressBar.setCurrentProgress(displayedProgress);
        ScanSequence scanSequence = new ScanSequence(this);
        // The first quick check runs inline: protection on, or its notice silenced, counts as no
        // issue.
        final boolean isProtected = IgnoreListManager.isRealTimeProtectionOn(this)
                || !SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
        if (!isProtected) {
            issueCount++;
            IgnoreListManager.setIssueCount(this, issueCount);
            SecurityIssueStore.saveScanTime(System.currentTimeMillis());
        }
        // With no issue found yet, this resets any count stored by an earlier run.
        if (issueCount <= 0) {
            IgnoreListManager.setIssueCount(this, 0);
        }
        progressBase += 3;
        animateProgress();
        realTimeProgressBar.setState(isProtected);
        realTimeProgressBar.restartPending = true;
        // The remaining quick checks begin 1800 ms later, while the app scan below starts at once.
        mainHandler.postDelayed(new OptionalRunnable(this, scanSequence), 1800L);
        scanListener = new ScanProgressListener(this);
        // The threat list is emptied before the scan starts, because ScanProgressListener only
        // appends to it.
        SecurityScanResults.getInstance().clearThreatApps();

        SecurityEngineManager securityScanManager = SecurityEngineManager.ScanManagerHolder.getInstance();
        HSAppFilter appFilter = AppFilters.buildAppFilter();
        // A null filter from AppFilters is replaced by a default HSAppFilter, so the manager is
        // never given null here.
        if (appFilter == null) {
            appFilter = new HSAppFilter();
        }
        securityScanManager.appFilter = appFilter;

        SecurityEngineManager.ScanManagerHolder.getInstance().startScan(scanListener);
        ResultNotifier.showDonePage();
        // A flag separate from IgnoreListManager's scan flag; once it is set, the toast 5 seconds
        // in is not shown again.
        if (!SecurityIssueStore.getPrefs().getBoolean("PREF_KEY_HAS_SCANNED", false)) {
            SecurityIssueStore.getPrefs().putBoolean("PREF_KEY_HAS_SCANNED", true);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VirusIntroActivity.this.getApplicationContext(), R.string.a0n, Toast.LENGTH_SHORT).show();
                }
            }, 5000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued steps and delayed runs are dropped; a post that arrives later from the history
        // thread is stopped by the destroyed flag.
        mainHandler.removeCallbacksAndMessages(null);
        destroyed = true;
        // Detaches this listener so the engine stops reporting into a destroyed activity.
        SecurityEngineManager.ScanManagerHolder.getInstance().stopScan(scanListener);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        realTimeProgressBar.stopAnimation();
        browsingHistoryProgressBar.stopAnimation();
        clipboardProgressBar.stopAnimation();
        chargingProgressBar.stopAnimation();
        appLockProgressBar.stopAnimation();
        appScanProgressBar.stopAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Covers the case where the final animation ended while the activity was paused and so
        // skipped navigation.
        navigateToResult();
    }

    final void animateProgress() {
        final boolean shouldAnimateToEnd;
        long delay;
        // The bar runs to its end only once both the quick checks and the app scan are done.
        boolean animateToEnd = allScansDone && resultsReady;
        if (animateToEnd) {
            delay = 0L;
            shouldAnimateToEnd = true;
        } else {
            // Non-final updates start 1200 ms later. Each run cancels whatever animation is
            // playing and starts a fresh 1200 ms one from displayedProgress.
            delay = 1200L;
            shouldAnimateToEnd = false;
        }
        if (animateToEnd) {
            // Pending non-final runs are dropped so none of them can cancel and replace the final
            // animation after it starts.
            animationHandler.removeCallbacksAndMessages(null);
        }

        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressAnimator != null) {
                        progressAnimator.cancel();
                        progressAnimator.removeAllUpdateListeners();
                    }
                    // The target is the sum of both shares; for example, 12 from four quick checks
                    // plus 42 from the app scan gives 54.
                    progressAnimator = ValueAnimator.ofInt(displayedProgress, progressBase + progressOfScan);
                    progressAnimator.setDuration(1200L);
                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            displayedProgress = (int) animation.getAnimatedValue();
                            scanProgressBar.setCurrentProgress(displayedProgress);
                        }
                    });
                    if (shouldAnimateToEnd) {
                        progressAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Waits 600 ms after the bar ends, then navigates only if still
                                // resumed; onResume handles the paused case.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (resumed) {
                                            navigateToResult();
                                        }
                                    }
                                }, 600L);
                            }
                        });
                    }
                    progressAnimator.start();
                }
            }
        }, delay);
    }

    private void navigateToResult() {
        // Called from onResume and from the final animation; does nothing until both flags are
        // set.
        if (allScansDone && resultsReady) {
            // With no stored issues of any kind this opens VirusResultActivity; otherwise it opens
            // ScanResultActivity.
            if (SecurityIssueStore.getTotalIssueCount() <= 0) {
                startActivity(new Intent(this, VirusResultActivity.class));
            } else {
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE",
                        getIntent().getBooleanExtra("EXTRA_IS_SCAN_APP", true) ? 0 : 1);
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN",
                        !IgnoreListManager.hasScanned(this));
                startActivity(intent);
            }
            overridePendingTransition(R.anim.y, R.anim.y);
            // finish() removes the scan screen, so going back does not return to it.
            finish();
        }
    }
}
