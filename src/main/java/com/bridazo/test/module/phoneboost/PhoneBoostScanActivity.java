/*
 * Scans running apps for memory, plays a scan animation over what it found, then cleans those apps
 * and opens BoostResultActivity. onCreate either jumps straight to a fake-clean result when a
 * clean is already valid for this session, or starts a MemoryScanner scan. The scan's success
 * callback fills packageNames and totalSizeMb, which the app-info chain, the clean overlay,
 * cleanAndShowResult and IconFadeResultOpener all read later. After the counter and zoom-out end,
 * checkPowerAuth runs at once if the activity is resumed, or later from onResume through the
 * scanPending flag. It then shows the overlay animation or an AuthAlertDialog, or cleans directly,
 * and each exit to the result screen uses no transition and finishes this activity.
 */
package com.bridazo.test.module.phoneboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.AccessibilityStateChecker;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.AppIconLoader;
import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.RocketCleanPrefs;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.main.BoostResultActivity;
import com.bridazo.test.module.ignorelist.IgnoreListContentProvider;
import com.bridazo.test.module.phoneboost.auth.AuthAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PhoneBoostScanActivity extends ToolbarBaseActivity {

    /**
     * Created with the activity, so it posts to the thread that built the activity; the post-scan
     * zoom is delayed through it by 500 ms.
     */
    Handler   handler      = new Handler();
    TextView  countLabel, progressText;
    ImageView appIcon;
    TextView  appNameText;

    RelativeLayout appInfoLayout, scanLayer;
    RelativeLayout progressLayer;

    /**
     * Starts true so a zoom that ends before the first onResume leaves the auth check to onResume.
     * onPause sets it true and onResume sets it false. While it is true, the app-info chain also
     * stops advancing.
     */
    boolean paused      = true;
    /**
     * Set true when the zoom-out ends and cleared at the top of checkPowerAuth. A finished scan
     * therefore triggers one auth check, either right away or on the next onResume if the activity
     * was paused.
     */
    boolean scanPending = false;

    @Override
    protected final int getActivityThemeResId() {
        return com.solvivan.rocketclean.R.style.dl;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.solvivan.rocketclean.R.layout.bza_phone_boost_scan);

        StatusBarUtils.setStatusBarColor(this, android.support.v4.content.ContextCompat.getColor(this, com.solvivan.rocketclean.R.color.go));

        Toolbar toolbar = (Toolbar) findViewById(com.solvivan.rocketclean.R.id.dk);
        toolbar.setTitle(getResources().getString(com.solvivan.rocketclean.R.string.gx));

        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanLayer = (RelativeLayout) findViewById(com.solvivan.rocketclean.R.id.eb);
        progressText = (TextView) findViewById(com.solvivan.rocketclean.R.id.i6);
        progressLayer = (RelativeLayout) findViewById(com.solvivan.rocketclean.R.id.i5);
        countLabel = (TextView) findViewById(com.solvivan.rocketclean.R.id.i7);
        appInfoLayout = (RelativeLayout) findViewById(com.solvivan.rocketclean.R.id.dy);
        appIcon = (ImageView) findViewById(com.solvivan.rocketclean.R.id.icon);
        appNameText = (TextView) findViewById(com.solvivan.rocketclean.R.id.dz);

        // When a clean is still valid for this session, no scan runs and the fake-clean result
        // opens instead. The return skips everything below, including the notification handling at
        // the end of onCreate.
        if (RocketCleanPrefs.isCleanValidInCurrentSession()) {
            startActivity(new Intent(PhoneBoostScanActivity.this, BoostResultActivity.class)
                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE",
                            "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")
                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));

            // Zero enter and exit animations make the switch to the result screen instant; every
            // path to BoostResultActivity here does the same.
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        // Cleared before a new scan so a stale flag cannot trigger checkPowerAuth from onResume
        // before this scan finishes.
        scanPending = false;
        // The filter is built from the clean filter plus the ignore-list contents and set on the
        // shared scanner before startScan, so this scan runs with it.
        MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter().p(IgnoreListContentProvider.getIgnoreList()));
        // The failure callback leaves at once as a fake clean. The list callback drives the
        // whole scan animation.
        MemoryScanner.Holder.getInstance().startScan(false, new MemoryScanner.CleanListener() {
            @Override
            public final void onProgressUpdated(int processed, int total, HSAppMemory app) {
            }

            @Override
            public final void onFailed(int code, String message) {
                startActivity(new Intent(PhoneBoostScanActivity.this, BoostResultActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE",
                                "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")
                        .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));

                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public final void onSucceeded(final List<HSAppMemory> infoList, long totalSize) {
                // Both fields are reset here, so they always describe the latest successful scan
                // only.
                packageNames = new ArrayList<>();
                totalSizeMb = 0;
                long totalBytes = 0;

                for (final HSAppMemory info : infoList) {

                    // Bytes are summed first and the total is kept as a long in whole megabytes, so
                    // fractions are dropped once. It is turned back into bytes as
                    // totalSizeMb * 1024 * 1024, so a 3 MB total is reported as 3145728 bytes.
                    totalBytes += info.getSize();

                    packageNames.add(info.getPackageName());
                }
                // Worked example: apps of 2621440 and 1048576 bytes sum to 3670016 bytes, which is
                // 3584 KB and then 3 MB, because the half megabyte is dropped by integer division.
                totalSizeMb = totalBytes / 1024 / 1024;

                // With nothing to clean, the scan layer fades out over 500 ms before the
                // fake-clean result opens. Returning here keeps the counter hidden and keeps
                // showAppInfo from being called on an empty list.
                if (packageNames.isEmpty()) {
                    ObjectAnimator scanLayout = ObjectAnimator.ofFloat(scanLayer, "alpha", 1f, 0f);
                    scanLayout.setDuration(500);
                    scanLayout.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            startActivity(new Intent(PhoneBoostScanActivity.this, BoostResultActivity.class)
                                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE",
                                            "ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN")
                                    .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));

                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });
                    scanLayout.start();
                    return;
                }

                // Swaps the scanning view for the counter and progress views before the count-up
                // starts.
                findViewById(com.solvivan.rocketclean.R.id.i8).setVisibility(View.GONE);
                countLabel.setVisibility(View.VISIBLE);
                progressLayer.setVisibility(View.VISIBLE);

                // The counter climbs from 0 to the whole-MB total over 560 ms per app, so 5 apps
                // take 2800 ms. One app-info cycle is a 280 ms fade-in plus a 280 ms fade-out,
                // which also adds up to 560 ms per app.
                ValueAnimator progressUpdater = ValueAnimator.ofFloat(0, totalSizeMb);
                progressUpdater.setDuration(560 * infoList.size());
                progressUpdater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        // The cast truncates, so an animated 2.7 shows as "2", and the final frame
                        // shows totalSizeMb exactly.
                        progressText.setText((int) animatedValue + "");
                    }
                });
                progressUpdater.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        EventTracker.logEvent("Power_Scan_Start");
                        // Index 0 exists here because the empty-list case returned earlier; this
                        // starts the name and icon chain alongside the counter.
                        showAppInfo(0);
                    }

                    @Override
                    public final void onAnimationEnd(final Animator animation) {
                        EventTracker.logEvent("Power_Scan_End");

                        // This delayed step is dropped if onDestroy runs first, because onDestroy
                        // clears all of the handler's callbacks.
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                // Zooming from 1 to 1.14 while fading to transparent: at 1.07 the
                                // alpha is 1 - 0.07/0.14 = 0.5, and at 1.14 it reaches 0.
                                ValueAnimator zoomAnimator = ValueAnimator.ofFloat(1f, 1.14f);
                                zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        float animatedValue = (float) animation.getAnimatedValue();

                                        progressLayer.setScaleX(animatedValue);
                                        progressLayer.setScaleY(animatedValue);
                                        countLabel.setScaleX(animatedValue);
                                        countLabel.setScaleY(animatedValue);

                                        progressLayer.setAlpha(1 - (animatedValue - 1) / 0.14f);
                                        countLabel.setAlpha(1 - (animatedValue - 1) / 0.14f);
                                    }
                                });
                                zoomAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // Recorded before the paused check, so if the activity is
                                        // in the background now, onResume picks up the auth check
                                        // instead.
                                        scanPending = true;

    if (!paused) {
        checkPowerAuth();
    }
                                    }
                                });
                                zoomAnimator.setDuration(360);
                                zoomAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                                zoomAnimator.start();
                            }
                        }, 500);
                    }
                });
                progressUpdater.start();
            }
        });

        // When this launch came from the system notification, that notification is cancelled by
        // its id and the click is logged. onNewIntent repeats this for later intents delivered to
        // this same instance.
        if (getIntent() != null && getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(665251);
            EventTracker.logEvent("Notification_System_Clicked", "Type", "Memory");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(665251);
            EventTracker.logEvent("Notification_System_Clicked", "Type", "Memory");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean ret;
        final int id = menuItem.getItemId();
        // The toolbar's up arrow just closes this screen; no scan result is opened.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(menuItem);
        }

        return ret;
    }

    /**
     * index must be below packageNames.size(). The next index is chained from
     * AppInfoFadeOutListener after this fade-in ends.
     */
    void showAppInfo(int index) {
        // The name and icon are both looked up from the package name at this index.
        appNameText.setText(AppInfoManager.AppInfoHelper.getInstance().getAppName(packageNames.get(index)));
        appIcon.setBackgroundDrawable(AppIconLoader.loadIcon(packageNames.get(index)));

        ObjectAnimator appInfoShow = ObjectAnimator.ofFloat(appInfoLayout, "alpha", 0, 1);
        appInfoShow.setDuration(280);
        // The listener carries the index so that, after the fade-out, it knows which entry comes
        // next.
        appInfoShow.addListener(new AppInfoFadeOutListener(this, index));
        appInfoShow.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Any guide overlay still on screen is dismissed whenever this screen comes back to the
        // front.
        GuideOverlayManager.getInstance().dismiss();

        // Covers the case where the zoom-out finished while the activity was paused.
        if (scanPending) {
            checkPowerAuth();
        }
    }

    final void checkPowerAuth() {
        // Cleared first so a later onResume does not run the check again for the same scan.
        scanPending = false;

        // Below API 16 there is no accessibility check or dialog: the scan layer is hidden and the
        // clean runs directly.
        if (Build.VERSION.SDK_INT < 16) {
            scanLayer.setVisibility(View.INVISIBLE);
            cleanAndShowResult();
        } else {
            if (AccessibilityStateChecker.isEnabled()) {
                showCleanAnimation();
            } else {
                AuthAlertDialog authAlertDialog = new AuthAlertDialog(PhoneBoostScanActivity.this);
                authAlertDialog.listener = new AuthAlertDialog.AuthAlertListener() {

                    @Override
                    public final void onAuthorized() {
                        showCleanAnimation();
                    }

                    @Override
                    public final void onDenied() {
                        // Denial takes the same direct-clean path as old API levels.
                        scanLayer.setVisibility(View.INVISIBLE);
                        cleanAndShowResult();
                    }
                };
                // The dialog's listener must be assigned before it is shown, since its callbacks
                // decide between the overlay and the direct clean.
                showDialog(authAlertDialog);
                EventTracker.logEvent("Power_AuthAlert_Viewed");
            }
        }
    }

    private void showCleanAnimation() {
        // The overlay receives the same package list and whole-MB total that the scan produced.
        CleanAnimationOverlay cleanAnimationOverlay = new CleanAnimationOverlay(PhoneBoostScanActivity.this, packageNames, totalSizeMb);
        EventTracker.logEvent("Power_CleanAni_Viewed");

        // full-screen portrait overlay window (TYPE_PHONE, RGBA_8888), not focusable, keeps the screen on
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = 2002;
        layoutParams.format = 1;
        if (Build.VERSION.SDK_INT >= 18) {
            layoutParams.flags |= 0x1000000;
        }
        layoutParams.flags |= 0x80;
        layoutParams.flags |= 0x28;
        layoutParams.screenOrientation = 1;
        // If adding the window throws SecurityException, state is not set to 0, and the animators
        // below still start on the overlay's listeners.
        try {
            cleanAnimationOverlay.windowManager.addView(cleanAnimationOverlay.overlayView, layoutParams);
            cleanAnimationOverlay.state = 0;
        } catch (SecurityException exception) {
            exception.toString();
        }

        // Two animators start together: the window's show animation runs from 0.3 to 1 over 360
        // ms, and the content animation runs from 0.6 to 1 over 320 ms. ContentEndListener is
        // attached only to the content animation.
        ValueAnimator showAnimator = ValueAnimator.ofFloat(0.3f, 1f);
        showAnimator.setDuration(360);
        showAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        showAnimator.addUpdateListener(new CleanAnimationOverlay.ShowUpdateListener(cleanAnimationOverlay));
        showAnimator.start();

        ValueAnimator contentAnimator = ValueAnimator.ofFloat(0.6f, 1f);
        contentAnimator.setDuration(320);
        contentAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        contentAnimator.addUpdateListener(new CleanAnimationOverlay.ContentUpdateListener(cleanAnimationOverlay));
        contentAnimator.addListener(new CleanAnimationOverlay.ContentEndListener(cleanAnimationOverlay));
        contentAnimator.start();
    }

    /**
     * Null until the first successful scan. It is written only by onSucceeded and read by the
     * app-info chain, the overlay, cleanAndShowResult and IconFadeResultOpener.
     */
    List<String> packageNames;
    /**
     * Whole megabytes, truncated; everything that reports bytes multiplies it back by 1024 * 1024.
     */
    long         totalSizeMb;

    private void cleanAndShowResult() {
        // Each entry carries only a package name, rebuilt from packageNames rather than reusing
        // the scanned HSAppMemory objects.
        List<HSAppMemory> fakeCleanlist = new ArrayList<>();

        for (String packageName : packageNames) {
            HSAppMemory memory = new HSAppMemory(packageName);
            fakeCleanlist.add(memory);
        }

        // The startActivity call below comes right after startClean returns, not from its
        // callbacks, so the result screen opens whether or not the clean succeeds.
        MemoryScanner.Holder.getInstance().startClean(fakeCleanlist, new MemoryScanner.CleanListener() {
            @Override
            public final void onStarted() {
            }

            @Override
            public final void onSucceeded(List<HSAppMemory> fakeCleanedList, long cleanedByte) {
                // Marks this session's clean as valid, which is what makes the next onCreate take
                // the fake-clean branch. The stored size is in bytes, so a 12 MB total is stored
                // as 12582912, and the clean count goes up by one.
                RocketCleanPrefs.setRealCleanInCurrentSession(true);
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
                RocketCleanPrefs.setRealCleanTime(System.currentTimeMillis());
                RocketCleanPrefs.setLastCleanMemorySize(totalSizeMb * 1024 * 1024);
                RocketCleanPrefs.setCleanCount(RocketCleanPrefs.getCleanCount() + 1);
            }

            @Override
            public final void onFailed(int errCode, String errMsg) {
            }

            @Override
            public final void onProgressUpdated(int total, int completed, HSAppMemory appMemory) {
            }
        });

        // The real-clean result gets the byte total computed from truncated megabytes, not the
        // scanner's cleanedByte value.
        startActivity(new Intent(PhoneBoostScanActivity.this, BoostResultActivity.class)
                .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE",
                        "ENTER_BOOST_RESULT_TYPE_REAL_CLEAN")
                .putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", totalSizeMb * 1024 * 1024)
                .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));

        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Ends each 280 ms fade-in with a 280 ms fade-out, then shows the next entry if the activity
     * is not paused and another entry remains. With 3 names it shows indices 0, 1 and 2, then
     * stops because 3 > 3 is false. A pause ends the chain, and onResume does not restart it.
     */
    static final class AppInfoFadeOutListener extends AnimatorListenerAdapter {
        final PhoneBoostScanActivity activity;
        final int                    index;

        AppInfoFadeOutListener(PhoneBoostScanActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            ObjectAnimator appInfoHide = ObjectAnimator.ofFloat(this.activity.appInfoLayout, "alpha", new float[]{1, 0});
            appInfoHide.setDuration(280);
            appInfoHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    if (!activity.paused && activity.packageNames.size() > index + 1) {
                        activity.showAppInfo(index + 1);
                    }
                }
            });
            appInfoHide.start();
        }
    }

    /**
     * A Runnable that fades the given icon out over 170 ms, then opens the real-clean result with
     * totalSizeMb converted to bytes and finishes the activity without a transition.
     */
    static final class IconFadeResultOpener implements Runnable {
        final PhoneBoostScanActivity activity;
        final ImageView              view;

        IconFadeResultOpener(PhoneBoostScanActivity activity, ImageView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void run() {
            ObjectAnimator appIconHide = ObjectAnimator.ofFloat(view, "alpha", new float[]{1, 0});
            appIconHide.setDuration(170);
            appIconHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    activity.startActivity(new Intent(activity, BoostResultActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE",
                                    "ENTER_BOOST_RESULT_TYPE_REAL_CLEAN")
                            .putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", activity.totalSizeMb * 1024 * 1024)
                            .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 1));

                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            });
            appIconHide.start();
        }
    }
}
