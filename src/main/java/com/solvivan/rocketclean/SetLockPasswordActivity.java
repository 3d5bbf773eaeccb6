/*
 * Walks the user through choosing an app-lock password, drawn as a pattern (lockMode 101) or typed
 * as a PIN (lockMode 102). setupStep drives the flow: 1 takes the first entry, 2 briefly shows
 * that it was recorded and moves straight on to 3, 3 asks for the same entry again, and 4 shows
 * success. The pattern listener and the PIN listener both change setupStep and then call
 * refreshUi, which redraws the title, hint, icon and buttons for the current mode and step. A
 * match at step 3 records the password in GuideSession, optionally applies a theme, and calls
 * finishSetup. That method waits 500 ms and then moves on to the next guide screen or to the lock
 * itself.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class SetLockPasswordActivity extends ToolbarBaseActivity {

    /**
     * Read once from the launch intent; it only changes the step 1 title.
     */
    private boolean useFingerprint;
    /**
     * 1 = first entry, 2 = entry recorded (passes straight to 3), 3 = confirm entry, 4 =
     * confirmed; any other value leaves the screen unchanged.
     */
    private int setupStep;
    /**
     * 101 shows the pattern view and 102 shows the PIN keyboard; onCreate starts in 101.
     */
    private int lockMode;
    /**
     * The step 1 entry, which step 3 compares against with equals; it is reset to "" whenever the
     * flow restarts through a button.
     */
    private String firstPassword;
    /**
     * Counts failed confirmations at step 3; the second one sends the user back to step 1 and
     * resets the count.
     */
    private int wrongAttempts = 0;

    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private LockPatternBlueStyleView patternView;
    private TextView titleText;
    private TextView hintText;
    private ImageView iconView;
    private ViewGroup keyboardContainer;
    private TextView switchModeButton;
    private TextView clearButton;

    /**
     * Runs the delayed hand-off in finishSetup on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Applies the views for the current lockMode and setupStep; every step change in this class
     * goes through here, so new steps need a case in both mode branches.
     */
    private void refreshUi() {
        switch (lockMode) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                keyboardContainer.setVisibility(View.GONE);
                // In pattern mode, step 1 enables input, offers the switch to PIN and hides the
                // clear button.
                switch (setupStep) {
                    case 1:
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.ab0));
                        } else {
                            titleText.setText(getString(R.string.ut));
                        }
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.ak));
                        hintText.setText(getString(R.string.ul));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4v));
                        patternView.clearHintPattern();
                        patternView.setInputEnabled(true);
                        clearButton.setVisibility(View.GONE);
                        switchModeButton.setVisibility(View.VISIBLE);
                        switchModeButton.setText(getResources().getString(R.string.uf));
                        break;
                    // Step 2 locks input and shows the pattern in its recorded style (draw code
                    // 4), then schedules the pad to reset. It then sets step 3 and recurses, so
                    // step 2 is never left on screen.
                    case 2:
                        titleText.setText(getString(R.string.uu));
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.ak));
                        hintText.setText(getString(R.string.um, getString(R.string.ud)));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4v));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.scheduleReset();
                        clearButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);

                        setupStep = 3;
                        refreshUi();
                        break;
                    // Step 3 shows the first pattern as a hint to trace and logs the confirm page
                    // view, using the launch entrance or "Error" when there is no intent.
                    case 3:
                        titleText.setText(getString(R.string.uv));
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.o3));
                        hintText.setText(getString(R.string.un));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4w));
                        patternView.setInputEnabled(true);
                        patternView.showHintPattern(firstPassword);
                        clearButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        if (getIntent() != null){
                            EventTracker.logEventWithParamArray(
                                "AppLock_PageConfirmPassword_Viewed",
                                new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                        }else{
                            EventTracker.logEventWithParamArray(
                                "AppLock_PageConfirmPassword_Viewed",
                                new String[]{"Entrance", "Error"});
                        }

                        break;
                    // Step 4 locks input and draws the pattern with code 2; the screen stays like
                    // this until the delayed hand-off in finishSetup leaves it.
                    case 4:
                        titleText.setText(getString(R.string.uw));
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.o3));
                        hintText.setText(getString(R.string.uo));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4x));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        clearButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        break;
                    default: break;
                }
                break;

            case 102:
                keyboardContainer.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.GONE);
                // The PIN branch mirrors the pattern branch, using the keyboard's touchable state
                // and the indicator's state in place of the pattern pad's input and draw code.
                switch (setupStep) {
                    case 1:
                        if (useFingerprint) {
                            titleText.setText(getString(R.string.ab1));
                        } else {
                            titleText.setText(getString(R.string.ux));
                        }
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.ak));
                        hintText.setText(getString(R.string.up));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4v));
                        pinKeyboard.setTouchable(true);
                        clearButton.setVisibility(View.GONE);
                        switchModeButton.setText(getResources().getString(R.string.ue));
                        switchModeButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.uy));
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.ak));
                        hintText.setText(getString(R.string.uq, getString(R.string.ud)));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4v));
                        pinKeyboard.setTouchable(false);
                        // State 5 marks the recorded entry, and reset clears the digits, so the
                        // confirm step starts empty.
                        pinIndicator.setState(5);
                        pinIndicator.reset();
                        clearButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);

                        setupStep = 3;
                        refreshUi();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.uz));
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.o3));
                        hintText.setText(getString(R.string.ur));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4w));
                        pinKeyboard.setTouchable(true);
                        clearButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        if (getIntent() != null){
                            EventTracker.logEventWithParamArray(
                                "AppLock_PageConfirmPassword_Viewed",
                                new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                        }else{
                            EventTracker.logEventWithParamArray(
                                "AppLock_PageConfirmPassword_Viewed",
                                new String[]{"Entrance", "Error"});
                        }

                        break;
                    case 4:
                        titleText.setText(getString(R.string.v0));
                        titleText.setTextColor(ColorUtil.getColor(this,R.color.o3));
                        hintText.setText(getString(R.string.us));
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.a4x));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setState(5);
                        clearButton.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.GONE);
                        break;
                    default: break;
                }
                break;

            default: break;
        }

        // Runs after every branch, so a step whose hint resolves to empty text hides the hint row
        // instead of leaving a blank gap.
        hintText.setVisibility(!TextUtils.isEmpty(hintText.getText())? View.VISIBLE : View.GONE);
    }

    // Stores the chosen theme package and tells the theme app to hide its launcher icon.
    private void applyTheme(String packageName) {
        // The stored theme falls back to this app's own package when the argument is empty.
        String themePackage = TextUtils.isEmpty(packageName) ? "com.solvivan.rocketclean" : packageName;
        PreferenceStore2 preferences = PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_app_lock_theme");
        preferences.putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", themePackage);
        // The key is synced right after writing, before the broadcast goes out.
        preferences.sync("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME");
        Intent intent = new Intent("com.test.theme.HIDE_ICON");
        // INCLUDE_STOPPED_PACKAGES lets the broadcast reach the theme app even if it has never
        // been launched or was force-stopped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(packageName);
        AppContext.getContext().sendBroadcast(intent);
    }

    @Override
    protected final void applyToolbarColor() {
        // On KitKat and later the status bar becomes translucent, so the content root is padded
        // down by the status bar height to keep it from sitting underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarColor(this, 44);
            findViewById(R.id.quo_right_corner_content).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Chooses the next screen after a confirmed password. Each path waits 500 ms, so the step 4
     * success view that refreshUi has just shown stays visible before leaving. With no Google
     * account, the forgot-password type becomes -1, and the security-question guide opens only if
     * the feature is supported and the config flag is true; otherwise the lock launches directly.
     * With an account, the type becomes 1 and the lock launches.
     */
    final void finishSetup() {
        if (AccountHelper.getGoogleAccount() == null) {
            AppLockPrefs.setForgotPasswordType(-1);

            if (FeatureSupport.isSupported() && ConfigReader.getBoolean(false, new String[]{"Application", "Modules", "AppLock", "SecurityQuestion", "IfShowGuideSetPage"})) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        GuideSession session = GuideSession.getInstance();
                        SetLockPasswordActivity activity = SetLockPasswordActivity.this;
                        // The session's selection is saved and its source reported before the
                        // security-question page opens.
                        session.saveSelected();
                        session.reportSource();
                        // SINGLE_TOP | CLEAR_TOP reuses an existing security-question activity;
                        // the extra marks that it was opened from the guide, and the entrance is
                        // passed on or replaced with "Error".
                        Intent intent = new Intent(activity, SetSecurityQuestionActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("EXTRA_START_BY_GUIDE_PAGE", true);
                        if (activity.getIntent() != null) {
                            intent.putExtra("INTENT_EXTRA_ENTRANCE", activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                        } else {
                            intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
                        }
                        activity.startActivity(intent);
                        activity.finish();
                        // The shared session is dropped only on this path, after this activity has
                        // started the next page and finished itself.
                        GuideSession.instance = null;
                    }
                }, 500);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        GuideSession.getInstance().launchAppLock(SetLockPasswordActivity.this);
                    }
                }, 500);
            }

        } else {
            AppLockPrefs.setForgotPasswordType(1);

            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    GuideSession.getInstance().launchAppLock(SetLockPasswordActivity.this);
                }
            }, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each view is looked up before the refreshUi call at the end of onCreate, because
        // refreshUi touches all of them.
        setContentView(R.layout.au);

        Toolbar toolbar = this.findViewById(R.id.f5);
        this.setSupportActionBar(toolbar);
        ActionBar actionBarWrapper = getSupportActionBar();
        assert actionBarWrapper != null;
        actionBarWrapper.setHomeButtonEnabled(true);
        actionBarWrapper.setTitle(getString(R.string.m6));

        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ce);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Toolbar back goes to AppLockGuideActivity and forwards only non-empty entrance
                // and theme extras.
                Intent backIntent = new Intent(SetLockPasswordActivity.this, AppLockGuideActivity.class);
                // Empty or missing extras are left off the back intent instead of being copied
                // through as null.
                String entrance = SetLockPasswordActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entrance)) {
                    backIntent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                }

                String packageNameFromTheme = SetLockPasswordActivity.this.getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                if(!TextUtils.isEmpty(packageNameFromTheme)){
                    backIntent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", packageNameFromTheme);
                }
                startActivity(backIntent);
                finish();
            }
        });

        titleText = findViewById(R.id.zc);
        hintText = findViewById(R.id.zd);
        iconView = findViewById(R.id.b4y);
        keyboardContainer = findViewById(R.id.b0o);

        // Defaults to false when the extra is absent.
        useFingerprint = this.getIntent().getBooleanExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", false);

        switchModeButton = findViewById(R.id.za);
        switchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Flips between pattern and PIN, then restarts the flow from step 1 with the
                // count, entries and both input views cleared.
                switch (lockMode) {
                    case 101: lockMode = 102; break;
                    case 102: lockMode = 101; break;
                    default: break;
                }
                wrongAttempts = 0;
                pinIndicator.reset();
                patternView.scheduleReset();
                firstPassword = "";
                setupStep = 1;
                refreshUi();
            }
        });

        clearButton = findViewById(R.id.ax2);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same restart as switching mode but in the current mode. It also blanks the
                // GuideSession source, so a password recorded by an earlier confirm doesn't stay
                // behind.
                wrongAttempts = 0;
                pinIndicator.reset();
                patternView.scheduleReset();
                firstPassword = "";
                setupStep = 1;
                refreshUi();

                GuideSession.getInstance().source = "";
            }
        });

        patternView = findViewById(R.id.zf);
        patternView.setPathHide(false);
        // Software layer type for the pattern pad, set before any drawing listener is attached.
        patternView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        patternView.setGestureFinishListener(new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public final void onGestureFinished(int selectedPoints, final String password) {
                // A pattern needs at least 4 points. At step 1 a short one only shows draw code 6
                // and is not stored. At step 3 it counts as a wrong attempt. Steps 2 and 4 ignore
                // gestures.
                if (selectedPoints < 4) {
                    switch (setupStep) {
                        case 1: patternView.showDrawCode(6); break;
                        case 3: {
                            hintText.setText(getString(R.string.ui));
                            patternView.showDrawCode(3);
                            // Example: the first miss raises wrongAttempts from 0 to 1 and keeps
                            // step 3; the second raises it to 2, which resets it to 0 and returns
                            // to step 1, where the next entry replaces firstPassword.
                            if (++wrongAttempts == 2) {
                                wrongAttempts = 0;
                                setupStep = 1;
                                refreshUi();
                            }
                            break;
                        }
                        default: break;
                    }
                } else {
                    switch (setupStep) {
                        case 1:
                            firstPassword = password;
                            setupStep = 2;
                            refreshUi();
                            break;
                        case 3: {
                            // Order matters: step 4 is drawn first, then the password and mode go
                            // into GuideSession, then the optional theme is applied, and only then
                            // does finishSetup schedule the hand-off.
                            if (password.equals(firstPassword)) {
                                setupStep = 4;
                                refreshUi();

                                GuideSession.getInstance().setSource(firstPassword, lockMode);
                                String packageName = SetLockPasswordActivity.this.getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                                // A theme package from the launch intent is applied only when it
                                // is non-empty and reported as installed; otherwise the current
                                // theme stays.
                                if(!TextUtils.isEmpty(packageName)){
                                    boolean isInstalled = AppLockThemeUtils.isThemeInstalled(packageName);
                                    if(isInstalled){
                                        applyTheme(packageName);
                                    }
                                }

                                finishSetup();

                                EventTracker.logEventWithParamArray("AppLock_CompleteSetPassword", new String[]{"passwordType", "Pattern"});

                            } else {
                                hintText.setText(getString(R.string.ui));
                                patternView.showDrawCode(3);
                                if (++wrongAttempts == 2) {
                                    wrongAttempts = 0;
                                    setupStep = 1;
                                    refreshUi();
                                }
                            }break;
                        }
                        default: break;
                    }
                }
            }
        });

        pinKeyboard = findViewById(R.id.zh);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public final void onKeyClick(int digit) {
                // The keyboard reports a negative value for delete and 0 or more for a digit.
                if (digit >= 0) {
                    pinIndicator.addDigit(digit);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        // The indicator is found after the keyboard listener that uses it, which works because
        // that listener only runs on a later key tap.
        pinIndicator = findViewById(R.id.zg);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public final void onPinFinished(final String pin) {
                // The PIN flow matches the pattern flow, except that PIN entry has no
                // minimum-length check here and ignores steps 2 and 4.
                switch (setupStep) {
                    case 1:
                        firstPassword = pin;
                        setupStep = 2;
                        refreshUi();
                        break;

                    case 3:
                        if (pin.equals(firstPassword)) {
                            setupStep = 4;
                            refreshUi();

                            GuideSession.getInstance().setSource(firstPassword, lockMode);
                            String packageName = SetLockPasswordActivity.this.getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                            if(!TextUtils.isEmpty(packageName)){
                                boolean isInstalled = AppLockThemeUtils.isThemeInstalled(packageName);
                                if(isInstalled){
                                    applyTheme(packageName);
                                }
                            }

                            finishSetup();

                            EventTracker.logEventWithParamArray("AppLock_CompleteSetPassword", new String[]{"passwordType", "Pin"});

                        } else {
                            hintText.setText(getString(R.string.uj));
                            // State 3 marks the mismatch, and the digits are cleared for another
                            // try.
                            pinIndicator.setState(3);
                            pinIndicator.reset();
                            if (++wrongAttempts == 2) {
                                wrongAttempts = 0;
                                setupStep = 1;
                                refreshUi();
                            }
                        }break;

                    default: break;
                }
            }
        });


        // Initial state: pattern mode at step 1 with no stored entry. The refreshUi call comes
        // last, after every view field is set.
        firstPassword = "";
        setupStep = 1;
        lockMode = 101;
        refreshUi();

        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        // The set-password page view is logged only when a non-empty entrance was passed in.
        if (!TextUtils.isEmpty(entrance)) {
            EventTracker.logEventWithParamArray("AppLock_PageSetPassword_Viewed", new String[]{"Entrance", entrance});
        }

        EventTracker2.logTopicEvent("topic-1523088442483-145", "applock_pageunlock_viewed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the guide screen. Unlike the toolbar button, it copies both extras even
        // when they are null, and it uses "Error" as the entrance when there is no intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(SetLockPasswordActivity.this, AppLockGuideActivity.class);
            if(getIntent() != null){
                intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP"));
            }else{
                intent.putExtra("INTENT_EXTRA_ENTRANCE", "Error");
            }
            startActivity(intent);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
