/*
 * Draws a lock screen over another app and lets the user through only after the stored pattern or
 * PIN is entered. The target app's label, package and color come from the AppLockProcessor
 * singleton on every resume, and setupLockView then either builds the pattern/PIN screen or a
 * disguise cover that leads back into it. A correct entry waits 200 ms, reports the unlock to the
 * processor and sends the task to the back. A wrong entry animates the screen and can reveal a
 * camera surface once the intruder threshold is reached. Toolbar actions run only after an
 * IdentifyView check. Ads are placed in the presentation area and released in onStop and
 * onDestroy, while the processor's disguiseScreen field points at this instance from onCreate
 * until its own onDestroy.
 */
package com.solvivan.rocketclean;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.lockscreen.PresentationPanelArea;
import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

/**
 * Lock screen activity. setupLockView uses rootView, titleText, topIcon and toggleMenuItem without
 * null checks, so onCreate must have found them before the first onResume.
 */
public class LockAppActivity extends LocalizedActivity {

    /**
     * Owns the overflow menu and its popup. topIcon opens the popup and onStop dismisses it.
     */
    private ToolbarMenuHelper toolbar;
    /**
     * Tapping it opens the toolbar popup. setupLockView resets its drawable on every pass through
     * the lock branch.
     */
    private AppCompatImageView topIcon;

    private TextView titleText;

    /**
     * Its alpha follows the pager: 0 on page 0, the scroll ratio while leaving page 0, and 1 on
     * any other page.
     */
    ViewGroup adsContainer;
    /**
     * Looked up only in the lock branch of setupLockView. A wrong entry animates it when the pager
     * is not on page 0.
     */
    ViewGroup contentContainer;
    /**
     * Holds the disguise cover. It is set visible on each disguise pass and hidden in onStop.
     */
    FrameLayout disguiseContainer;
    private AppCompatImageView lockImage;
    private View rootView;

    /**
     * Opened in onCreate with a fixed store name. Here it only keeps the unlock-screen show
     * counter.
     */
    private PreferenceStore2 prefs;

    private String appName;
    /**
     * Built only when the processor reports a pending relock choice, and dismissed in onStop.
     */
    Dialog confirmDialog;
    /**
     * The one-time prompt shown after a correct entry. Its button performs the unlock, and onStop
     * dismisses it.
     */
    Dialog exitDialog;
    /**
     * Loaded on the first wrong entry and then shared by the pattern and PIN paths. Its end
     * listener clears the PIN indicator, even after a wrong pattern.
     */
    Animation slideInAnimation;
    /**
     * Created with the activity on the thread that constructs it, and used to post the delayed
     * unlock.
     */
    Handler handler = new Handler();
    /**
     * Counts wrong entries since the last onResume. It is compared with equality, so with a
     * threshold of 3 the camera surface appears on the third miss only, not the fourth.
     */
    int intruderCount;
    /**
     * Copied from the processor's screenLockedAppMode on resume. Every overlay close puts this
     * color back on the status bar.
     */
    int backgroundColor;
    String packageName; // Package name of the locked app.
    /**
     * True from onResume until onStop or moveTaskToBack. showNormalAdIfNeeded does nothing while
     * it is false.
     */
    public boolean resumed;
    /**
     * Toggles hiding of the pattern path. It is shown only in pattern mode, and its title is
     * swapped to match the stored setting.
     */
    private MenuItem toggleMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first lets the processor reach this screen. onDestroy clears the field only
        // if it still points here, so a newer instance stays registered.
        AppLockProcessor.getInstance().disguiseScreen = this;
        setContentView(R.layout.f9);

        rootView = findViewById(R.id.a18);

        prefs = PreferenceStore2.open(this, "optimizer_app_lock_work");

        // The helper wraps the toolbar view. Its menu is inflated here, and the toggle item is
        // kept so later code can change its title and visibility.
        toolbar = new ToolbarMenuHelper(this, findViewById(R.id.a1e));
        Menu menu = toolbar.menu;
        toolbar.getMenuInflater().inflate(R.menu.i, menu);
        toggleMenuItem = menu.findItem(R.id.att);

        // The single return at the end makes every click count as handled, including ids that
        // match no case.
        toolbar.menuItemListener = new ToolbarMenuHelper.ToolbarMenuItemListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Opens settings as a new task with the outside-launch extra, but only after
                    // the identity overlay reports success.
                    case R.id.atu:
                        // Pop up identity window first.
                        EventTracker.logEvent2("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                        // Kept until the identity overlay calls onSuccess. onCancel skips it.
                        final Runnable successAction1 = new Runnable() {
                            @Override
                            public void run() {
                                // Launch settings activity.
                                Intent i = new Intent(LockAppActivity.this, AppLockSettingsActivity.class)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        };

                        // A ViewStub is no longer found by id once inflated, so the overlay is
                        // built on the first use only. Later uses reuse identifyContainer and
                        // identifyView. The same steps repeat for the other identity flows.
                        ViewStub stub = (ViewStub) findViewById(R.id.b71);
                        if (stub != null) {
                            stub.inflate();

                            identifyContainer = (FrameLayout) findViewById(R.id.a1l);
                            // Inflated without a parent and then added to the container by hand.
                            identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.jw, null);
                            identifyContainer.addView(identifyView);
                        }

                        // Replacing the listener each time makes onSuccess run the action of the
                        // latest request rather than an earlier one.
                        identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                            @Override
                            public void onSuccess() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                successAction1.run();
                            }

                            @Override
                            public void onCancel() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                            }
                        });

                        // Resets the overlay's state before it becomes visible again.
                        identifyView.refreshState();
                        identifyContainer.setVisibility(View.VISIBLE);
                        // The status bar takes the overlay color while it is shown. Both callbacks
                        // and the Back key restore backgroundColor.
                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.ht));
                        break;
                    case R.id.atv: // Don't lock this app.
                        // Pop up identity window first.
                        final Runnable successAction2 = new Runnable() {
                            @Override
                            public void run() {
                                // After identity succeeds, removes the package from the locked
                                // set, sends this task back and shows a toast.
                                AppLockPrefs.removeLockedApp(packageName);
                                LockAppActivity.this.moveTaskToBack(true);
                                ToastUtils.show(getString(R.string.lx));
                            }
                        };

                        stub = (ViewStub) findViewById(R.id.b71);
                        if (stub != null) {
                            stub.inflate();

                            identifyContainer = (FrameLayout) findViewById(R.id.a1l);
                            identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.jw, null);
                            identifyContainer.addView(identifyView);
                        }

                        identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                            @Override
                            public void onSuccess() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                successAction2.run();
                            }

                            @Override
                            public void onCancel() {
                                identifyContainer.setVisibility(View.GONE);
                                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                            }
                        });

                        identifyView.refreshState();
                        identifyContainer.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.ht));
                        EventTracker.logEvent2("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                        break;
                    // Forgot-password entry point. The screen that opens depends on the stored
                    // type, whether the feature is supported, whether a reset method is set, and
                    // whether an account was found.
                    case R.id.ats:
                        // Fetched before the switch. When it is null, the guide screen opens
                        // instead of the reset screen.
                        Account account = AccountHelper.getGoogleAccount();
                        int type = AppLockPrefs.getForgotPasswordType();
                        // Types -1 and 1 fall back to the unlock activity with the hint-dialog
                        // extra when the reset path is unavailable. Type 3 does nothing in that
                        // case. Any other type shows a dialog whose single button only dismisses
                        // it.
                        switch (type) {
                            case -1:
                            case 1:
                                if (FeatureSupport.isSupported() && AppLockPrefs.isResetMethodSet()) {
                                    if (account == null) {
                                        startActivity(new Intent(LockAppActivity.this, AppLockGuideActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    } else {
                                        startActivity(new Intent(LockAppActivity.this, ResetMethodActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    }
                                } else {
                                    startActivity(new Intent(LockAppActivity.this, AppLockUnlockActivity2.class)
                                            .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                                break;
                            case 3:
                                if (FeatureSupport.isSupported() && AppLockPrefs.isResetMethodSet()) {
                                    if (account == null) {
                                        startActivity(new Intent(LockAppActivity.this, AppLockGuideActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    } else {
                                        startActivity(new Intent(LockAppActivity.this, ResetMethodActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    }
                                }
                                break;
                            default:
                                showDialog(new BaseDialog.AlertDialogBuilder(LockAppActivity.this)
                                        .setTitle(getString(R.string.t2))
                                        .setMessage(getString(R.string.t1))
                                        .setPositiveButton(getResources().getString(R.string.y5), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create());
                                break;
                        }
                        // Logged once after any of the branches above.
                        EventTracker.logEventWithParamArray("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "Out"});
                        break;

                    // Flips the stored path-hidden setting and sets the title to the same mapping
                    // setupLockView uses: m7 when not hidden, mw when hidden. patternView may be
                    // null if only the disguise cover has been built.
                    case R.id.att:
                        if (AppLockPrefs.isPathHidden()) {
                            toggleMenuItem.setTitle(R.string.m7);
                            AppLockPrefs.setPathHidden(false);

                            if (patternView != null)
                                patternView.setPathHide(false);
                        } else {
                            AppLockPrefs.setPathHidden(true);
                            toggleMenuItem.setTitle(R.string.mw);

                            if (patternView != null)
                                patternView.setPathHide(true);
                        }
                        break;
                }
                return true;
            }
        };

        topIcon = (AppCompatImageView) findViewById(R.id.a1d);
        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a popup window for an activity that is already finishing can fail, so
                // the tap is ignored then.
                if (!isFinishing()) {
                    toolbar.popup.show();
                }
            }
        });

        adsContainer = (ViewGroup) findViewById(R.id.a1a);

        titleText = (TextView) findViewById(R.id.a1b);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (snapSurface != null) {
            snapSurface.releaseCamera();
        }

        if (presentationArea != null) {
            presentationArea.refreshAds();
        }
        releasePresentation();
        AppLockProcessor processor = AppLockProcessor.getInstance();
        if (this == processor.disguiseScreen) {
            processor.disguiseScreen = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (identifyContainer != null && identifyContainer.getVisibility() == View.VISIBLE) {
                identifyContainer.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                return true;
            }

            // Start home activity.
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts home only if some activity resolves the intent, which avoids an
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // Debug builds rethrow so the failure shows. Other builds only print the stack
                    // trace.
                    if (AppContext.debug) throw e;
                    e.printStackTrace();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        AppLockProcessor.getInstance().activityFinished = true;
        resumed = true;
        // Each showing starts a fresh wrong-entry count, so the intruder threshold is counted per
        // showing.
        intruderCount = 0;

        // All four values are read on every resume, so each showing uses whatever lock type and
        // target are current then.
        lockMode = AppLockPrefs.getLockType();
        appName = AppLockProcessor.getInstance().lockedAppLabel;
        packageName = AppLockProcessor.getInstance().screenLockedApp;
        backgroundColor = AppLockProcessor.getInstance().screenLockedAppMode;

        titleText.setText(appName);

        setupLockView();

        // Bumps a persistent counter. The default is 0, so the first showing stores 1, and a
        // stored 4 becomes 5.
        prefs.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT",
                prefs.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0) + 1);

        EventTracker.logEventWithFlag("App_Started", true);
        // The parameters record accessibility state, network state, the number of locked apps and
        // the SDK level for this showing.
        EventTracker.logEventWithFlagAndParams("AppLock_PageUnlock_OnOtherApps_Viewed", true,
                new String[]{
                        "Format", "Activity",
                        "WithAccessibility", AccessibilityStateChecker.isEnabled() ? "Yes" : "No",
                        "NetworkStatus", NetworkUtils.isNetworkConnected() ? "Yes" : "No",
                        "LockedCount", String.valueOf(AppLockPrefs.getLockedAppCount()),
                        "OSVersion", Build.VERSION.SDK_INT + "",
                });
        Analytics.logEvent("AppLock_PageUnlock_OnOtherApps_Viewed");

        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // Reset so the next resume may place an ad again.
        adShown = false;

        if (toolbar != null) {
            toolbar.popup.dismiss();
        }
        if (presentationArea != null) {
            presentationArea.reportAdViewedTime();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // 广告
        if (adLoader != null) {
            // The loader reference is cleared after release so a later stop does not release it a
            // second time.
            adLoader.release();
            adLoader = null;
        }
        if (pendingAd != null) {
            pendingAd.release();
        }
        if (identifyContainer != null) {
            identifyContainer.setVisibility(View.GONE);
        }
        if (disguiseContainer != null) {
            disguiseContainer.setVisibility(View.GONE);
        }
    }

    /* ================================ AD ================================*/
    private boolean adShown;
    /**
     * The pending ad taken from the manager by loadPendingAd. onStop releases it.
     */
    private PresentationAdManager.PendingAd pendingAd;
    /**
     * Released and set to null in onStop.
     */
    private InterstitialAdItem adLoader;

    /**
     * Takes the manager's pending ad, if any. Type 2 is shown as a native ad when the presentation
     * area exists, type 1 is kept without being shown, and any other type is released and dropped.
     */
    private void loadPendingAd() {
        PresentationAdManager.PendingAd pendingAd = PresentationAdManager.getInstance().getPendingAd();
        if (pendingAd != null) {
            this.pendingAd = pendingAd;
            switch (this.pendingAd.type) {
                case 1:

                    break;
                case 2:
                    if (this.presentationArea != null) {
                        this.presentationArea.showNativeAd(pendingAd.ad);
                    }
                    break;
                default:
                    this.pendingAd.release();
                    this.pendingAd = null;
                    break;
            }
        }
    }

    /**
     * Does nothing while the presentation area has not been inflated, for example while only the
     * disguise cover has been built.
     */
    private void showAd(NativeAdWrapper ad) {
        if (presentationArea != null) {
            presentationArea.showNativeAd(ad);
        }
    }

    /**
     * Empties the presentation area's ad adapter. onDestroy calls it after refreshAds.
     */
    public final void releasePresentation() {
        if (presentationArea != null) {
            presentationArea.adsAdapter.clearAds();
        }
    }

    // Shows the normal ad while the screen is visible and no ad has been shown yet.
    public final void showNormalAdIfNeeded() {
        // Sensitive packages are skipped. adShown is set only when an ad was actually returned, so
        // a later call can try again.
        if (resumed && !adShown && !PresentationAdManager.getInstance().isSensitive(packageName)) {
            NativeAdWrapper item = PresentationAdManager.getInstance().getNormalAd();
            if (item != null) {
                showAd(item);
                adShown = true;
            }
        }
    }

    /* ================================ LockView ================================*/
    private boolean lockViewsInflated, presentationInflated;

    /**
     * Camera surface used for intruder photos. It hides itself after a photo or an error, and
     * onDestroy releases the camera.
     */
    SnapSurfaceView snapSurface;
    /**
     * Shows the entered PIN digits. Its finished callback checks the whole code.
     */
    PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    /**
     * May be null until the lock branch has inflated it. The menu handler checks for that.
     */
    LockPatternView patternView;

    /**
     * Null until the first identity flow inflates it. onKeyDown and onStop check it before use.
     */
    FrameLayout identifyContainer;
    IdentifyView identifyView;
    private DisguiseAppView disguiseView;

    /**
     * Pager that shows the app icon and name and carries the ads. It exists only after the lock
     * branch has inflated its stub.
     */
    PresentationPanelArea presentationArea;

    /**
     * Read on every resume. 101 and 102 pick pattern or PIN, and any other value leaves the
     * visibility of both views unchanged.
     */
    private int lockMode;

    /**
     * Picks the screen from the processor's nextUnlockCode. 803 builds and shows the real lock
     * screen, 801 shows the disguise cover, whose slide success calls this method again, and other
     * codes draw nothing. The three ad chances are reported on every call.
     */
    final void setupLockView() {
        InterstitialCounter.recordChance("AppLock");
        NativeAdManagerWrapper.reportFrontChance("AppLockerNative");
        AdPlacementManager.reportFrontChance("AppLockerExpress");
        switch (AppLockProcessor.getInstance().nextUnlockCode()) {
            case 803:
                // Guarded by a flag so the view lookups and listeners are set up only once per
                // instance, not on every resume.
                if (!lockViewsInflated) {
                    snapSurface = (SnapSurfaceView) findViewById(R.id.a17);
                    // Either outcome hides the surface again, so it is visible only while a
                    // capture is in progress.
                    snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
                        @Override
                        public void onPhotoTaken() {
                            if (snapSurface != null) {
                                snapSurface.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onPhotoError() {
                            if (snapSurface != null) {
                                snapSurface.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    contentContainer = (ViewGroup) findViewById(R.id.a1c);

                    lockImage = (AppCompatImageView) findViewById(R.id.hu);

                    ViewStub stub = (ViewStub) findViewById(R.id.b72);
                    if (stub != null) {
                        stub.inflate();

                        presentationArea = (PresentationPanelArea) findViewById(
                                R.id.a1g);
                        presentationArea.setFocusable(false);
                        // Fades adsContainer with the pager. For example, scrolling from page 0
                        // with a ratio of 0.4 gives an alpha of 0.4, and selecting page 1 gives 1.
                        presentationArea.init(this, new PresentationPanelArea.PageChangeListener() {
                            @Override
                            public void onPageSelected(int page) {
                                if (page == 0) {
                                    adsContainer.setAlpha(0.0f);
                                } else {
                                    adsContainer.setAlpha(1.0f);
                                }
                            }

                            @Override
                            public void onPageScrolled(int page, float ratio) {
                                if (page == 0) {
                                    adsContainer.setAlpha(ratio);
                                } else {
                                    adsContainer.setAlpha(1.0f);
                                }
                            }
                        }, true);
                    }

                    lockViewsInflated = true;
                }

                // Inflate pattern or pin code view.
                if (!presentationInflated) {
                    ViewStub stub = (ViewStub) findViewById(R.id.b6y);
                    if (stub != null) {
                        stub.inflate();

                        patternView = (LockPatternView) findViewById(R.id.a1i);
                        pinIndicator = (PINIndicatorView) findViewById(R.id.a1j);
                        pinKeyboard = (PINKeyboardView) findViewById(R.id.a1k);

                        // An alpha of 179 of 255 draws the pattern line in white at about 70%
                        // opacity.
                        patternView.setLineColor(Color.argb(179, 255, 255, 255));
                        patternView.setGestureFinishListener(new LockPatternView.OnPatternCompleteListener() {
                            @Override
                            public void onPatternComplete(String codes) {
                                // The entered pattern string must equal the stored one exactly.
                                if (codes.equals(AppLockPrefs.getPattern())) {
                                    patternView.setDisplayMode(2);
                                    // The 200 ms delay keeps the match state on screen before the
                                    // unlock runs.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // With the exit prompt enabled, the counter is raised
                                            // first. A count of 1 after that raise shows the
                                            // dialog and unlocks only from its button, and any
                                            // other count unlocks at once. For example, 0 goes to
                                            // 1 and shows the dialog, while 1 goes to 2 and
                                            // unlocks directly.
                                            if (AppLockPrefs.isExitPromptEnabled()) {
                                                AppLockPrefs.incrementExitPrompt();
                                                if (AppLockPrefs.getExitPromptCount() == 1) {
                                                    exitDialog = new AlertDialog.Builder(LockAppActivity.this)
                                                            .setTitle(R.string.r_)
                                                            .setMessage(R.string.r9)
                                                            .setPositiveButton(R.string.y5, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    exitDialog.dismiss();
                                                                    // The processor is told of the unlock before the
                                                                    // task moves back.
                                                                    AppLockProcessor.getInstance().onAppUnlocked(packageName);
                                                                    LockAppActivity.this.moveTaskToBack(true);
                                                                }
                                                            })
                                                            .create();
                                                    showDialog(exitDialog);
                                                } else {
                                                    AppLockProcessor.getInstance().onAppUnlocked(packageName);
                                                    LockAppActivity.this.moveTaskToBack(true);
                                                }

                                                // Returns so the shared unlock below does not run a
                                                // second time.
                                                return;
                                            }

                                            AppLockProcessor.getInstance().onAppUnlocked(packageName);
                                            LockAppActivity.this.moveTaskToBack(true);
                                        }
                                    }, 200);

                                    EventTracker.logEventWithParamArray("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{
                                            "InputResult", "Right"
                                    });
                                } else {
                                    patternView.setDisplayMode(3);
                                    // Created once with a listener that clears the PIN digits when
                                    // it ends. The same object is reused for every later wrong
                                    // entry.
                                    if (slideInAnimation == null) {
                                        slideInAnimation = AnimationUtils.loadAnimation(LockAppActivity.this, R.anim.an);
                                        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    if (pinIndicator != null) {
                                                        pinIndicator.reset();
                                                    }
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                    }
                                    // On pager page 0 only the header animates. On other pages
                                    // both containers animate.
                                    if (presentationArea.getAdsPagerCurrentItem() == 0) {
                                        presentationArea.startHeaderAnimation(slideInAnimation);
                                    } else {
                                        adsContainer.startAnimation(slideInAnimation);
                                        contentContainer.startAnimation(slideInAnimation);
                                    }

                                    if (AppLockPrefs.isIntruderSelfieEnabled()) {
                                        intruderCount++;
                                        // The camera surface is shown only when the count equals
                                        // the threshold exactly.
                                        if (intruderCount == AppLockPrefs.getIntruderSelfieThreshold()) {
                                            snapSurface.setIntrudePackageName(LockAppActivity.this.packageName);
                                            snapSurface.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    EventTracker.logEventWithParamArray("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{
                                            "InputResult", "Wrong"
                                    });
                                }
                            }
                        });

                        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
                            @Override
                            public void onKeyClick(int which) {
                                // Non-negative values are digits to append. A negative value
                                // deletes the last digit.
                                if (which >= 0) {
                                    pinIndicator.addDigit(which);
                                } else {
                                    pinIndicator.deleteDigit();
                                }
                            }
                        });

                        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
                            @Override
                            public void onPinFinished(String code) {
                                // The entered PIN must equal the stored one exactly.
                                if (code.equals(AppLockPrefs.getPin())) {
                                    pinIndicator.setState(2);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (AppLockPrefs.isExitPromptEnabled()) {
                                                AppLockPrefs.incrementExitPrompt();
                                                if (AppLockPrefs.getExitPromptCount() == 1) {
                                                    exitDialog = new AlertDialog.Builder(LockAppActivity.this)
                                                            .setTitle(R.string.r_)
                                                            .setMessage(R.string.r9)
                                                            .setPositiveButton(R.string.y5, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    exitDialog.dismiss();
                                                                    AppLockProcessor.getInstance().onAppUnlocked(packageName);
                                                                    LockAppActivity.this.moveTaskToBack(true);
                                                                }
                                                            })
                                                            .create();
                                                    showDialog(exitDialog);
                                                } else {
                                                    AppLockProcessor.getInstance().onAppUnlocked(packageName);
                                                    LockAppActivity.this.moveTaskToBack(true);
                                                }

                                                // Clears the digits right away, even while the exit
                                                // dialog is still open.
                                                pinIndicator.reset();
                                                return;
                                            }

                                            AppLockProcessor.getInstance().onAppUnlocked(packageName);
                                            LockAppActivity.this.moveTaskToBack(true);
                                            pinIndicator.reset();
                                        }
                                    }, 200);
                                    EventTracker.logEventWithParamArray("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{
                                            "InputResult", "Right"
                                    });
                                } else {
                                    // The wrong state stays visible until the animation ends, and
                                    // its listener then clears the digits.
                                    pinIndicator.setState(3);

                                    if (slideInAnimation == null) {
                                        slideInAnimation = AnimationUtils.loadAnimation(LockAppActivity.this, R.anim.an);
                                        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                if (pinIndicator != null) {
                                                    pinIndicator.reset();
                                                }
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }
                                    if (presentationArea.getAdsPagerCurrentItem() == 0) {
                                        presentationArea.startHeaderAnimation(slideInAnimation);
                                    } else {
                                        adsContainer.startAnimation(slideInAnimation);
                                        contentContainer.startAnimation(slideInAnimation);
                                    }

                                    if (AppLockPrefs.isIntruderSelfieEnabled()) {
                                        intruderCount++;
                                        if (intruderCount == AppLockPrefs.getIntruderSelfieThreshold()) {
                                            snapSurface.setIntrudePackageName(LockAppActivity.this.packageName);
                                            snapSurface.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    EventTracker.logEventWithParamArray("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{
                                            "InputResult", "Wrong"
                                    });
                                }
                            }
                        });
                    }
                    // Set even when the stub was already gone, so the inflate block is not tried
                    // again.
                    presentationInflated = true;
                }

                switch (lockMode) {
                    case 101: // Pattern
                        patternView.setVisibility(View.VISIBLE);
                        // Applies the stored path-hidden setting on every showing, so a change
                        // from the menu carries over.
                        patternView.setPathHide(AppLockPrefs.isPathHidden());
                        pinKeyboard.setVisibility(View.GONE);
                        pinIndicator.setVisibility(View.GONE);
                        break;
                    case 102: // PIN
                        patternView.setVisibility(View.GONE);
                        pinKeyboard.setVisibility(View.VISIBLE);
                        pinIndicator.setVisibility(View.VISIBLE);
                        // Clears digits left from an earlier showing.
                        pinIndicator.reset();
                        break;
                }

                // Set color theme for showing lock screen.
                rootView.setBackgroundColor(backgroundColor);
                // The status bar uses the same per-app color as the background.
                StatusBarUtils.setStatusBarColor(this, backgroundColor);
                lockImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.o7, null));
                topIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a0m, null));
                titleText.setTextColor(getResources().getColor(R.color.gq));
                presentationArea.setAppNameColor(getResources().getColor(R.color.gq));

                // Loads the locked app's icon by package and shows it with the label read in
                // onResume.
                presentationArea.setAppInfo(AppIconLoader.loadIcon(packageName), appName);

                // The page listener fires only on changes, so the alpha is matched here to the
                // page that is current now.
                if (presentationArea.getAdsPagerCurrentItem() == 0) {
                    adsContainer.setAlpha(0.0f);
                } else {
                    adsContainer.setAlpha(1.0f);
                }

                // When the processor reports a pending relock choice, a dialog asks. Yes goes
                // through the identity overlay and then sets the screen-off relock mode and
                // notifies the policy. No only dismisses.
                if (AppLockProcessor.getInstance().consumePending()) {
                    // Captured now so the action uses the package shown when the dialog was built,
                    // even if a later resume changes packageName.
                    final String pkg = packageName;
                    confirmDialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.r8)
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirmDialog.dismiss();

                                            final Runnable successAction = new Runnable() {
                                                @Override
                                                public void run() {
                                                    RelockPolicy.getInstance().setMode(RelockPolicy.MODE_SCREEN_OFF);
                                                    RelockPolicy.getInstance().notifyAppLocked(pkg);
                                                    moveTaskToBack(true);

                                                    ToastUtils.show(getString(R.string.mc));
                                                }
                                            };

                                            ViewStub stub = (ViewStub) findViewById(R.id.b71);
                                            if (stub != null) {
                                                stub.inflate();

                                                identifyContainer = (FrameLayout) findViewById(R.id.a1l);
                                                identifyView = (IdentifyView) View.inflate(LockAppActivity.this, R.layout.jw, null);
                                                identifyContainer.addView(identifyView);
                                            }

                                            identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentitySuccessListener() {
                                                @Override
                                                public void onSuccess() {
                                                    identifyContainer.setVisibility(View.GONE);
                                                    StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                                    successAction.run();
                                                }

                                                @Override
                                                public void onCancel() {
                                                    identifyContainer.setVisibility(View.GONE);
                                                    StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                                                }
                                            });

                                            identifyView.refreshState();
                                            identifyContainer.setVisibility(View.VISIBLE);
                                            StatusBarUtils.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.ht));
                                        }
                                    })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    confirmDialog.dismiss();
                                }
                            })
                            .create();
                    showDialog(confirmDialog);
                }

                // 广告
                if (PresentationAdManager.getInstance().isSensitive(packageName)) {
                    if (presentationArea != null) {
                        presentationArea.scheduleAdClear();
                    }
                    EventTracker.logEventWithParamArray("AppLockViewDontDisplayAd", new String[]{"Reason", "SensitiveApp"});
                } else {
                    PresentationAdManager.getInstance().preload();
                    if (PresentationAdManager.getInstance().adReady) {
                        if (PresentationAdManager.getInstance().isCardMode()) {
                            presentationArea.showAdCard();
                        } else {
                            final NativeAdWrapper item = PresentationAdManager.getInstance().getNormalAd();
                            if (item != null) {
                                showAd(item);
                                // adShown stays false in card mode and when no normal ad exists
                                // but the area already has native ads, so showNormalAdIfNeeded may
                                // still fill those cases.
                                adShown = true;
                            } else if (!presentationArea.hasNativeAds()) {
                                loadPendingAd();
                                adShown = true;
                            }
                        }
                    } else {
                        loadPendingAd();
                        adShown = true;
                        EventTracker.logEventWithParamArray("AppLockViewDontDisplayAd", new String[]{"Reason", "IAPOrPromoteOrNoInternet"});
                    }
                }

                // Shows the toggle only for pattern mode. Its title follows the same mapping the
                // menu handler uses.
                switch (lockMode) {
                    case 101: // Pattern
                        toggleMenuItem.setVisible(true);
                        if (AppLockPrefs.isPathHidden()) {
                            toggleMenuItem.setTitle(R.string.mw);
                        } else {
                            toggleMenuItem.setTitle(R.string.m7);
                        }
                        break;
                    case 102: // PIN
                        toggleMenuItem.setVisible(false);
                        break;
                }
                break;
            case 801:
                // The cover shows the locked app's label read in onResume.
                String label = appName;
                ViewStub stub = (ViewStub) findViewById(R.id.b6z);
                if (stub != null) {
                    stub.inflate();

                    disguiseContainer = (FrameLayout) findViewById(R.id.a1m);
                    disguiseView = (DisguiseAppView) View.inflate(LockAppActivity.this, R.layout.iz, null);
                    // A completed slide hides the cover, restores the status bar color and calls
                    // setupLockView again to draw the next screen.
                    disguiseView.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
                        @Override
                        public void onSlideStart() {
                        }

                        @Override
                        public void onSlideSuccess() {
                            disguiseContainer.setVisibility(View.GONE);
                            StatusBarUtils.setStatusBarColor(LockAppActivity.this, backgroundColor);
                            setupLockView();
                            EventTracker.logEvent2("DisguiseLock_PageCover_Unlock_Success");
                        }

                        @Override
                        public void onSlideCancel() {

                        }
                    });

                    disguiseContainer.addView(disguiseView);
                }

                // The name is set on every pass, because the cover is built only once while the
                // target app can change.
                disguiseView.setAppName(label);
                disguiseContainer.setVisibility(View.VISIBLE);
                // The status bar takes the cover's color while the cover is shown.
                StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.a_));
                EventTracker.logEvent2("DisguiseLock_PageCoverOnOtherApps_Viewed");
                break;
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        resumed = false;
        // Set before the move so the exit uses this animation.
        overridePendingTransition(0, R.anim.al);
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            // Reported as not moved.
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 4444) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), R.string.me, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
