package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import android.app.AlertDialog;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * App lock enforcement: a locked app coming to the front is covered; the lock screen unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockEnforceTest {

    static void lockWithPin(String packageName, String pin) throws Exception {
        AppLockSetupTest.installLaunchableApp(packageName);
        AppLockPrefs.enableAppLock();
        AppLockPrefs.setLockType(AppLockPrefs.LOCK_TYPE_PIN);
        AppLockPrefs.setPin(pin);
        AppLockPrefs.addLockedApp(packageName);
    }

    static void grantUsageAccess(Application app) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Runs the ":work" process's deferred start-up steps, which start the guard. */
    static void runWorkStartUp(Application app) {
        WorkIdleHandler work = new WorkIdleHandler((RocketCleanApplication) app);
        while (work.queueIdle()) {
            // one step a pass
        }
    }

    /** The system reports the app as moved to the front; returns what the app started for it. */
    static Intent bringToFront(Application app, String packageName) throws InterruptedException {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis() + 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aLockedAppComingToTheFrontIsCoveredAndTheRightPinUnlocksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockWithPin("com.example.bank", "2580");
        grantUsageAccess(app);
        runWorkStartUp(app);

        Intent cover = bringToFront(app, "com.example.bank");
        assertNotNull(cover);
        assertEquals(LockAppActivity.class.getName(), cover.getComponent().getClassName());

        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, cover).setup().get();
        AppLockSetupTest.type((PINKeyboardView) lock.findViewById(R.id.a1k), "2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first unlock asks once whether to leave; the unlock waits for the answer.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppLockPrefs.isAppLocked("com.example.bank"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppLockPrefs.isAppLocked("com.example.bank"));
    }
}
