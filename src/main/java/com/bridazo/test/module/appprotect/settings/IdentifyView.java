/*
 * A verification screen where the user must repeat the stored unlock pattern or PIN; the result
 * goes to an OnIdentitySuccessListener as onSuccess or onCancel. onFinishInflate must run first:
 * it finds the children and wires the cancel view, the pattern listener, the keypad and the PIN
 * check. refreshState then reads the lock type and shows the matching input. A layout-change
 * listener sets the two panels' percentage sizes for landscape or portrait, and it relies on
 * topPanel and bottomPanel being found during inflation.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import android.support.percent.PercentLayoutHelper;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppLockPrefs;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyView extends RelativeLayout {
    /**
     * Sentinel for orientation before the first layout has run.
     */
    private static final int NONE = -1;

    public AtomicBoolean processing = new AtomicBoolean();
    /**
     * Holds the last orientation that was handled (1 portrait, 2 landscape in Configuration
     * terms), so panel sizes are rewritten only when it changes.
     */
    private int orientation = NONE;
    private int initOrientationCode;

    public IdentifyView(Context context) {
        super(context);
        initOrientationListener();
    }

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientationListener();
    }

    public IdentifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientationListener();
    }

    /**
     * On the first layout, the current orientation is recorded; the landscape sizes are applied
     * only if it is landscape, otherwise the inflated percentages are kept. Later layouts act only
     * when the orientation differs. Values other than 1 or 2 are recorded but leave the panels as
     * they are.
     */
    private void initOrientationListener() {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (orientation < 0) {
                    initOrientationCode = getResources().getConfiguration().orientation;
                    orientation = initOrientationCode;
                    if (initOrientationCode == 2) {
                        // The casts require both panels to sit in a PercentRelativeLayout.
                        // setLayoutParams asks for another layout pass, and that pass finds the
                        // same orientation, so it does not repeat the change.
                        PercentRelativeLayout.LayoutParams lytParams = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                        PercentLayoutHelper.PercentLayoutInfo pInfo = lytParams.getPercentLayoutInfo();
                        // In landscape both panels take half the width. The top panel is 77.74%
                        // high with an 11.13% top margin, and the bottom panel is full height with
                        // a 48% bottom margin.
                        pInfo.widthPercent = 0.5f;
                        pInfo.heightPercent = 0.7774f;
                        pInfo.topMarginPercent = 0.1113f;
                        topPanel.setLayoutParams(lytParams);

                        lytParams = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                        pInfo = lytParams.getPercentLayoutInfo();
                        pInfo.widthPercent = 0.5f;
                        pInfo.heightPercent = 1f;
                        pInfo.bottomMarginPercent = 0.48f;
                        bottomPanel.setLayoutParams(lytParams);
                    }
                } else {
                    int orientationCode = getResources().getConfiguration().orientation;
                    if (orientation != orientationCode) {
                        orientation = orientationCode;
                        switch (orientation) {
                            case 2:
                                // 横屏
                                PercentRelativeLayout.LayoutParams lytParams = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                                PercentLayoutHelper.PercentLayoutInfo pInfo = lytParams.getPercentLayoutInfo();
                                pInfo.widthPercent = 0.5f;
                                pInfo.heightPercent = 0.7774f;
                                pInfo.topMarginPercent = 0.1113f;
                                topPanel.setLayoutParams(lytParams);

                                lytParams = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                                pInfo = lytParams.getPercentLayoutInfo();
                                pInfo.widthPercent = 0.5f;
                                pInfo.heightPercent = 1f;
                                pInfo.bottomMarginPercent = 0.48f;
                                bottomPanel.setLayoutParams(lytParams);
                                break;
                            case 1:
                                // 上下排列
                                lytParams = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                                pInfo = lytParams.getPercentLayoutInfo();
                                // In portrait both panels span the full width and split the height
                                // 39% to 61%, which adds up to 100%. The landscape margins are
                                // reset to zero.
                                pInfo.widthPercent = 1f;
                                pInfo.heightPercent = 0.39f;
                                pInfo.topMarginPercent = 0f;
                                topPanel.setLayoutParams(lytParams);

                                lytParams = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                                pInfo = lytParams.getPercentLayoutInfo();
                                pInfo.widthPercent = 1f;
                                pInfo.heightPercent = 0.61f;
                                pInfo.bottomMarginPercent = 0f;
                                bottomPanel.setLayoutParams(lytParams);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Back is consumed on both key down and key up, but onCancel is called only on ACTION_UP, so
     * one press cancels once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                listener.onCancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 当前状态
    int state;

    TextView titleView;
    TextView subtitleView;
    LockPatternBlueStyleView lockPatternView;
    PINIndicatorView pinIndicatorView;
    private PINKeyboardView pinKeyboardView;
    private View topPanel;
    private View bottomPanel;
    /**
     * Loaded lazily and shared with IdentifyGestureListener; it stays null until the first failed
     * entry.
     */
    Animation shakeAnimation;
    /**
     * May be null; every callback site checks for it first.
     */
    OnIdentitySuccessListener listener;
    /**
     * Created with the constructing thread's looper, so the delayed success callbacks run on that
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Wires the children in order: the cancel view calls onCancel, pattern gestures go to
     * IdentifyGestureListener, keypad digits feed the PIN indicator, and a completed PIN is
     * checked against the stored one.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.a_u);
        subtitleView = (TextView) findViewById(R.id.a_v);
        lockPatternView = (LockPatternBlueStyleView) findViewById(R.id.a1i);
        pinIndicatorView = (PINIndicatorView) findViewById(R.id.a1j);
        pinKeyboardView = (PINKeyboardView) findViewById(R.id.a1k);

        findViewById(R.id.a_s).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        lockPatternView.setGestureFinishListener(new IdentifyGestureListener(this));

        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int digit) {
                // Non-negative key values are digits; any negative value is treated as delete.
                if (digit >= 0) {
                    pinIndicatorView.addDigit(digit);
                } else {
                    pinIndicatorView.deleteDigit();
                }
            }
        });
        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
                    @Override
                    public void onPinFinished(String finalPIN) {
                        // On a match, success state 2 shows for 200 ms. Then onSuccess runs and
                        // the indicator is cleared, so the next use starts empty.
                        if (finalPIN.equals(AppLockPrefs.getPin())) {
                            pinIndicatorView.setState(2);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                    pinIndicatorView.reset();
                                }
                            }, 200);
                        } else {
                            // On a mismatch, error state 3 shows and the titles shake. When the
                            // shake ends, the indicator is reset, but only if the view is still in
                            // PIN mode.
                            pinIndicatorView.setState(3);
                            if (shakeAnimation == null) {
                                shakeAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.an);
                                shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override public void onAnimationRepeat(Animation animation) {}
                                    @Override public void onAnimationStart(Animation animation) {}
                                    @Override public void onAnimationEnd(Animation animation) {
                                        // 102: PIN mode
                                        if (state == 102) {
                                            pinIndicatorView.reset();
                                        }
                                    }
                                });
                            }
                            titleView.startAnimation(shakeAnimation);
                            subtitleView.startAnimation(shakeAnimation);
                        }
                    }
                });

        // The panels are looked up last; the layout listener reads them, so a layout pass before
        // this point would find them null.
        topPanel = findViewById(R.id.a_t);
        bottomPanel = findViewById(R.id.a1h);
    }

    /**
     * Must be called after inflation. The lock type becomes state: 101 shows the pattern view, and
     * 102 shows the keypad and indicator with a cleared PIN. Any other value is stored, but no
     * visibility or text is changed.
     */
    public final void refreshState() {
        state = AppLockPrefs.getLockType();
        switch (state) {
            case 101: // pattern mode
                lockPatternView.setVisibility(VISIBLE);
                pinKeyboardView.setVisibility(INVISIBLE);
                pinIndicatorView.setVisibility(INVISIBLE);
                boolean hide = AppLockPrefs.isPathHidden();
                // Applies the stored path hiding setting, switching it on or off.
                if (hide) {
                    lockPatternView.setPathHide(true);
                } else {
                    lockPatternView.setPathHide(false);
                }
                titleView.setText(getResources().getString(R.string.mg));
                subtitleView.setText(getResources().getString(R.string.mf));
                break;
            case 102: // PIN mode
                lockPatternView.setVisibility(INVISIBLE);
                pinKeyboardView.setVisibility(VISIBLE);
                pinIndicatorView.setVisibility(VISIBLE);
                // Clears digits left over from an earlier entry each time PIN mode is shown.
                pinIndicatorView.reset();
                titleView.setText(getResources().getString(R.string.mi));
                subtitleView.setText(getResources().getString(R.string.mh));
                break;
        }
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess arrives 200 ms after a correct pattern or PIN. onCancel comes from the cancel view
     * or from releasing the back key.
     */
    public interface OnIdentitySuccessListener {
        void onSuccess();
        void onCancel();
    }

}
