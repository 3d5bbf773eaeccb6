/*
 * Builds, in code, a vertical column with a fingerprint icon above a centred hint line. The static
 * cancelAuthenticate works on the FingerprintLockMgr singleton and not on any view.
 * AuthResultListener, given to that manager, writes each result back onto one view: it closes the
 * hosting activity on a match and otherwise shows the reason in red.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.FingerprintLockMgr;
import com.solvivan.rocketclean.R;

/**
 * Fingerprint part of the unlock screen: the sensor icon and a hint line below it.
 */
public class FingerprintLockSelfView extends LinearLayout {
    /**
     * Public so that AuthResultListener can tint it on failure.
     */
    public ImageView fingerprintIcon;
    public TextView hintView;

    public FingerprintLockSelfView(Context context) {
        super(context);
        init();
    }

    public FingerprintLockSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        fingerprintIcon = new ImageView(getContext());
        fingerprintIcon.setImageResource(R.drawable.a4t);
        // 72dp converted to pixels; at density 2 the icon is a 144 × 144 px square.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        addView(fingerprintIcon, new LayoutParams(size, size));
        hintView = new TextView(getContext());
        hintView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 16dp gap between the icon and the hint, scaled the same way.
        params.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
        addView(hintView, params);
    }

    /**
     * Stops the running fingerprint request of the unlock screen.
     */
    public static void cancelAuthenticate() {
        // Cancels whatever request the shared manager is running, whichever view started it.
        FingerprintLockMgr.getInstance().cancel();
    }

    /**
     * Shows the outcome of a fingerprint request on the view: a match finishes the unlock screen with
     * RESULT_OK, a miss or an error tints the icon red and shows the reason.
     */
    public static final class AuthResultListener implements FingerprintLockMgr.AuthListener {
        final FingerprintLockSelfView view;

        public AuthResultListener(FingerprintLockSelfView view) {
            this.view = view;
        }

        @Override
        public void onAuthSucceeded() {
            Context context = view.getContext();
            // Success only has an effect when the view sits directly in an Activity; with any
            // other context nothing happens.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

        @Override
        public void onAuthFailed() {
            // A non-matching finger gets this view's own string, while errors show the system's
            // message as given.
            showError(view.getResources().getString(R.string.fingerprint_not_recognized));
        }

        @Override
        public void onAuthError(int errorCode, CharSequence message) {
            showError(message);
        }

        private void showError(CharSequence message) {
            // SRC_ATOP tints only the icon's drawn pixels. Nothing in this class clears the red
            // tint or text colour, so both stay for later messages.
            view.fingerprintIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            view.hintView.setTextColor(Color.RED);
            view.hintView.setText(message);
        }
    }
}
