/*
 * Robolectric tests run the CPU cooler from the home tile and on its own. They use
 * RunningAppsInput to fake running apps and to wait until screens finish, and they check the cool
 * time and session flag kept by CpuCoolerState. A cooling sends the faked app to the background
 * through ActivityManager, records the time, and starts CpuCoolerResultActivity; a second tap
 * right after goes straight to the result. The consent check is reset once per class, and leftover
 * work is settled after each test.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static com.solvivan.rocketclean.RunningAppsInput.openHome;
import static com.solvivan.rocketclean.RunningAppsInput.runUntilFinishing;
import static com.solvivan.rocketclean.RunningAppsInput.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * CPU cooler: the home tile's scan and cooling of the running apps, the result page, and the
 * rules of the cooling prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    @BeforeClass
    public static void freshProcess() throws Exception {
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    @Test
    public void cpuTileCoolsTheRunningAppsThenShowsTheResult() throws Exception {
        runningApps("com.example.video");
        MainActivity home = openHome();
        // A click on the aub view of the home screen is expected to start the cooler.
        home.findViewById(R.id.aub).performClick();
        Intent cooler = next(home, CpuCoolerActivity.class);

        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class, cooler).setup().get();
        // Waits up to 15000 ms for the scan and the cooling to finish the activity.
        runUntilFinishing(activity, 15000);
        assertTrue(activity.isFinishing());
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The ActivityManager shadow records the package last sent to the background, which must
        // be the faked running app.
        assertEquals("com.example.video", shadowOf(am).getBackgroundPackage());
        assertTrue(CpuCoolerState.getLastCoolTime() > 0L);
        Intent result = next(activity, CpuCoolerResultActivity.class);
        // EXTRA_KEY_FROM_CLEAN marks a result page reached through a real cooling.
        assertTrue(result.getBooleanExtra("EXTRA_KEY_FROM_CLEAN", false));

        CpuCoolerResultActivity page = Robolectric.buildActivity(CpuCoolerResultActivity.class, result).setup().get();
        runUntilFinishing(page, 10000);
        assertTrue(page.isFinishing());
        assertNotNull(shadowOf(page).getNextStartedActivity());

        // Right after a cooling the tile opens the result instead of cooling again.
        home.findViewById(R.id.aub).performClick();
        next(home, CpuCoolerResultActivity.class);
    }

    @Test
    public void aCoolingThatEndsBehindADialogOpensTheResultWhenTheScreenIsBackInFront() throws Exception {
        runningApps("com.example.music");
        ActivityController<CpuCoolerActivity> cooler = Robolectric.buildActivity(CpuCoolerActivity.class).setup();
        // The cooling is made to end while the activity is paused, as behind a dialog; once the
        // activity is back in front it finishes and starts the result page.
        RunningAppsInput.endWhilePaused(cooler, "finishOnResume");
        assertTrue(cooler.get().isFinishing());
        next(cooler.get(), CpuCoolerResultActivity.class);
    }

    @Test
    public void aCoolingCountsAsDoneInItsSessionUntilTheSessionEnds() throws Exception {
        // Screens of an earlier test in this sandbox still count as started.
        SessionManager2.getInstance().endSession3();
        // Cleared first, the session flag can only turn true through this test's cooling.
        runningApps("com.example.game");
        ActivityController<CpuCoolerActivity> cooler = Robolectric.buildActivity(CpuCoolerActivity.class).setup();
        runUntilFinishing(cooler.get(), 15000);
        assertTrue(CpuCoolerState.isRealCleanInSession());

        // The last screen stops: the session ends.
        cooler.pause().stop();
        ShadowLooper.idleMainLooper();
        assertFalse(CpuCoolerState.isRealCleanInSession());
        // The session end time is expected to be stamped within the last minute.
        assertTrue(System.currentTimeMillis() - CpuCoolerState.getSessionEndTime() < 60_000);
    }

    @Test
    public void coolingPromptIsNotOfferedWithinAnHourOfACooling() {
        // A cooling 30 minutes ago falls inside the one-hour window, so the prompt reports itself
        // not valid.
        CpuCoolerState.setLastCoolTime(System.currentTimeMillis() - 30 * 60 * 1000L);
        assertFalse(new CpuPromotePrompt().isValid());
    }
}
