package com.bridazo.test.module.phoneboost.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solvivan.rocketclean.AccessibilityGuideLauncher;
import com.solvivan.rocketclean.R;

/**
 * Asks for the accessibility permission the power boost needs. Allow opens the accessibility
 * settings with the guide and reports onAuthorized once the permission is on; Skip, Back or a
 * tap outside report onDenied. Set listener before the dialog is shown.
 */
public final class AuthAlertDialog extends AlertDialog {

    public interface AuthAlertListener {
        void onAuthorized();

        void onDenied();
    }

    public AuthAlertListener listener;

    public AuthAlertDialog(final Context context) {
        super(context);
        setTitle(context.getString(R.string.power_boost_auth_title));
        setMessage(context.getString(R.string.power_boost_auth_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.power_boost_auth_allow), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared first so the dismiss below does not also report a denial.
                final AuthAlertListener granted = listener;
                listener = null;
                AccessibilityGuideLauncher.getInstance().showAccessibilityGuide(context, new Runnable() {
                    @Override
                    public void run() {
                        if (granted != null) {
                            granted.onAuthorized();
                        }
                    }
                }, context.getString(R.string.power_boost_auth_guide), "PowerBoost");
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.power_boost_auth_skip), (OnClickListener) null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    AuthAlertListener denied = listener;
                    listener = null;
                    denied.onDenied();
                }
            }
        });
    }
}
