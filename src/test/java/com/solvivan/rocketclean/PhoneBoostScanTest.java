/*
 * Drives the two scan screens and the result screen under Robolectric, polling the main looper
 * because the scans finish their work off the test thread. Each scan test seeds one running
 * package through RunningAppsInput.runningApps and builds a scan activity. It then idles until the
 * scan finishes, checks the BoostResultActivity intent the scan started, and checks that the
 * package was handed to the activity manager's background kill. The class resets the consent check
 * once before its tests, and settle runs after each test.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static com.solvivan.rocketclean.RunningAppsInput.runUntilFinishing;
import static com.solvivan.rocketclean.RunningAppsInput.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.BoostResultActivity;
import com.bridazo.test.module.phoneboost.auth.AuthAlertDialog;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The two full-screen phone-boost scans, started by their manifest entries (no in-tree starter):
 * each scans the running apps, counts their size up, stops them and opens BoostResultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostScanTest {

    /**
     * Runs once before any test of this class, so the consent check kept by RunningAppsInput
     * starts unset here.
     */
    @BeforeClass
    public static void freshProcess() throws Exception {
        RunningAppsInput.resetConsentCheck();
    }

    /**
     * After each test, lets RunningAppsInput settle whatever a scan left pending, before the next
     * test starts.
     */
    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    /**
     * A real boost must carry the REAL_CLEAN type and a from-where value of 1. The intent is then
     * used to set up BoostResultActivity, so an intent that screen cannot start with also fails
     * the test.
     */
    private static void assertRealCleanResult(Intent result) {
        assertEquals("ENTER_BOOST_RESULT_TYPE_REAL_CLEAN", result.getStringExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE"));
        assertEquals(1, result.getIntExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_FROM_WHERE", 0));
        Robolectric.buildActivity(BoostResultActivity.class, result).setup();
    }

    /**
     * Reads the package that the shadow activity manager last recorded for a background kill.
     */
    private static String stopped() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return shadowOf(am).getBackgroundPackage();
    }

    @Test
    public void memoryBoostScanStopsTheAppsAndOpensTheResult() throws Exception {
        runningApps("com.example.news");
        com.bridazo.test.module.memoryboost.PhoneBoostScanActivity scan =
                Robolectric.buildActivity(com.bridazo.test.module.memoryboost.PhoneBoostScanActivity.class).setup().get();
        // Idles the scan until it is finishing, with 15000 passed as the limit; the assertion
        // below catches a scan that never ended.
        runUntilFinishing(scan, 15000);
        assertTrue(scan.isFinishing());
        assertRealCleanResult(next(scan, BoostResultActivity.class));
        assertEquals("com.example.news", stopped());
    }

    @Test
    public void phoneBoostScanAsksForAccessibilityAndOnSkipStopsTheAppsAndOpensTheResult() throws Exception {
        runningApps("com.example.chat");
        com.bridazo.test.module.phoneboost.PhoneBoostScanActivity scan =
                Robolectric.buildActivity(com.bridazo.test.module.phoneboost.PhoneBoostScanActivity.class).setup().get();
        // Waits up to 15 s for the accessibility dialog. Each round sleeps 5 ms so background work
        // can post, then moves the main looper 100 ms so the posted steps run.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!(ShadowDialog.getLatestDialog() instanceof AuthAlertDialog) && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof AuthAlertDialog);
        ((AuthAlertDialog) auth).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(scan.isFinishing());
        assertRealCleanResult(next(scan, BoostResultActivity.class));
        // The stop call may land after the result screen is opened, so it is polled for rather
        // than asserted at once.
        runUntilStopped("com.example.chat");
        assertEquals("com.example.chat", stopped());
    }

    @Test
    public void scanRightAfterABoostGoesStraightToTheResult() {
        // With a boost already done in this session, the scan finishes during setup and opens the
        // result as FAKE_CLEAN, with no waiting.
        RocketCleanPrefs.setCleanValidInCurrentSession(true);
        com.bridazo.test.module.phoneboost.PhoneBoostScanActivity scan =
                Robolectric.buildActivity(com.bridazo.test.module.phoneboost.PhoneBoostScanActivity.class).setup().get();
        assertTrue(scan.isFinishing());
        assertEquals("ENTER_BOOST_RESULT_TYPE_FAKE_CLEAN",
                next(scan, BoostResultActivity.class).getStringExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE"));
    }

    @Test
    public void aLargeBoostCountsUpToItsSizeAndOpensTheDonePageAfterTheScreenWasLeftAndReturnedTo() {
        // The size is 3 × 1024³ = 3221225472 bytes, which the count-up is expected to show as "3.0
        // GB".
        Intent result = new Intent(RuntimeEnvironment.getApplication(), BoostResultActivity.class)
                .putExtra("INTENT_EXTRA_KEY_ENTER_BOOST_RESULT_TYPE", "ENTER_BOOST_RESULT_TYPE_REAL_CLEAN")
                .putExtra("INTENT_EXTRA_KEY_TOTAL_BOOST_SIZE_IN_BYTE", 3L * 1024 * 1024 * 1024);
        // Frames run only as the clock moves, so the screen can be left inside the hand-off wait.
        ShadowChoreographer.setPaused(true);
        ActivityController<BoostResultActivity> controller = Robolectric.buildActivity(BoostResultActivity.class, result).setup();
        BoostResultActivity activity = controller.get();
        // 3000 ms lets the count-up reach its end value; the page must still be open, because the
        // hand-off to the done page waits further.
        advance(3000);
        assertEquals("3.0 GB", ((TextView) activity.findViewById(R.id.er)).getText().toString());
        assertFalse(activity.isFinishing());

        // Leaving the screen and returning inside the hand-off wait checks that the done page
        // still opens after stop and restart.
        controller.pause().stop();
        advance(1000);
        controller.restart().resume();
        advance(1000);
        assertTrue(activity.isFinishing());
        assertEquals("MemoryBoost", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    /**
     * Moves the main looper clock in 100 ms steps, so 3000 runs 30 steps. A value that is not a
     * multiple of 100 rounds up: 250 gives steps at 0, 100 and 200, which is 300 ms.
     */
    private static void advance(int millis) {
        for (int elapsed = 0; elapsed < millis; elapsed += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Polls up to 10 s, sleeping 5 ms and idling the main looper each round. On timeout it returns
     * without error, and the caller's assertEquals reports the failure.
     */
    private static void runUntilStopped(String packageName) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!packageName.equals(stopped()) && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }
}
