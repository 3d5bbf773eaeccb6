/*
 * Shows an app-lock prompt in one of two modes, chosen by whether onTurnOn is null. With onTurnOn
 * set, onCreate hides the a_p button, relabels a_o, fills the texts with the locked-app count and
 * logs a view event; with it null, onStart logs the guide view instead. Every button dismisses the
 * dialog before running its callback, and neither the back key nor an outside touch can close it.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class AppLockGuideDialog extends BaseDialog {
    /**
     * Run by both the a_n and a_p buttons; when null, those buttons only dismiss the dialog.
     */
    private Runnable onConfirm;
    /**
     * Null selects guide mode; non-null selects turn-on mode, and the a_o button runs it.
     */
    private Runnable onTurnOn;

    public AppLockGuideDialog(Context context, Runnable onConfirm, Runnable onTurnOn) {
        super(context);
        this.onConfirm = onConfirm;
        this.onTurnOn = onTurnOn;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.o3);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.a_n).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockGuideDialog.this.dismiss();
                if (AppLockGuideDialog.this.onConfirm != null) {
                    AppLockGuideDialog.this.onConfirm.run();
                }
            }
        });
        findViewById(R.id.a_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockGuideDialog.this.dismiss();
                if (AppLockGuideDialog.this.onConfirm != null) {
                    AppLockGuideDialog.this.onConfirm.run();
                }
            }
        });
        findViewById(R.id.a_o).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is dismissed before the callback runs, and the logged event records
                // which mode the button was pressed in.
                AppLockGuideDialog.this.dismiss();
                if (AppLockGuideDialog.this.onTurnOn != null) {
                    AppLockGuideDialog.this.onTurnOn.run();
                    EventTracker.logEvent2("Intruder_PerimissonAlert_Turnon_Clicked");
                    return;
                }
                EventTracker.logEvent2("AppLock_AlertPageGuideBack_BtnLock_Clicked");
            }
        });
        // Swallow the back key so the dialog can only be closed by its buttons
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the key; every other key falls through to default
                // handling.
                return keyCode == 4;
            }
        });
        // Setup failures are caught and printed, so the dialog still appears and the view event is
        // still logged.
        if (this.onTurnOn != null) {
            try {
                findViewById(R.id.a_p).setVisibility(8);
                ((AppCompatButton) findViewById(R.id.a_o)).setText(R.string.ag8);
                ((TextView) findViewById(R.id.dx)).setText(getContext().getString(R.string.ag7, new Object[]{Integer.valueOf(AppLockPrefs.getLockedAppCount())}));
                ((TextView) findViewById(R.id.c4)).setText(R.string.ag9);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventTracker.logEvent2("Intruder_PerimissonAlert_Viewed");
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Runs on every start; the guide-mode viewed event is logged here only in guide mode.
        if (this.onTurnOn == null) {
            EventTracker.logEvent2("AppLock_AlertPageGuideBack_Viewed");
        }
    }
}
