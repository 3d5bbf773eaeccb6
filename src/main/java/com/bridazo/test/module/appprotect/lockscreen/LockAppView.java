/*
 * Builds and runs a lock overlay that asks for a pattern or a PIN before a locked app can be used,
 * with a menu, an intruder camera surface and a presentation panel. Inflation finds the child
 * views and wires the menu and panel in onFinishInflate. After that, bindLockedApp prepares each
 * showing for one package. The nested listener classes check input against AppLockPrefs, shake the
 * visible area on a miss, and count misses to reveal the camera. A correct entry reaches
 * UnlockListener.onUnlocked 200 ms later through the shared handler, while a layout-change
 * listener resizes the percent-based panels whenever the orientation changes.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.rocketclean.AccountHelper;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.AppLockSettingsActivity;
import com.solvivan.rocketclean.AppLockGuideActivity;
import com.solvivan.rocketclean.ResetMethodActivity;
import com.solvivan.rocketclean.AppLockUnlockActivity2;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.FeatureSupport;
import com.solvivan.rocketclean.NativeAdWrapper;
import com.solvivan.rocketclean.PresentationAdManager;
import com.solvivan.rocketclean.R;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.view.RobotoMediumTextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockAppView extends RelativeLayout {

    /**
     * Holds the popup window for the lock menu and the view it drops down from; onFinishInflate
     * and recreateMenu each create a new one.
     */
    public final class MenuPopup {
        View anchorView;
        public PopupWindow popupWindow;

        MenuPopup(Context context, View anchor) {
            this.anchorView = anchor;
            // Inflated with no parent, so the popup's own WRAP_CONTENT sizes decide its size.
            View popContentView = inflate(context, R.layout.bzb_lock_app_menu, null);
            popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
        }
    }


    /**
     * Callbacks to the host: runAction receives menu work to run, onUnlocked receives the package
     * that was unlocked, and onLockDisabled follows removal of that package from the locked list.
     */
    public interface UnlockListener {
        void runAction(Runnable action);

        void onUnlocked(String intruderPackageName);

        void onPackageSelected(String packageName);

        void onLockDisabled();
    }

    /**
     * -1 until the first layout pass, then the last Configuration orientation seen;
     * setUnlockFlurry reports it and the layout listener compares against it.
     */
    private int orientation = -1;
    /**
     * Orientation read on the first layout pass only.
     */
    private int orientationCode;
    /**
     * When true, the next change to portrait re-runs applyPendingAction and then clears the flag.
     */
    private boolean needsRefresh;

    public int state;

    public View headerView;

    ViewGroup secondaryContainer;
    public PINKeyboardView pinKeyboard;

    public LockPatternView patternView;

    public ViewGroup contentContainer;

    public PINIndicatorView pinIndicator;

    public RobotoMediumTextView titleText;

    public AppCompatImageView logoImage;

    public PresentationPanelArea presentationPanel;

    private View footerView;
    public AppCompatImageView menuButton;
    public SnapSurfaceView snapSurface;

    /**
     * Entry taken from PresentationAdManager; it is kept only for type 2, and any other type is
     * released and cleared at once.
     */
    public PresentationAdManager.PendingAd pendingAction;

    public int maxAttempts;

    public String hintText;

    public boolean enabled;

    public String intruderPackageName;

    public boolean locked;

    /**
     * Wrong entries in the current showing; bindLockedApp sets it to zero, and it grows only while
     * intruder selfies are enabled.
     */
    public int failedAttempts;

    public AtomicBoolean initialized;


    public MenuPopup popupMenu;
    private View menuAnchor;
    public UnlockListener unlockListener;

    /**
     * Created on the constructing thread's looper; it delays the unlock callback so the success
     * state stays on screen briefly.
     */
    Handler handler;

    private View infoPanel;

    /**
     * Loaded on the first wrong entry and then reused by both the pattern and PIN listeners, so
     * its end listener is attached only once.
     */
    Animation shakeAnimation;

    public LockAppView(Context context) {
        super(context);
        handler = new Handler();
        initViews();
    }


    public LockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initViews();
    }

    public LockAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        initViews();
    }

    /**
     * Sizing is done in a layout listener rather than here, because presentationPanel and
     * infoPanel are assigned only in onFinishInflate.
     */
    private void initViews() {
        initialized = new AtomicBoolean();
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int lO, int tO, int rO, int bO) {
                // First layout: remember the orientation and size the panels for landscape if needed
                if (orientation < 0) {
                    // First pass: portrait keeps the layout's own percentages, while landscape
                    // places the two panels side by side at half width each.
                    orientationCode = getResources().getConfiguration().orientation;
                    orientation = orientationCode;
                    switch (orientationCode) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            break;
                        case Configuration.ORIENTATION_LANDSCAPE:
                            // Landscape example: the panel gets 50% width, 77.74% height and an
                            // 11.13% top margin; the info panel gets 50% width, full height and a
                            // 48% bottom margin.
                            PercentRelativeLayout.LayoutParams presentationLayoutParams = (PercentRelativeLayout.LayoutParams) presentationPanel.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo presentationPercentInfo = presentationLayoutParams.getPercentLayoutInfo();
                            presentationPercentInfo.widthPercent = 0.5F;
                            presentationPercentInfo.heightPercent = 0.7774F;
                            presentationPercentInfo.topMarginPercent = 0.1113F;
                            // Setting the same params object again makes the changed percentages
                            // take effect in the next layout.
                            presentationPanel.setLayoutParams(presentationLayoutParams);

                            PercentRelativeLayout.LayoutParams infoPanelLayoutParams = (PercentRelativeLayout.LayoutParams) infoPanel.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo infoPanelPercentInfo = infoPanelLayoutParams.getPercentLayoutInfo();
                            infoPanelPercentInfo.widthPercent = 0.5F;
                            infoPanelPercentInfo.heightPercent = 1.0f;
                            infoPanelPercentInfo.bottomMarginPercent = 0.48F;
                            infoPanel.setLayoutParams(infoPanelLayoutParams);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Later layouts: resize the panels only when the orientation has changed
                    int newOrientationCode = getResources().getConfiguration().orientation;
                    // Only a real change counts, so repeated layouts in the same orientation leave
                    // the params alone.
                    if (orientation != newOrientationCode) {
                        orientation = newOrientationCode;
                        PercentRelativeLayout.LayoutParams presentationLayoutParams;
                        switch (orientation) {
                            // Back to portrait: the panel goes to full width, 48.8% height and no
                            // top margin, and the info panel to full width, 56% height and zero
                            // margins.
                            case Configuration.ORIENTATION_PORTRAIT:
                                presentationLayoutParams = (PercentRelativeLayout.LayoutParams) presentationPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo presentationPercentInfo = presentationLayoutParams.getPercentLayoutInfo();
                                presentationPercentInfo.widthPercent = 1.0F;
                                presentationPercentInfo.heightPercent = 0.488F;
                                presentationPercentInfo.topMarginPercent = 0.0F;
                                presentationPanel.setLayoutParams(presentationLayoutParams);

                                PercentRelativeLayout.LayoutParams infoPanelLayoutParams = (PercentRelativeLayout.LayoutParams) infoPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo infoPanelPercentInfo = infoPanelLayoutParams.getPercentLayoutInfo();
                                infoPanelPercentInfo.widthPercent = 1.0F;
                                infoPanelPercentInfo.heightPercent = 0.56F;
                                infoPanelPercentInfo.bottomMarginPercent = 0.0F;
                                infoPanelPercentInfo.topMarginPercent = 0.0F;
                                infoPanel.setLayoutParams(infoPanelLayoutParams);
                                // The flag is cleared after use, so the pending entry is applied
                                // once per setting.
                                if (needsRefresh) {
                                    applyPendingAction();
                                    needsRefresh = false;
                                }
                                break;
                            // Rotating into landscape uses a 52% panel width, unlike the
                            // first-pass 50%, and gives the info panel a 50% bottom margin and a
                            // 6% top margin.
                            case Configuration.ORIENTATION_LANDSCAPE:
                                presentationLayoutParams = (PercentRelativeLayout.LayoutParams) presentationPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo presentationPercentInfo2 = presentationLayoutParams.getPercentLayoutInfo();

                                // The full-height variant (0.57 / 1.0 / 0) depended on an account
                                // flag that is not in this build; the framed panel is used.
                                presentationPercentInfo2.widthPercent = 0.52F;
                                presentationPercentInfo2.heightPercent = 0.7774F;
                                presentationPercentInfo2.topMarginPercent = 0.1113F;
                                presentationPanel.setLayoutParams(presentationLayoutParams);

                                PercentRelativeLayout.LayoutParams infoPanelLayoutParams2 = (PercentRelativeLayout.LayoutParams) infoPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo infoPanelPercentInfo2 = infoPanelLayoutParams2.getPercentLayoutInfo();
                                infoPanelPercentInfo2.widthPercent = 0.5F;
                                infoPanelPercentInfo2.heightPercent = 1.0F;
                                infoPanelPercentInfo2.bottomMarginPercent = 0.5F;
                                infoPanelPercentInfo2.topMarginPercent = 0.06F;
                                infoPanel.setLayoutParams(infoPanelLayoutParams2);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Logs one input event whose Status comes from the recorded orientation; for example, 2
     * (landscape) gives "Landscape", while 1 or the initial -1 gives "Portrait".
     */
    final void setUnlockFlurry(boolean ifSuccess) {
        if (ifSuccess) {
            EventTracker.logEventWithParamArray("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{"InputResult", "Right", "Status", this.orientation == 2 ? "Landscape" : "Portrait"});
        } else {
            EventTracker.logEventWithParamArray("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{"InputResult", "Wrong", "Status", this.orientation == 2 ? "Landscape" : "Portrait"});
        }
    }

    /**
     * Passes the package bound by bindLockedApp to the host; nothing happens without a listener.
     */
    public final void onUnlocked() {
        if (this.unlockListener != null) {
            this.unlockListener.onUnlocked(this.intruderPackageName);
        }
    }

    /**
     * Takes the manager's pending entry; a null entry leaves pendingAction as it was. Example: a
     * type 2 entry is stored and shown if the panel exists, while a type 1 entry is stored,
     * released and set back to null.
     */
    public final void applyPendingAction() {
        PresentationAdManager.PendingAd action = PresentationAdManager.getInstance().getPendingAd();
        if (action != null) {
            this.pendingAction = action;
            // Only type 2 entries are shown in the panel; any other entry is released
            switch (action.type) {
                case 2:
                    if (this.presentationPanel != null) {
                        this.presentationPanel.showNativeAd(action.ad);
                    }
                    return;
                default:
                    this.pendingAction.release();
                    this.pendingAction = null;
                    return;
            }
        }
    }

    /**
     * Runs once the layout XML is inflated; it looks up the fixed children and wires the menu, the
     * camera surface and the presentation panel.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.headerView = findViewById(R.id.a18);
        this.snapSurface = (SnapSurfaceView) findViewById(R.id.a17);
        // Success and error both hide the camera surface, so it stays visible only until one
        // capture attempt ends.
        this.snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public final void onPhotoError() {
                LockAppView.this.snapSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onPhotoTaken() {
                LockAppView.this.snapSurface.setVisibility(View.INVISIBLE);
            }
        });
        this.infoPanel = findViewById(R.id.a1h);
        this.footerView = findViewById(R.id.b6d);
        this.contentContainer = (ViewGroup) findViewById(R.id.a1a);
        this.titleText = (RobotoMediumTextView) findViewById(R.id.a1b);
        this.secondaryContainer = (ViewGroup) findViewById(R.id.a1c);
        this.logoImage = (AppCompatImageView) findViewById(R.id.hu);
        this.menuAnchor = findViewById(R.id.a1e);
        // Built with the application context and bound to the a1e anchor; recreateMenu replaces it
        // the same way.
        this.popupMenu = new MenuPopup(AppContext.getContext(), this.menuAnchor);
        this.menuButton = (AppCompatImageView) findViewById(R.id.a1d);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each tap re-binds the listeners on the same content view, and setOnClickListener
                // replaces the previous ones rather than adding more.
                MenuPopup menuPopup = LockAppView.this.popupMenu;
                PopupWindow popWindow = menuPopup.popupWindow;
                View popContentView = popWindow.getContentView();
                // "Forgot password" entry
                popContentView.findViewById(R.id.ao3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The account is read once; whenever a reset route is taken, a null
                        // account leads to the guide screen and a present one to the reset-method
                        // screen.
                        Account account = AccountHelper.getGoogleAccount();
                        // 872415232 = NEW_TASK | CLEAR_TOP | SINGLE_TOP
                        switch (AppLockPrefs.getForgotPasswordType()) {
                            case -1:
                            case 1:
                                if (FeatureSupport.isSupported() && AppLockPrefs.isResetMethodSet()) {
                                    if (account == null) {
                                        AppContext.getContext().startActivity(new Intent(AppContext.getContext(), AppLockGuideActivity.class).addFlags(872415232));
                                    } else {
                                        AppContext.getContext().startActivity(new Intent(AppContext.getContext(), ResetMethodActivity.class).addFlags(872415232));
                                    }
                                    break;
                                } else {
                                    AppContext.getContext().startActivity(new Intent(AppContext.getContext(), AppLockUnlockActivity2.class).putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true).addFlags(872415232));
                                    break;
                                }
                            case 3:
                                if (FeatureSupport.isSupported() && AppLockPrefs.isResetMethodSet()) {
                                    if (account == null) {
                                        AppContext.getContext().startActivity(new Intent(AppContext.getContext(), AppLockGuideActivity.class).addFlags(872415232));
                                        break;
                                    } else {
                                        AppContext.getContext().startActivity(new Intent(AppContext.getContext(), ResetMethodActivity.class).addFlags(872415232));
                                        break;
                                    }

                                }
                                break;
                            default:
                                break;
                        }
                        // The menu closes and the click is logged whatever the forgot-password
                        // type was.
                        menuPopup.popupWindow.dismiss();
                        EventTracker.logEventWithParamArray("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "Out"});
                    }
                });
                // Toggle for hiding the pattern path, only for lock type 101
                final View forgetHintItem = popContentView.findViewById(R.id.ao4);
                // 101 is the lock type that shows the pattern, matching the check in
                // bindLockedApp.
                if (AppLockPrefs.getLockType() == 101) {
                    final TextView forgetHintText = (TextView) popContentView.findViewById(R.id.ao5);
                    // The item's label reflects the stored setting at the moment the menu opens.
                    if (AppLockPrefs.isPathHidden()) {
                        forgetHintText.setText(AppContext.getContext().getString(R.string.mw));
                    } else {
                        forgetHintText.setText(AppContext.getContext().getString(R.string.m7));
                    }
                    forgetHintItem.setVisibility(VISIBLE);
                    forgetHintItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // A toggle writes the preference and updates the live pattern view at
                            // once; bindLockedApp reapplies the preference on the next showing.
                            if (AppLockPrefs.isPathHidden()) {
                                AppLockPrefs.setPathHidden(false);
                                forgetHintText.setText(AppContext.getContext().getString(R.string.m7));
                                patternView.setPathHide(false);
                            } else {
                                AppLockPrefs.setPathHidden(true);
                                forgetHintText.setText(AppContext.getContext().getString(R.string.mw));
                                patternView.setPathHide(true);
                            }
                            menuPopup.popupWindow.dismiss();
                        }
                    });
                } else {
                    forgetHintItem.setVisibility(GONE);
                }
                // Opening settings is passed to runAction, so the host decides when the start
                // happens.
                popContentView.findViewById(R.id.ao6).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        LockAppView.this.unlockListener.runAction(new Runnable() {
                            @Override
                            public final void run() {
                                AppContext.getContext().startActivity(new Intent(AppContext.getContext(), AppLockSettingsActivity.class).putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true).addFlags(268435456));
                            }
                        });
                        menuPopup.popupWindow.dismiss();
                        EventTracker.logEvent2("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                    }
                });
                // "Do not lock" runs inside runAction: it removes the bound package from the
                // locked apps, tells the host and shows a toast. Without a listener, only the menu
                // closes.
                popContentView.findViewById(R.id.ao8).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (LockAppView.this.unlockListener != null) {
                            LockAppView.this.unlockListener.runAction(new Runnable() {
                                @Override
                                public final void run() {
                                    AppLockPrefs.removeLockedApp(LockAppView.this.intruderPackageName);
                                    if (LockAppView.this.unlockListener != null) {
                                        LockAppView.this.unlockListener.onLockDisabled();
                                    }
                                    Toast.makeText(AppContext.getContext(), R.string.lx, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        menuPopup.popupWindow.dismiss();
                        EventTracker.logEvent2("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                    }
                });
                PopupWindow menuPopupWindow = LockAppView.this.popupMenu.popupWindow;
                View anchor = LockAppView.this.popupMenu.anchorView;
                // Drops the menu below its anchor, shifted left by the menu offset dimension.
                menuPopupWindow.showAsDropDown(anchor, -LockAppView.this.getResources().getDimensionPixelSize(R.dimen.bzb_lock_menu_offset), 0);
            }
        });
        this.presentationPanel = (PresentationPanelArea) findViewById(R.id.a1g);
        this.presentationPanel.setFocusable(false);
        // Content fades with the panel: on page 0 its alpha is 0 when selected and follows the
        // scroll position value while scrolling (for example, 0.3 gives alpha 0.3), and every
        // other page gives full opacity.
        this.presentationPanel.init(AppContext.getContext(), new PresentationPanelArea.PageChangeListener() {
            @Override
            public final void onPageSelected(int page) {
                if (page == 0) {
                    LockAppView.this.contentContainer.setAlpha(0.0F);
                } else {
                    LockAppView.this.contentContainer.setAlpha(1.0F);
                }
            }

            @Override
            public final void onPageScrolled(int page, float position) {
                if (page == 0) {
                    LockAppView.this.contentContainer.setAlpha(position);
                } else {
                    LockAppView.this.contentContainer.setAlpha(1.0F);
                }
            }
        }, false);
    }

    /**
     * Clears the panel adapter's ads; it does nothing before inflation has set the panel.
     */
    public final void resetPresentation() {
        if (this.presentationPanel != null) {
            this.presentationPanel.adsAdapter.clearAds();
        }
    }

    /**
     * Shows the given ad directly, without going through PresentationAdManager or pendingAction.
     */
    public final void setPanelData(NativeAdWrapper data) {
        if (this.presentationPanel != null) {
            this.presentationPanel.showNativeAd(data);
        }
    }

    /**
     * Readies the view for one showing over packageName: the pattern (lock type 101) or the PIN
     * pad is shown and wired to the unlock checks, failures are counted from zero and a pending
     * presentation ad is taken. The pattern and PIN views are a1i / a1j / a1k of the overlay
     * layout, inside the ViewStub b6y when the layout uses one.
     */
    public final void bindLockedApp(String packageName) {
        // Both values are per showing: the failure count restarts so the selfie threshold is
        // counted afresh for this package.
        this.intruderPackageName = packageName;
        this.failedAttempts = 0;
        // A ViewStub can be inflated only once, so inflate is called only while the view found is
        // still a stub.
        View stub = findViewById(R.id.b6y);
        if (stub instanceof android.view.ViewStub) {
            ((android.view.ViewStub) stub).inflate();
        }
        // The input views are looked up and given listeners only while patternView is unset, so a
        // second showing reuses the same listeners.
        if (patternView == null) {
            patternView = (LockPatternView) findViewById(R.id.a1i);
            pinIndicator = (PINIndicatorView) findViewById(R.id.a1j);
            pinKeyboard = (PINKeyboardView) findViewById(R.id.a1k);
            if (patternView != null) {
                patternView.setOnPatternListener(new PatternUnlockListener(this));
            }
            if (pinKeyboard != null) {
                pinKeyboard.setOnKeyboardClickListener(new PinKeyClickListener(this));
            }
            if (pinIndicator != null) {
                pinIndicator.setOnPINFinishedListener(new PinUnlockListener(this));
            }
        }
        // Any lock type other than 101 shows the PIN indicator and keyboard instead of the
        // pattern.
        boolean pattern = AppLockPrefs.getLockType() == 101;
        if (patternView != null) {
            patternView.setVisibility(pattern ? VISIBLE : GONE);
            patternView.setPathHide(AppLockPrefs.isPathHidden());
        }
        if (pinIndicator != null) {
            pinIndicator.setVisibility(pattern ? GONE : VISIBLE);
            // Digits left from an earlier showing are cleared.
            pinIndicator.reset();
        }
        if (pinKeyboard != null) {
            pinKeyboard.setVisibility(pattern ? GONE : VISIBLE);
        }
        if (snapSurface != null) {
            // The camera stays hidden until failures reach the threshold again.
            snapSurface.setVisibility(View.INVISIBLE);
        }
        // The pending panel entry is taken last, after the input views are ready.
        applyPendingAction();
    }

    /**
     * Builds a fresh popup window on the same anchor; later menu taps use this new instance.
     */
    public final void recreateMenu() {
        this.popupMenu = new MenuPopup(AppContext.getContext(), this.menuAnchor);
    }

    public void setOnUnlockSuccessListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    /**
     * Checks a finished pattern against the stored one and drives success, shake, camera and
     * logging on the shared LockAppView.
     */
    public static final class PatternUnlockListener implements LockPatternView.OnPatternListener {
        final LockAppView lockView;

        public PatternUnlockListener(LockAppView view) {
            this.lockView = view;
        }

        @Override
        public final void onPatternDetected(String patternInput) {
            // On a match, display mode 2 is set and the event is logged now, but onUnlocked runs
            // 200 ms later so the success state can be seen.
            if (patternInput.equals(AppLockPrefs.getPattern())) {
                this.lockView.patternView.setDisplayMode(2);
                this.lockView.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PatternUnlockListener.this.lockView.onUnlocked();
                    }
                }, 200);
                this.lockView.setUnlockFlurry(true);
                return;
            }
            // Mode 3 marks the wrong pattern before the shake starts.
            this.lockView.patternView.setDisplayMode(3);
            // Shake the visible area on a wrong pattern
            if (this.lockView.shakeAnimation == null) {
                this.lockView.shakeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
                this.lockView.shakeAnimation.setAnimationListener(new ShakeEndListener(this.lockView));
            }
            // On panel page 0 the panel's header shakes; otherwise both containers run the one
            // shared Animation instance.
            if (this.lockView.presentationPanel.getAdsPagerCurrentItem() == 0) {
                this.lockView.presentationPanel.startHeaderAnimation(this.lockView.shakeAnimation);
            } else {
                this.lockView.contentContainer.startAnimation(this.lockView.shakeAnimation);
                this.lockView.secondaryContainer.startAnimation(this.lockView.shakeAnimation);
            }
            // Show the intruder camera once the configured number of failures is reached
            if (AppLockPrefs.isIntruderSelfieEnabled()) {
                // The test uses equality, so the camera appears once: with a threshold of 3 it
                // shows on the third miss and not on the fourth.
                this.lockView.failedAttempts++;
                if (this.lockView.failedAttempts == AppLockPrefs.getIntruderSelfieThreshold()) {
                    this.lockView.snapSurface.setIntrudePackageName(this.lockView.intruderPackageName);
                    this.lockView.snapSurface.setVisibility(View.VISIBLE);
                }
            }
            this.lockView.setUnlockFlurry(false);
        }
    }

    /**
     * Sends keyboard presses to the PIN indicator, which reports a finished PIN to
     * PinUnlockListener.
     */
    public static final class PinKeyClickListener implements PINKeyboardView.OnKeyboardClickListener {
        final LockAppView lockView;

        public PinKeyClickListener(LockAppView view) {
            this.lockView = view;
        }

        @Override
        public final void onKeyClick(int key) {
            // Negative keys delete the last digit
            if (key >= 0) {
                this.lockView.pinIndicator.addDigit(key);
            } else {
                this.lockView.pinIndicator.deleteDigit();
            }
        }
    }

    /**
     * Checks a finished PIN against the stored one; it handles misses the same way as the pattern
     * listener.
     */
    public static final class PinUnlockListener implements PINIndicatorView.OnPINFinishedListener {
        final LockAppView lockView;

        public PinUnlockListener(LockAppView view) {
            this.lockView = view;
        }

        @Override
        public final void onPinFinished(String pinInput) {
            if (pinInput.equals(AppLockPrefs.getPin())) {
                // State 2 marks a correct PIN; after the 200 ms delay the host is told and the
                // indicator is cleared for the next showing.
                this.lockView.pinIndicator.setState(2);
                this.lockView.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PinUnlockListener.this.lockView.onUnlocked();
                        PinUnlockListener.this.lockView.pinIndicator.reset();
                    }
                }, 200);
                this.lockView.setUnlockFlurry(true);
                return;
            }
            // State 3 marks the wrong PIN; ShakeEndListener clears it when the shake ends.
            this.lockView.pinIndicator.setState(3);
            // Shake the visible area on a wrong PIN
            if (this.lockView.shakeAnimation == null) {
                this.lockView.shakeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
                this.lockView.shakeAnimation.setAnimationListener(new ShakeEndListener(this.lockView));
            }
            if (this.lockView.presentationPanel.getAdsPagerCurrentItem() == 0) {
                this.lockView.presentationPanel.startHeaderAnimation(this.lockView.shakeAnimation);
            } else {
                this.lockView.contentContainer.startAnimation(this.lockView.shakeAnimation);
                this.lockView.secondaryContainer.startAnimation(this.lockView.shakeAnimation);
            }
            // Show the intruder camera once the configured number of failures is reached
            if (AppLockPrefs.isIntruderSelfieEnabled()) {
                // Same equality rule as for patterns: the camera is revealed only on the exact
                // threshold count.
                this.lockView.failedAttempts++;
                if (this.lockView.failedAttempts == AppLockPrefs.getIntruderSelfieThreshold()) {
                    this.lockView.snapSurface.setIntrudePackageName(this.lockView.intruderPackageName);
                    this.lockView.snapSurface.setVisibility(View.VISIBLE);
                }
            }
            this.lockView.setUnlockFlurry(false);
        }
    }

    /**
     * Fires at the end of the shared shake, whether a pattern or a PIN caused it.
     */
    static final class ShakeEndListener implements Animation.AnimationListener {
        final LockAppView lockView;

        ShakeEndListener(LockAppView view) {
            this.lockView = view;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Clearing the PIN indicator after the shake lets the next attempt start empty; the
            // pattern view is not touched here.
            if (this.lockView.pinIndicator != null) {
                this.lockView.pinIndicator.reset();
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
}
