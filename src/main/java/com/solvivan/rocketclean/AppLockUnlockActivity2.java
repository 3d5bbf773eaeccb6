/*
 * Unlock screen for the app lock. It shows either a fingerprint prompt or a fallback input: a
 * pattern grid or a PIN keyboard, chosen by the stored lock type. It finishes with RESULT_OK when
 * the entry matches the stored pattern or PIN. onCreate wires the input listeners and the popup
 * menu; onStart resets the failure count, starts fingerprint authentication and then calls
 * updateViews and updateMenuItems; onStop cancels authentication and returns to fingerprint mode.
 * The fingerprintAvailable and fingerprintActive flags are the shared state that decides which
 * views and menu items are visible. Wrong entries shake the titles with one shared animation and,
 * when enabled, reveal the intruder camera view once the failure count reaches the configured
 * threshold.
 */
package com.solvivan.rocketclean;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.fingerprint.FingerprintLockSelfView;
import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.lang.ref.WeakReference;

public class AppLockUnlockActivity2 extends ToolbarBaseActivity {
    private PINKeyboardView keyboardView;
    PINIndicatorView pinIndicator;
    SnapSurfaceView snapView;
    LockPatternBlueStyleView patternView;
    TextView titleView;
    TextView subtitleView;

    /**
     * Lock type, read once in onCreate; 101 selects the pattern grid and 102 the PIN keyboard in
     * updateViews, and 102 also hides the path menu item.
     */
    private int lockMode;
    private boolean launchFromOutside;
    private boolean popForgetPasswordHint;
    private int forgotPasswordType;

    private ToolbarMenuHelper toolbarMenu;
    private View footerView;

    private ViewGroup contentContainer;
    Animation fadeAnimation;

    /**
     * Counts wrong entries since the last onStart. It is compared with the intruder threshold for
     * equality, so the camera view is revealed once per visit rather than on every later failure.
     */
    int failedAttemptCount = 0;

    private FingerprintLockSelfView fingerprintView;
    /**
     * Set once in onCreate from the fingerprint preference and device support; when false, the
     * fingerprint view is never shown or hidden by updateViews.
     */
    boolean fingerprintAvailable;
    private int unlockAttempts;
    /**
     * True while the fingerprint prompt is preferred. The use-other-method menu item sets it
     * false, and onStop sets it back to true, so each restart begins with the fingerprint prompt
     * again.
     */
    boolean fingerprintActive = true;

    private Menu menu;

    /**
     * Wraps the account confirmation callback so that it reaches the activity only through a weak
     * reference while the AccountManager request is pending.
     */
    static final class AccountCallbackHolder {
        WeakReference<AppLockUnlockActivity2> activityRef;

        final AccountManagerCallback callback = new AccountManagerCallback<Bundle>() {
            @Override
            public final void run(AccountManagerFuture<Bundle> future) {
                // If getting the result throws, accountVerified stays false and the exception text
                // is kept for the network check below. Any other failure, or an explicit false
                // result, shows nothing.
                boolean accountVerified = false;
                String errorMessage = "";
                try {
                    accountVerified = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = e.toString();
                }
                if (accountVerified) {
                    // On confirmed credentials, opens the password reset flow with a Runnable that
                    // shows a toast through the activity's application context.
                    ResetMethodActivity.openResetPassword(activityRef.get(), new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(activityRef.get().getApplicationContext(), R.string.me, Toast.LENGTH_SHORT).show();
                        }
                    }, true);
                } else if (errorMessage.contains("no network")) {
                    // Only an exception message containing the network phrase leads to a dialog,
                    // built from the activity's own strings.
                    activityRef.get().showMessageDialog(activityRef.get().getString(R.string.sy),
                            activityRef.get().getString(R.string.sx),
                            activityRef.get().getString(R.string.y5));
                }
            }
        };

        AccountCallbackHolder(AppLockUnlockActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Switches between the fingerprint layout and the pattern or PIN layout. With the fingerprint
     * prompt active, the fallback input and both titles are hidden. Otherwise the input for
     * lockMode is shown and the other one is made INVISIBLE, so it keeps its space in the layout.
     * A lock type other than 101 or 102 leaves the pattern view visible and the title texts unset.
     */
    private void updateViews() {
        if (fingerprintAvailable && fingerprintActive) {
            fingerprintView.setVisibility(View.VISIBLE);
            patternView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            // The fingerprint view is touched only when fingerprint is available, so on devices
            // without it the view keeps its inflated state.
            if (fingerprintAvailable) {
                fingerprintView.setVisibility(View.GONE);
            }

            patternView.setVisibility(View.VISIBLE);

            contentContainer.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            switch (lockMode) {
                case 101:
                    patternView.setVisibility(View.VISIBLE);
                    // Applies the stored path hiding setting, switching it on or off.
                    patternView.setPathHide(AppLockPrefs.isPathHidden());
                    keyboardView.setVisibility(View.INVISIBLE);
                    pinIndicator.setVisibility(View.INVISIBLE);

                    subtitleView.setText(getResources().getString(R.string.mg));
                    titleView.setText(getResources().getString(R.string.mf));
                    break;
                case 102:
                    patternView.setVisibility(View.INVISIBLE);

                    keyboardView.setVisibility(View.VISIBLE);
                    pinIndicator.setVisibility(View.VISIBLE);
                    // Clears digits left from an earlier attempt whenever the PIN input is shown.
                    pinIndicator.reset();

                    subtitleView.setText(getResources().getString(R.string.mi));
                    titleView.setText(getResources().getString(R.string.mh));
                    break;
            }
        }
    }

    /**
     * Routes the forgot-password action by the stored reset type. Type 1 needs a Google account.
     * Type 3 acts only when the feature is supported and a reset method is set. Any other value
     * shows an information dialog. It is called from the menu and, when the launch intent asks for
     * it, directly from onCreate.
     */
    private void onForgotPasswordClicked() {
        // The click is logged before branching, whichever entrance triggered it.
        EventTracker.logEventWithParamArray("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "In"});
        switch (forgotPasswordType) {
            case 1:
                final Account account = AccountHelper.getGoogleAccount();
                if (account == null) {
                    showMessageDialog(getString(R.string.t0), getString(R.string.sz), getString(R.string.y5));
                } else {
                    // With a reset method already configured, the user goes straight to the reset
                    // screen; otherwise the account's credentials must be confirmed first.
                    if (FeatureSupport.isSupported() && AppLockPrefs.isResetMethodSet()) {
                        startActivity(new Intent(this, ResetMethodActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {
                        showDialog(new BaseDialog.AlertDialogBuilder(this)
                                .setTitle(getString(R.string.t7))
                                .setMessage(getString(R.string.t5))
                                .setPositiveButton(getString(R.string.p2), new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Calls AppLockPrefs.unlock for the Google services
                                            // package before the credential prompt starts. An
                                            // exception from either call is printed, and the
                                            // dialog still closes.
                                            AppLockPrefs.unlock("com.google.android.gms");
                                            AccountManager.get(AppLockUnlockActivity2.this).confirmCredentials(account, new Bundle(), AppLockUnlockActivity2.this, new AccountCallbackHolder(AppLockUnlockActivity2.this).callback, null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getString(R.string.t6), new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // When the dialog was opened automatically at launch,
                                        // declining also closes the unlock screen.
                                        if (popForgetPasswordHint) {
                                            finish();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK && popForgetPasswordHint) {
                                            finish();
                                        }
                                        // Returning false lets the dialog still handle the back
                                        // key itself after the activity has been asked to finish.
                                        return false;
                                    }
                                })
                                .create());
                    }
                }
                break;
            case 3:
                // Without a Google account the user is sent to the guide screen instead. If the
                // feature or the reset method is missing, nothing happens for this type.
                if (FeatureSupport.isSupported() && AppLockPrefs.isResetMethodSet()) {
                    if (AccountHelper.getGoogleAccount() == null) {
                        startActivity(new Intent(this, AppLockGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {
                        startActivity(new Intent(this, ResetMethodActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
                break;
            default:
                // The fallback dialog is built from this activity's own string resources.
                showMessageDialog(getString(R.string.t2), getString(R.string.t1), getResources().getString(R.string.y5));
                break;
        }
    }

    /**
     * Syncs the popup menu items and the footer that opens them with the current mode. In
     * fingerprint mode the forget and use-other-method items are shown, the path item is hidden,
     * and the footer is left as it was. Otherwise the path item appears for every lock type except
     * 102, with a title that reflects the stored hide setting. The footer is then shown only when
     * at least one of the two items is visible.
     */
    private void updateMenuItems() {
        MenuItem showPathItem = menu.findItem(R.id.b3t);
        MenuItem forgetPwdItem = menu.findItem(R.id.b3s);
        MenuItem useFingerprintItem = menu.findItem(R.id.b3u);
        if (fingerprintAvailable && fingerprintActive) {
            forgetPwdItem.setVisible(true);
            useFingerprintItem.setVisible(true);
            showPathItem.setVisible(false);
        } else {
            useFingerprintItem.setVisible(false);
            switch (lockMode) {
                default:
                    showPathItem.setVisible(true);
                    if (AppLockPrefs.isPathHidden()) {
                        showPathItem.setTitle(getString(R.string.mw));
                    } else {
                        showPathItem.setTitle(getString(R.string.m7));
                    }
                    break;
                case 102:
                    showPathItem.setVisible(false);
                    break;
            }

            // Type 3 shows the item only when the feature is supported; otherwise this switch
            // leaves its visibility unchanged.
            switch (forgotPasswordType) {
                default:
                    forgetPwdItem.setVisible(false);
                    break;
                case 1:
                    forgetPwdItem.setVisible(true);
                    break;
                case 3:
                    if (FeatureSupport.isSupported()) {
                        forgetPwdItem.setVisible(true);
                    }
                    break;
            }
            if (forgetPwdItem.isVisible() || showPathItem.isVisible()) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a dialog with one labelled button; the negative button gets a null label and, like the
     * positive one, only dismisses.
     */
    private void showMessageDialog(String title, String message, String buttonText) {
        showDialog(new BaseDialog.AlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create());
    }

    @Override
    protected final void applyToolbarColor() {
        // The status bar uses the same color as the fingerprint hint text set in onStart.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.gf));
    }

    /**
     * Views are looked up and listeners attached here, but titles and visibility are first applied
     * by updateViews in onStart. subtitleView and titleView are assigned after the listeners that
     * use them, and those listeners run only on user input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String toolbarTitle = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        setContentView(R.layout.nl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.a1x);
        setSupportActionBar(toolbar);
        if (!TextUtils.isEmpty(toolbarTitle)) {
            ActionBar actionBar = getSupportActionBar();
            assert actionBar != null;
            actionBar.setTitle(toolbarTitle);
        }

        // Read only here, so a changed lock type takes effect in a new activity instance.
        lockMode = AppLockPrefs.getLockType();

        pinIndicator = (PINIndicatorView) findViewById(R.id.a1j);
        keyboardView = (PINKeyboardView) findViewById(R.id.a1k);

        patternView = (LockPatternBlueStyleView) findViewById(R.id.a1i);
        contentContainer = (ViewGroup) findViewById(R.id.b0o);
        fingerprintView = (FingerprintLockSelfView) findViewById(R.id.fingerprint_lock_view);
        // Fingerprint is offered only when the user turned it on and the device supports it.
        fingerprintAvailable = AppLockPrefs.isUseFingerprint() && FingerprintSupport.isAvailable();
        patternView.setGestureFinishListener(new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public final void onGestureFinished(int status, String pattern) {
                // A gesture status below 4 never compares the pattern: 0 only redraws, while 1 to
                // 3 count as a failed attempt. A status of 4 or above compares the drawn pattern
                // with the stored one.
                if (status < 4) {
                    patternView.showDrawCode(3);
                    if (status > 0) {
                        // The shake animation is loaded once and shared by the pattern and PIN
                        // failure paths; its end listener clears the PIN indicator for the next
                        // try.
                        if (fadeAnimation == null) {
                            fadeAnimation = AnimationUtils.loadAnimation(AppLockUnlockActivity2.this, R.anim.an);
                            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public final void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public final void onAnimationEnd(Animation animation) {
                                    pinIndicator.reset();
                                }

                                @Override
                                public final void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                        // The titles are hidden while the fingerprint prompt shows, so the
                        // animation plays only on the fallback layout.
                        if (!fingerprintAvailable || !fingerprintActive) {
                            subtitleView.startAnimation(fadeAnimation);
                            titleView.startAnimation(fadeAnimation);
                        }

                        // Show the intruder snapshot view once the failure limit is reached
                        if (AppLockPrefs.isIntruderSelfieEnabled()) {
                            failedAttemptCount++;
                            // For example, with a threshold of 3 the view is revealed on the third
                            // failure only; the fourth and later failures skip it until onStart
                            // resets the count.
                            if (failedAttemptCount == AppLockPrefs.getIntruderSelfieThreshold()) {
                                snapView.setIntrudePackageName(AppLockUnlockActivity2.this.getPackageName());
                                snapView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    if (pattern.equals(AppLockPrefs.getPattern())) {
                        patternView.showDrawCode(2);
                        // finish() does not end this method, so the success page is still started
                        // after the unlock screen is told to close.
                        setResult(RESULT_OK);
                        overridePendingTransition(0, R.anim.al);
                        finish();
                        if (AppLockPrefs.shouldShowUnlockSuccessPage()) {
                            Intent openIntent = new Intent(AppLockUnlockActivity2.this, AppLockSuccessActivity.class);
                            startActivity(openIntent);
                        }
                    } else {
                        patternView.showDrawCode(3);
                        if (fadeAnimation == null) {
                            fadeAnimation = AnimationUtils.loadAnimation(AppLockUnlockActivity2.this, R.anim.an);
                            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public final void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public final void onAnimationEnd(Animation animation) {
                                    pinIndicator.reset();
                                }

                                @Override
                                public final void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                        if (!fingerprintAvailable || !fingerprintActive) {
                            subtitleView.startAnimation(fadeAnimation);
                            titleView.startAnimation(fadeAnimation);
                        }

                        if (AppLockPrefs.isIntruderSelfieEnabled()) {
                            failedAttemptCount++;
                            if (failedAttemptCount == AppLockPrefs.getIntruderSelfieThreshold()) {
                                snapView.setIntrudePackageName(AppLockUnlockActivity2.this.getPackageName());
                                snapView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        keyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyClick(int key) {
                // Negative key codes delete the last digit; codes from zero up are appended as
                // digits.
                if (key >= 0) {
                    pinIndicator.addDigit(key);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public final void onPinFinished(String pin) {
                // Called by the indicator once a full PIN is entered. A match finishes with
                // RESULT_OK, as the pattern path does, and a mismatch runs the same shake and
                // intruder count.
                if (pin.equals(AppLockPrefs.getPin())) {
                    pinIndicator.setState(2);
                    setResult(RESULT_OK);
                    overridePendingTransition(0, R.anim.al);
                    finish();
                    if (AppLockPrefs.shouldShowUnlockSuccessPage()) {
                        Intent openIntent = new Intent(AppLockUnlockActivity2.this, AppLockSuccessActivity.class);
                        startActivity(openIntent);
                    }
                    pinIndicator.reset();
                } else {
                    pinIndicator.setState(3);
                    if (fadeAnimation == null) {
                        fadeAnimation = AnimationUtils.loadAnimation(AppLockUnlockActivity2.this, R.anim.an);
                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                pinIndicator.reset();
                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    if (!fingerprintAvailable || !fingerprintActive) {
                        subtitleView.startAnimation(fadeAnimation);
                        titleView.startAnimation(fadeAnimation);
                    }

                    if (AppLockPrefs.isIntruderSelfieEnabled()) {
                        failedAttemptCount++;
                        if (failedAttemptCount == AppLockPrefs.getIntruderSelfieThreshold()) {
                            snapView.setIntrudePackageName(AppLockUnlockActivity2.this.getPackageName());
                            snapView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        subtitleView = (TextView) findViewById(R.id.a20);
        titleView = (TextView) findViewById(R.id.a21);

        // Read once here; both updateMenuItems and onForgotPasswordClicked branch on it.
        forgotPasswordType = AppLockPrefs.getForgotPasswordType();

        // The menu is inflated into the helper's own menu and shown as a popup from the footer
        // view, not through the action bar options menu.
        toolbarMenu = new ToolbarMenuHelper(this, findViewById(R.id.a1e));
        menu = toolbarMenu.menu;
        toolbarMenu.getMenuInflater().inflate(R.menu.q, menu);
        toolbarMenu.menuItemListener = new ToolbarMenuHelper.ToolbarMenuItemListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.b3s:
                        onForgotPasswordClicked();
                        break;
                    case R.id.b3t:
                        // Flips the stored hide setting, then reads it back to update both the
                        // pattern view and this item's title.
                        AppLockPrefs.setPathHidden(!AppLockPrefs.isPathHidden());
                        patternView.setPathHide(AppLockPrefs.isPathHidden());
                        if (AppLockPrefs.isPathHidden()) {
                            menuItem.setTitle(getString(R.string.mw));
                        } else {
                            menuItem.setTitle(getString(R.string.m7));
                        }
                        break;
                    case R.id.b3u:
                        // The switch to the fallback method lasts only until onStop sets
                        // fingerprintActive back to true.
                        fingerprintActive = false;
                        updateViews();
                        updateMenuItems();
                        break;
                }
                return false;
            }
        };
        footerView = findViewById(R.id.a1d);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                toolbarMenu.popup.show();
            }
        });
        // Runs here so the menu reflects the stored types before the hint check below; it runs
        // again in onStart.
        updateMenuItems();

        launchFromOutside = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false);
        popForgetPasswordHint = getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
        // When the launch intent asks for the hint, the forgot-password flow opens at once, and
        // its cancel and back paths then finish the activity.
        if (popForgetPasswordHint) {
            onForgotPasswordClicked();
        }

        snapView = (SnapSurfaceView) findViewById(R.id.a17);
        assert snapView != null;
        // The camera view hides itself after a photo is taken or fails, leaving only the lock UI.
        snapView.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public final void onPhotoTaken() {
                snapView.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onPhotoError() {
                snapView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The body is empty and does not call super, so this two-argument variant adds nothing to the
     * saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera held by the snapshot view; the null check covers the case where the
        // view was never looked up.
        if (snapView != null) {
            snapView.releaseCamera();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back cancels the unlock with RESULT_CANCELED and a closing transition, then still
            // passes the key to the superclass.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                overridePendingTransition(0, R.anim.al);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras, though the launch flags read
        // in onCreate are not read again. The layout and menu are then refreshed for the current
        // mode.
        setIntent(intent);
        updateViews();
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar up button cancels the same way the back key does.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                overridePendingTransition(0, R.anim.al);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The failure count starts over each time the screen becomes visible, so the intruder
        // threshold applies per visit.
        failedAttemptCount = 0;
        if (fingerprintAvailable && fingerprintActive) {
            FingerprintLockSelfView v = fingerprintView;
            FingerprintLockMgr lockMgr = FingerprintLockMgr.getInstance();
            lockMgr.listener = new FingerprintLockSelfView.AuthResultListener(v);
            try {
                // The cancellation signal is kept on the shared manager, and a signal left from an
                // earlier start is reused.
                if (lockMgr.cancelSignal == null) {
                    lockMgr.cancelSignal = new CancellationSignal();
                }
                FingerprintManagerCompat authenticator = lockMgr.authenticator;
                FingerprintCipherFactory cipherFactory = new FingerprintCipherFactory();
                // Authentication first runs with a cipher-backed CryptoObject. If building the
                // cipher or the call throws, it is retried without a crypto object, and a failure
                // of that retry is ignored.
                authenticator.authenticate(new FingerprintManagerCompat.CryptoObject(cipherFactory.createCipher(true)), 0, lockMgr.cancelSignal, lockMgr.authCallback, null);
            } catch (Exception e) {
                try {
                    lockMgr.authenticator.authenticate(null, 0, lockMgr.cancelSignal, lockMgr.authCallback, null);
                } catch (Throwable t) {
                }
            }
            // Restores the hint to its default look: no icon tint, no background, text in the
            // status bar color and no click handler.
            v.fingerprintIcon.setColorFilter(null);
            v.hintView.setBackgroundDrawable(null);
            v.hintView.setTextColor(v.getResources().getColor(R.color.gf));
            v.hintView.setOnClickListener(null);

            PreferenceStore2 preferenceStore = PreferenceStore2.getInstance(AppContext.getContext(),
                    "optimizer_app_lock_ui");
            int count = preferenceStore.getInt("PREF_KEY_FINGERPRINT_SHOW_GUIDE_TEXT_COUNT", 0);
            // The guide text shows on the first three visits: stored counts 0, 1 and 2 are bumped
            // to 1, 2 and 3, and from count 3 on the other hint is used.
            if (count < 3) {
                preferenceStore.putInt("PREF_KEY_FINGERPRINT_SHOW_GUIDE_TEXT_COUNT", ++count);
                v.hintView.setText(v.getResources().getString(R.string.agd));
            } else {
                v.hintView.setText(v.getResources().getString(R.string.agc));
            }
        }
        // The layout and menu are refreshed after authentication starts, so they match
        // fingerprintActive, including the value onStop restored.
        updateViews();
        updateMenuItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any running fingerprint scan and restores fingerprint mode, so a user who
        // switched to pattern or PIN sees the fingerprint prompt on the next start.
        if (fingerprintAvailable) {
            FingerprintLockSelfView.cancelAuthenticate();
            unlockAttempts = 0;
            fingerprintActive = true;
        }
    }
}
