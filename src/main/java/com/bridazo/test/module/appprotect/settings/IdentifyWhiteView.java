/*
 * A lock-check screen that verifies either a drawn pattern or an entered PIN against values stored
 * in AppLockPrefs. onFinishInflate finds the child views and hands this view to the package's
 * listener classes. Those classes read and write its package-private fields: state, handler,
 * fadeAnimation, the text views and the input views. refreshState must run after inflation to pick
 * the pattern or PIN controls from the stored lock type. A layout listener changes the percent
 * sizes of the top and bottom panels for landscape or portrait. Success and cancel are reported
 * through one IdentityListener.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.AppLockPrefs;
import android.support.percent.PercentLayoutHelper;
import com.solvivan.rocketclean.R;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyWhiteView extends RelativeLayout {

    TextView titleText;
    TextView subtitleText;
    LockPatternBlueStyleView patternView;
    PINKeyboardView keyboardView;
    PINIndicatorView pinIndicator;
    private View topPanel;
    private View bottomPanel;

    /**
     * The listeners use this handler to post a delayed success callback, 200 ms after a correct
     * pattern or PIN.
     */
    Handler handler = new Handler();

    /**
     * -1 means no layout has happened yet. The first layout change records the real orientation.
     */
    private int orientation = -1;
    private int initOrientation;

    IdentityListener identityListener;
    /**
     * Holds the lock type read by refreshState: 101 for pattern, 102 for PIN. AnimationEndListener
     * reads it to decide whether to reset the PIN digits.
     */
    int state;

    public AtomicBoolean running = new AtomicBoolean();

    /**
     * Loaded lazily by the finish listeners. It is shared by both title texts and both lock types,
     * so its end listener is attached only once.
     */
    Animation fadeAnimation;

    public IdentifyWhiteView(Context context) {
        super(context);
        setupLayoutListener();
    }

    public IdentifyWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public IdentifyWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutListener();
    }

    /**
     * The layout listener reads topPanel and bottomPanel, so it relies on onFinishInflate having
     * set them before the first layout.
     */
    private void setupLayoutListener() {
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (orientation < 0) {
                    initOrientation = getResources().getConfiguration().orientation;
                    orientation = initOrientation;
                    // At first layout only landscape changes the panels; in portrait they keep
                    // their current percentages.
                    if (initOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PercentRelativeLayout.LayoutParams topRootLayoutParam = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                        PercentLayoutHelper.PercentLayoutInfo topInfo = topRootLayoutParam.getPercentLayoutInfo();
                        // In landscape each panel takes half the width, and the top panel is
                        // shifted down by a top margin.
                        topInfo.widthPercent = 0.5f;
                        topInfo.heightPercent = 0.7774f;
                        topInfo.topMarginPercent = 0.1113f;
                        // Setting the mutated params back on the panel is what requests a new
                        // layout with the new percentages.
                        topPanel.setLayoutParams(topRootLayoutParam);

                        PercentRelativeLayout.LayoutParams bottomLayoutParam = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                        PercentLayoutHelper.PercentLayoutInfo bottomInfo = bottomLayoutParam.getPercentLayoutInfo();
                        bottomInfo.widthPercent = 0.5f;
                        bottomInfo.heightPercent = 1.0f;
                        bottomInfo.bottomMarginPercent = 0.48f;
                        bottomPanel.setLayoutParams(bottomLayoutParam);
                    }

                } else {
                    int newOrientation = getResources().getConfiguration().orientation;
                    // The panels are changed only when the orientation differs from the last one
                    // recorded, not on every layout pass.
                    if (orientation != newOrientation) {
                        orientation = newOrientation;
                        switch (orientation) {
                            case Configuration.ORIENTATION_LANDSCAPE:

                                PercentRelativeLayout.LayoutParams topRootLayoutParam = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo topInfo = topRootLayoutParam.getPercentLayoutInfo();
                                topInfo.widthPercent = 0.5f;
                                topInfo.heightPercent = 0.7774f;
                                topInfo.topMarginPercent = 0.1113f;
                                topPanel.setLayoutParams(topRootLayoutParam);

                                PercentRelativeLayout.LayoutParams bottomLayoutParam = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo bottomInfo = bottomLayoutParam.getPercentLayoutInfo();
                                bottomInfo.widthPercent = 0.5f;
                                bottomInfo.heightPercent = 1.0f;
                                bottomInfo.bottomMarginPercent = 0.48f;
                                bottomPanel.setLayoutParams(bottomLayoutParam);

                                break;
                            case Configuration.ORIENTATION_PORTRAIT:

                                topRootLayoutParam = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                                topInfo = topRootLayoutParam.getPercentLayoutInfo();
                                topInfo.widthPercent = 1.0f;
                                // In portrait the panels split the height: 0.39 for the top and
                                // 0.61 for the bottom, which add up to the full height.
                                topInfo.heightPercent = 0.39f;
                                topInfo.topMarginPercent = 0.0f;
                                topPanel.setLayoutParams(topRootLayoutParam);

                                bottomLayoutParam = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                                bottomInfo = bottomLayoutParam.getPercentLayoutInfo();
                                bottomInfo.widthPercent = 1.0f;
                                bottomInfo.heightPercent = 0.61f;
                                bottomInfo.bottomMarginPercent = 0.0f;
                                bottomPanel.setLayoutParams(bottomLayoutParam);

                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.a_u);
        subtitleText = (TextView) findViewById(R.id.a_v);
        patternView = (LockPatternBlueStyleView) findViewById(R.id.a1i);
        pinIndicator = (PINIndicatorView) findViewById(R.id.a1j);
        keyboardView = (PINKeyboardView) findViewById(R.id.a1k);

        // Each listener keeps a reference to this view and works directly on its fields.
        patternView.setGestureFinishListener(new PatternFinishListener(IdentifyWhiteView.this));
        keyboardView.setOnKeyboardClickListener(new KeyboardClickListener(IdentifyWhiteView.this));
        pinIndicator.setOnPINFinishedListener(new PinFinishListener(IdentifyWhiteView.this));
        // The cancel control reports onCancel, the same as a released Back key.
        findViewById(R.id.a_s).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (identityListener != null) {
                    identityListener.onCancel();
                }
            }
        });
        topPanel = findViewById(R.id.a_t);
        bottomPanel = findViewById(R.id.a1h);

    }

    /**
     * The one listener set here receives both onSuccess and onCancel.
     */
    public void setOnIdentitySuccessListener(IdentityListener listener) {
        identityListener = listener;
    }

    public interface IdentityListener {
        void onSuccess();

        void onCancel();
    }

    /**
     * Called after inflation, because it touches the child views. A lock type other than 101 or
     * 102 leaves visibility and texts unchanged, but state still takes that value.
     */
    public final void refreshState() {
        state = AppLockPrefs.getLockType();
        switch (state) {
            // pattern lock
            case 101:
                patternView.setVisibility(VISIBLE);
                keyboardView.setVisibility(INVISIBLE);
                pinIndicator.setVisibility(INVISIBLE);
                // Turns path hiding on or off to match the stored setting.
                if (AppLockPrefs.isPathHidden()) {
                    patternView.setPathHide(true);
                } else {
                    patternView.setPathHide(false);
                }
                titleText.setText(getResources().getString(R.string.mg));
                subtitleText.setText(getResources().getString(R.string.mf));
                break;
            // PIN lock
            case 102:
                patternView.setVisibility(INVISIBLE);
                keyboardView.setVisibility(VISIBLE);
                pinIndicator.setVisibility(VISIBLE);
                // Clears any digits left from an earlier attempt.
                pinIndicator.reset();
                titleText.setText(getResources().getString(R.string.mi));
                subtitleText.setText(getResources().getString(R.string.mh));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed and reported as one cancel on key up. It never reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (identityListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                identityListener.onCancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
