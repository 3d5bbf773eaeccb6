/*
 * Runs the security scan screen: it starts an app scan through the shared scan engine, animates
 * progress, and then opens the result page. The engine's listener updates the score text, counts
 * threats against a config white list and the enabled virus types, and runs the device issue
 * checks once. Those checks drive the two reveal badges and move the background between the safe
 * and risk colors. isStarted and shouldOpenResult link the scan callbacks to the lifecycle, so the
 * result page opens only while the activity is started, or later in onStart.
 */
package com.bridazo.test.module.security;

import com.solvivan.rocketclean.AppContext;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.AppLockHelper;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.IgnoreListManager;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.ScanResultActivity;
import com.solvivan.rocketclean.SecurityEngineManager;
import com.solvivan.rocketclean.SecurityIssueStore;
import com.solvivan.rocketclean.SecurityScanResults;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.SystemStateChecker;
import com.bridazo.test.module.security.view.OffsetRotationUpdateListener;
import com.bridazo.test.module.security.view.RotatePointsView;
import com.bridazo.test.module.security.view.SecurityScanView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SecurityScanActivity extends ToolbarBaseActivity {
    SecurityScanView scanView;
    /**
     * True between onStart and onStop; it gates the reveal animations and opening the result page
     * from the fade-out.
     */
    boolean isStarted;
    View contentView;
    Toolbar toolbar;
    private View backgroundView;
    /**
     * Color the background shows now; the color animator updates it on every frame, so a new
     * animation starts from the color actually on screen.
     */
    private int currentBgColor;
    private ValueAnimator bgColorAnimator;
    private ImageView primaryIcon;
    private ImageView secondaryIcon;
    private ImageView primaryCheck;
    private ImageView secondaryCheck;
    private RotatePointsView primaryRotatePoints;
    private RotatePointsView secondaryRotatePoints;
    private View primaryContainer;
    private View secondaryContainer;
    TextView appNameText;
    TextView summaryText;
    private TextView statusText;
    private TextView scoreText;
    LinearLayout listLayout;
    ImageView leftIcon, rightIcon;
    private PowerManager.WakeLock wakeLock;
    private ValueAnimator scoreAnimator;

    /**
     * Levels 10, 20 and 100 pick the risk color and any other level picks the safe color, so
     * animateBackgroundColor(0) means safe. Nothing happens when the target equals the current
     * color; otherwise a running animation is cancelled and a 375 ms fade starts from the current
     * color.
     */
    private void animateBackgroundColor(int securityStatus) {
        int targetBgColor;
        switch (securityStatus) {
            case 10:
            case 20:
            case 100:
                targetBgColor = getResources().getColor(R.color.bzb_security_risk);
                break;
            default:
                targetBgColor = getResources().getColor(R.color.bzb_security_safe);
                break;
        }
        if (currentBgColor != targetBgColor) {
            if (bgColorAnimator != null && bgColorAnimator.isRunning()) {
                bgColorAnimator.cancel();
            }
            bgColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentBgColor, targetBgColor);
            bgColorAnimator.setDuration(375);
            bgColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentBgColor = (int) animation.getAnimatedValue();
                    backgroundView.setBackgroundColor(currentBgColor);
                }
            });
            bgColorAnimator.start();
        }
    }

    /**
     * Shows the check for one badge: true uses the primary (app lock) views and false uses the
     * secondary (security) views. Nothing runs while the activity is stopped.
     */
    private void animateReveal(final boolean isRight) {
        if (isStarted) {
            final View revealContainer = isRight ? primaryContainer : secondaryContainer;
            final ImageView targetIcon = isRight ? primaryIcon : secondaryIcon;
            final View checkMark = isRight ? primaryCheck : secondaryCheck;
            final RotatePointsView rotatePoints = isRight ? primaryRotatePoints : secondaryRotatePoints;
            // Final radius covers 90% of the width. For a 200 px wide container that is 200 * 0.9
            // / 2 = 90 px, grown from a 2 px start.
            float revealRadius = revealContainer.getWidth() * 0.9f / 2;
            revealContainer.setBackgroundColor(Color.TRANSPARENT);
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(revealContainer, revealContainer
                    .getWidth() / 2, revealContainer.getHeight() - revealContainer.getHeight() / 2,
                    2, revealRadius);

            revealAnimator.setDuration(375).setInterpolator(new LinearInterpolator());
            revealAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rotatePoints.stopRotate();
                    rotatePoints.setVisibility(View.INVISIBLE);
                    checkMark.setVisibility(View.VISIBLE);
                    revealContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            });

            // Bounce scales the icon 1 to 1.2 and back to 1 over 375 ms, starting 125 ms after the
            // reveal.
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(targetIcon, "scaleX", 1, 1.2f, 1);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(targetIcon, "scaleY", 1, 1.2f, 1);
            AnimatorSet bounceAnimator = new AnimatorSet();
            bounceAnimator
                    .setDuration(375)
                    .setInterpolator(new FastOutSlowInInterpolator());
            bounceAnimator.setStartDelay(125);
            bounceAnimator.playTogether(scaleAnimatorX, scaleAnimatorY);
            AnimatorSet animatorSet = new AnimatorSet();
            // The container is only made visible when the combined set starts, so it does not show
            // fully before the reveal begins.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    revealContainer.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.playTogether(revealAnimator, bounceAnimator);
            animatorSet.start();
        }

    }

    /**
     * Counts the score text from the last shown value to the target over 300 ms, for example from
     * 40 up to 55. The previous animator is cancelled and its listener removed, so it can no
     * longer write displayedScore.
     */
    final void animateScore(final int score) {
        if (scoreAnimator != null) {
            scoreAnimator.cancel();
            scoreAnimator.removeAllUpdateListeners();
        }
        scoreAnimator = ValueAnimator.ofInt(displayedScore, score);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                displayedScore = (int) animation.getAnimatedValue();
                scoreText.setText("" + displayedScore);
            }
        });

        scoreAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scoreAnimator.setDuration(300).start();
    }

    ValueAnimator pulseAnimator;

    /**
     * Main-thread handler used for the history result and the first-scan toast; onStop clears
     * everything still queued on it.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_security_scan);
        // With a translucent status bar, the bar view grows by the status bar height and is padded
        // by the same amount, so its content sits below the system bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup statusBar = (ViewGroup)findViewById(R.id.dk);
            ViewGroup.LayoutParams statusBarParams = statusBar.getLayoutParams();
            statusBarParams.height += StatusBarUtils.getStatusBarHeight(this);
            statusBar.setLayoutParams(statusBarParams);
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        backgroundView = findViewById(R.id.a0r);
        // Before KitKat the background view is drawn with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            backgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Sets the first background color from the stored issue level. Any level not listed leaves
        // currentBgColor at its field default and does not set the background here.
        int securityStatus = SecurityIssueStore.getSecurityIssueLevel();
        switch (securityStatus) {
            case 0:
                currentBgColor = getResources().getColor(R.color.bzb_security_safe);
                backgroundView.setBackgroundColor(currentBgColor);
                break;
            case 10:
            case 20:
            case 100:
                currentBgColor = getResources().getColor(R.color.bzb_security_risk);
                backgroundView.setBackgroundColor(currentBgColor);
                break;
            default:
                break;
        }
        scanView = (SecurityScanView) findViewById(R.id.a3d);

        scanView.scaleX = 1.1f;
        scanView.scaleY = 1.1f;
        scanView.ringAlpha = 0;
        scanView.glowEdgeColor = scanView.glowEndColor;

        // After the scan view finishes, the scan view, content and list fade from 1 to 0 over 375
        // ms, and the scan view is then reset.
        scanView.setListener(new SecurityScanView.ScanFinishedListener() {
            @Override
            public void onScanFinished() {
                ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1, 0).setDuration(375);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        scanView.setAlpha(value);
                        contentView.setAlpha(value);
                        listLayout.setAlpha(value);
                    }
                });
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scanView.stopAnimations();
                        // Put the scan view back into its initial state
                        SecurityScanView view = scanView;
                        view.setTouchable(true);
                        view.resetState();
                        view.invalidate();
                        // If the activity is stopped at this point, the result page is not opened
                        // here; onStart opens it later because the scan callbacks set
                        // shouldOpenResult before finishing the scan view.
                        if (isStarted) {
                            openResultPage();
                            finish();
                        }
                    }
                });
                fadeAnimator.start();
            }
        });

        // The scan view animations start 300 ms after creation. The rotation animator runs 0 to
        // 360 over 72 s, linearly and forever, until stopAnimations.
        scanView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SecurityScanView view = scanView;
                // running keeps the scan animation from being started twice.
                if (!view.running) {
                    view.running = true;
                    view.finishRequested = false;
                    view.startRotation();
                    view.scanAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
                    view.scanAnimator.addUpdateListener(new OffsetRotationUpdateListener(view));
                    view.scanAnimator.setDuration(72000);
                    view.scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    view.scanAnimator.setInterpolator(new LinearInterpolator());
                    view.scanAnimator.start();
                    view.startSweep(true);
                    view.startCounterRotation();
                }
            }
        }, 300);


        toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(getResources().getColor(R.color.gq));
        toolbar.setTitle(getString(R.string.a0h));
        // The navigation icon is tinted with the same color as the title.
        Drawable navigationDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        navigationDrawable.setColorFilter(getResources().getColor(R.color.gq), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationDrawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        leftIcon = (ImageView) findViewById(R.id.a3p);
        rightIcon = (ImageView) findViewById(R.id.a3h);

        primaryIcon = (ImageView) findViewById(R.id.a3s);
        secondaryIcon = (ImageView) findViewById(R.id.a3k);

        primaryCheck = (ImageView) findViewById(R.id.a3r);
        secondaryCheck = (ImageView) findViewById(R.id.a3j);

        primaryRotatePoints = (RotatePointsView) findViewById(R.id.a3o);
        secondaryRotatePoints = (RotatePointsView) findViewById(R.id.a3g);

        // Each drawable is copied and mutated before the white filter is applied, so the tint
        // applies to these copies and not to the state shared with other users of the resource.
        Drawable drawableAppLock = getResources().getDrawable(R.drawable.bzb_ic_app_lock).getConstantState().newDrawable().mutate();
        Drawable drawableSecurity = getResources().getDrawable(R.drawable.bzb_ic_security).getConstantState().newDrawable().mutate();
        drawableAppLock.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        drawableSecurity.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        primaryIcon.setImageDrawable(drawableAppLock);
        secondaryIcon.setImageDrawable(drawableSecurity);

        primaryContainer = findViewById(R.id.a3q);
        secondaryContainer = findViewById(R.id.a3i);

        contentView = findViewById(R.id.a3e);
        appNameText = (TextView) findViewById(R.id.a13);
        summaryText = (TextView) findViewById(R.id.a3u);

        statusText = (TextView) findViewById(R.id.a3m);
        // Both texts start at a count of 0 until the checks and the scan fill them in.
        statusText.setText(String.format(Locale.ENGLISH, getString(R.string.a06), 0));
        summaryText.setText(String.format(Locale.ENGLISH, getString(R.string.a08), 0));

        listLayout = (LinearLayout) findViewById(R.id.a3b);
        scoreText = (TextView) findViewById(R.id.a3c);

        // Entry animation: the content slides up from 100 px and fades in together with the
        // toolbar. At fraction 0.5 the content is at 50 px with alpha 0.5.
        toolbar.setAlpha(0);
        contentView.setTranslationY(100);
        contentView.setAlpha(0);
        ValueAnimator revealAnimator = ValueAnimator.ofFloat(0, 1);
        revealAnimator.setDuration(375).setStartDelay(100);
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                contentView.setTranslationY((1 - fraction) * 100);
                contentView.setAlpha(fraction);
                toolbar.setAlpha(fraction);
            }
        });
        revealAnimator.setInterpolator(new FastOutSlowInInterpolator());
        revealAnimator.start();

        primaryRotatePoints.startRotate();
        secondaryRotatePoints.startRotate();

        Analytics.logEvent("Security_ScanningAnimation_Started");

        // Pulses the two side icons' alpha 0.7, 0.24, 0.7 every 800 ms until the scan ends or
        // fails, or the activity is destroyed.
        pulseAnimator = ValueAnimator.ofFloat(0.7f, 0.24f, 0.7f);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftIcon.setAlpha((float) animation.getAnimatedValue());
                rightIcon.setAlpha((float) animation.getAnimatedValue());
            }
        });
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(800).start();


        // Resets the per-scan state. Premium status sets skipAppCheck, which bypasses both the
        // white list and the virus type filter.
        shouldOpenResult = false;
        isIssueCheckDone = false;
        foundCount = 0;
        skipAppCheck = AppLockHelper.isPremium(this);

        issueCount = 0;
        scannedCount = 0;

        lastIssueIndex = 0;

        // The browsing history is counted off the main thread
        new Thread(new Runnable() {

            int historyCount;

            @Override
            public void run() {
                // The history count is only read when its notice may be shown; otherwise
                // historyCount stays 0 and nothing is posted.
                if (SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    historyCount = SecurityIssueStore.getChromeHistoryCount();
                }
                if (historyCount > 0) {
                    // A non-zero count is applied on the main thread unless the activity is
                    // finishing. lastIssueIndex keeps the count so runIssueChecks can count
                    // history as one issue. A post still pending at onStop is removed along with
                    // the handler's other messages.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                IgnoreListManager.setBrowsingHistoryCount(AppContext.getContext(), historyCount);
                                issueCount++;
                                lastIssueIndex = historyCount;
                            }
                        }
                    });
                }
            }
        }).start();

        // Engine callbacks for this activity. The same instance is handed to stopScan in
        // onDestroy.
        scanListener = new SecurityEngineManager.ScanListener() {
            int totalCount = 0;

            @Override
            public void onScanStarted(int total) {
                // A new scan empties the shared threat list and keeps the total for the progress
                // percentage.
                SecurityScanResults.getInstance().threatApps.clear();
                totalCount = total;
            }

            @Override
            public void onScanFinished(List<HSSecurityInfo> appList) {
                shouldOpenResult = true;
                IgnoreListManager.setTotalAppCount(AppContext.getContext(), totalCount);
                if (!isIssueCheckDone) {
                    runIssueChecks();
                }
                if (foundCount == 0 && IgnoreListManager.getIssueCount(AppContext.getContext()) <= 0 && IgnoreListManager.getRiskCount(AppContext.getContext()) <= 0) {
                    animateBackgroundColor(0);
                }
                animateReveal(true);
                animateScore(100);
                appNameText.animate().alpha(0).setDuration(225).start();
                if (pulseAnimator != null && pulseAnimator.isRunning()) {
                    pulseAnimator.cancel();
                }
                SecurityIssueStore.saveScanTime(System.currentTimeMillis());
                IgnoreListManager.setHasScanned(SecurityScanActivity.this, true);
                scanView.finishScan();
            }

            @Override
            public void onScanFailed(int resultCode, String message) {
                shouldOpenResult = true;
                animateScore(100);
                scanView.finishScan();
                if (pulseAnimator != null && pulseAnimator.isRunning()) {
                    pulseAnimator.cancel();
                }
            }

            @Override
            public void onScanProgress(int progress, HSSecurityInfo appInfo) {
                appNameText.setText(appInfo.getAppName() + ": " + appInfo.getPackageName());
                // Integer percentage of apps scanned, for example progress 30 of 120 gives 25.
                // Values of 100 are not shown here, so only the finish callback shows the full
                // score.
                int scanScore = progress * 100 / totalCount;
                if (scanScore < 100) {
                    animateScore(scanScore);
                }
                // The device issue checks run once, on the first progress update at or above 10%,
                // and their outcome seeds found.
                boolean found = scanScore >= 10 && !isIssueCheckDone ? runIssueChecks() : false;

                // Apps on the white list never count as risks
                boolean inWhiteList = false;
                // White list matching ignores case and is skipped entirely for premium users.
                if (!skipAppCheck && whiteList != null) {
                    for (String packageName : whiteList) {
                        if (packageName.equalsIgnoreCase(appInfo.getPackageName())) {
                            inWhiteList = true;
                            break;
                        }
                    }
                }
                boolean isVirus = false;
                // Apps whose danger level is 0 are never counted. With skipAppCheck any other value
                // is a risk; otherwise the virus type must match an enabled virus type, ignoring case.
                if (!inWhiteList && appInfo.getDangerLevel() != 0) {
                    if (skipAppCheck) {
                        isVirus = true;
                    } else if (enabledVirusTypes != null) {
                        for (String virusType : enabledVirusTypes) {
                            if (appInfo.getVirusType().equalsIgnoreCase(virusType)) {
                                isVirus = true;
                                break;
                            }
                        }
                    }
                }

                if (isVirus) {
                    // The count text uses the singular string for one threat and the plural string
                    // for two or more. Each threat is also recorded in the ignore list manager and
                    // the shared results.
                    foundCount++;
                    if (foundCount <= 1) {
                        summaryText.setText(String.format(Locale.ENGLISH, getString(R.string.a08), foundCount));
                    } else {
                        summaryText.setText(String.format(Locale.ENGLISH, getString(R.string.a09), foundCount));
                    }
                    SecurityIssueStore.saveScanTime(System.currentTimeMillis());
                    IgnoreListManager.addThreatPackage(AppContext.getContext(), appInfo.getPackageName());
                    SecurityScanResults.getInstance().threatApps.add(appInfo);
                    found = true;
                }
                // Only the first threat switches the background to the risk color. Later threats
                // leave foundCount above 1, so the call is skipped.
                if (foundCount == 1 && found) {
                    animateBackgroundColor(20);
                }
            }
        };
        SecurityEngineManager scanner = SecurityEngineManager.ScanManagerHolder.getInstance();
        HSAppFilter appFilter = AppFilters.buildAppFilter();
        // When no filter is configured, an empty filter is used so the engine always has one.
        scanner.appFilter = appFilter == null ? new HSAppFilter() : appFilter;
        // The listener registered here is passed to stopScan in onDestroy with the same instance.
        SecurityEngineManager.ScanManagerHolder.getInstance().startScan(scanListener);
        ResultNotifier.showDonePage();
        // The first-scan toast is queued 5 s later, but the flag is saved at once. If the activity
        // stops before then, the toast is removed and is not queued on later scans.
        if (!SecurityIssueStore.getPrefs().getBoolean("PREF_KEY_HAS_SCANNED", false)) {
            SecurityIssueStore.getPrefs().putBoolean("PREF_KEY_HAS_SCANNED", true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SecurityScanActivity.this, R.string.a0a, Toast.LENGTH_SHORT).show();
                }
            }, 5000);
        }

        // The white list and enabled virus types are read after the scan has been started. Only
        // virus types whose config value is true are added.
        whiteList = (List<String>) ConfigReader.getList("Application", "Modules", "Security", "WhiteList");
        for (Map.Entry entry : ConfigReader.getMap("Application", "Modules", "Security", "VirusType").entrySet()) {
            if ((Boolean) entry.getValue()) {
                ((List) enabledVirusTypes).add(entry.getKey());
            }
        }
    }

    /**
     * Number of device issues found by runIssueChecks, which resets it on each run.
     */
    int issueCount;
    /**
     * Browsing history count from the background thread; a value above 0 makes history count as
     * one issue.
     */
    int lastIssueIndex;

    List<String> enabledVirusTypes = new ArrayList<>();
    List<String> whiteList = new ArrayList<>();

    /**
     * Score currently on screen; animateScore starts from it and its listener keeps it up to date.
     */
    private int displayedScore = 0;
    /**
     * Threats found in this scan; 1 triggers the risk color, and the count picks the singular or
     * plural summary text.
     */
    int foundCount = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same listener passed to startScan and stops the pulse, the rotating
        // points and the scan view animations.
        SecurityEngineManager.ScanManagerHolder.getInstance().stopScan(scanListener);
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        super.onDestroy();
        if (primaryRotatePoints != null) {
            primaryRotatePoints.stopRotate();
        }
        if (secondaryRotatePoints != null) {
            secondaryRotatePoints.stopRotate();
        }
        scanView.stopAnimations();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new wake lock is created and acquired on each resume and released in onPause, so the
        // screen's lock is held only while the activity is resumed.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(536870922,
                "SecurityScanFilesActivity");
        wakeLock.acquire();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        // If the scan ended while the activity was stopped, the result page opens as soon as it is
        // visible again.
        if (shouldOpenResult) {
            openResultPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
        // Drops the pending toast and any history update not yet applied.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Set by the finish and failure callbacks to show that the result page may be opened.
     */
    boolean shouldOpenResult = false;

    /**
     * Passes virus type 0 when the launching intent asks for an app scan (the default) and 1
     * otherwise, plus whether no scan has been recorded yet. It then replaces this activity with
     * the result page.
     */
    final void openResultPage() {
        Intent intent = new Intent(this, ScanResultActivity.class);
        final boolean sIsScaningApps = getIntent().getBooleanExtra("EXTRA_IS_SCAN_APP", true);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", sIsScaningApps ? 0 : 1);
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !IgnoreListManager.hasScanned(AppContext.getContext()));
        startActivity(intent);
        overridePendingTransition(R.anim.y, R.anim.y);
        finish();
    }

    /**
     * Ensures runIssueChecks runs at most once per scan, from progress or from the finish
     * callback.
     */
    boolean isIssueCheckDone = false;
    boolean skipAppCheck;
    private int scannedCount;

    /**
     * Counts device issues one point per check, up to four: browsing history, app lock, a
     * non-empty clipboard, and real-time protection turned off. Each check counts only if its
     * notice may still be shown. For example, history plus a non-empty clipboard gives 2. It
     * stores the count, reveals the security badge either way, turns the background to the risk
     * color when the count is above zero, and returns whether any issue was found.
     */
    final boolean runIssueChecks() {
        issueCount = lastIssueIndex > 0 ? 1 : 0;

        // The app lock issue counts once if either the lock is off and its recommendation was not
        // ignored, or apps are locked but authorization is needed.
        boolean showLockLevelWarning = (!AppLockPrefs.isAppLockEnabled() && !IgnoreListManager
                .isAppLockRecommendIgnored(AppContext.getContext()) && SecurityIssueStore.shouldShowNotice
                ("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND")) || (AppLockPrefs.getLockedAppCount() > 0 && SystemStateChecker.needsAuthorization() && SecurityIssueStore.shouldShowNotice
                ("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED"));
        if (showLockLevelWarning) {
            issueCount++;
        }
        if (!SecurityIssueStore.isClipboardEmpty() && SecurityIssueStore.shouldShowNotice(
                "SECURITY_ISSUE_TYPE_CLIPBOARD")) {
            issueCount++;
        }

        if (!IgnoreListManager.isRealTimeProtectionOn(SecurityScanActivity.this) && SecurityIssueStore.shouldShowNotice("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION")) {
            issueCount++;
        }

        isIssueCheckDone = true;
        IgnoreListManager.setScannedAppCount(AppContext.getContext(), scannedCount);
        boolean result = true;
        if (issueCount > 0) {
            IgnoreListManager.setIssueCount(AppContext.getContext(), issueCount);
            statusText.setText(String.format(Locale.ENGLISH, getString(R.string.a06), issueCount));
            animateReveal(false);
            animateBackgroundColor(20);
        } else {
            IgnoreListManager.setIssueCount(AppContext.getContext(), 0);
            animateReveal(false);
            result = false;
        }
        return result;
    }

    /**
     * Created in onCreate and kept so onDestroy can pass the same instance to stopScan.
     */
    private SecurityEngineManager.ScanListener scanListener;
}
