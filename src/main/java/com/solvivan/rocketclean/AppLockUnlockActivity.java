/*
 * Decides in onStart whether to cover an activity with the unlock screen, and records when the
 * user has unlocked. A static token holds the session id of the last unlock, and while it matches
 * AppSession's current id, later starts in the same session show nothing. Otherwise, with app lock
 * enabled and PermissionChecker inactive, it starts AppLockUnlockActivity2 for a result. That
 * result either records the token or finishes this activity.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

/**
 * A base activity that shows the app lock unlock screen when it is started while app lock is enabled.
 */
@SuppressLint("Registered")
public class AppLockUnlockActivity extends ToolbarBaseActivity {


    protected boolean started;
    protected boolean launchingUnlock;
    protected boolean skipNextCheck;
    /**
     * Static, so one recorded unlock covers every activity built on this class; starts at -1 until
     * a token is recorded.
     */
    private static int lastUnlockToken = -1;
    private static final int REQUEST_UNLOCK_PIN = 6635;

    public static void setLastUnlockToken(int token) {
        lastUnlockToken = token;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_UNLOCK_PIN:
                if (resultCode == Activity.RESULT_OK) {
                    lastUnlockToken = AppSession.getSessionId();
                    launchingUnlock = false;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled unlock closes this activity; any other result code leaves the
                    // token and flags unchanged.
                    finish();
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;

        if (AppSession.getSessionId() != lastUnlockToken) {
            if (AppLockPrefs.isAppLockEnabled() &&
                    !PermissionChecker.isActive()) {
                if (skipNextCheck) {
                    // The skip is used once, and it also records the current session as unlocked,
                    // so the next start in this session skips the check too.
                    skipNextCheck = false;
                    lastUnlockToken = AppSession.getSessionId();
                } else {
                    // SINGLE_TOP with CLEAR_TOP reuses an unlock screen already on top instead of
                    // stacking another; each extra below is copied only when this activity's own
                    // intent set it true.
                    Intent intent = new Intent(this, AppLockUnlockActivity2.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false)) {
                        intent.putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true);
                    }
                    if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
                        intent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                    }
                    startActivityForResult(intent,
                            REQUEST_UNLOCK_PIN);
                    launchingUnlock = true;
                    EventTracker.logEvent2("AppLock_PageUnlock_OnMAX_Viewed");
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        launchingUnlock = false;
    }
}
