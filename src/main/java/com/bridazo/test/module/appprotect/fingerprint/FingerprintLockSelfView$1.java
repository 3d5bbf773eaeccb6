package com.bridazo.test.module.appprotect.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.solvivan.rocketclean.FingerprintLockMgr;
import com.solvivan.rocketclean.R;

/**
 * Shows the outcome of a fingerprint request on the view: a match finishes the unlock screen with
 * RESULT_OK, a miss or an error tints the icon red and shows the reason.
 */
public final class FingerprintLockSelfView$1 implements FingerprintLockMgr.AuthListener {
    final FingerprintLockSelfView view;

    public FingerprintLockSelfView$1(FingerprintLockSelfView view) {
        this.view = view;
    }

    @Override
    public void onAuthSucceeded() {
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onAuthFailed() {
        showError(view.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthError(int errorCode, CharSequence message) {
        showError(message);
    }

    private void showError(CharSequence message) {
        view.fingerprintIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        view.hintView.setTextColor(Color.RED);
        view.hintView.setText(message);
    }
}
