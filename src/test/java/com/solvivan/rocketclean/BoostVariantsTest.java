/*
 * Starts screens straight from their classes, as an outside intent would, and checks which running
 * app each one stops: the cooler scan with its thermometer page, the memory clean result and fast
 * boost. stopped reads the last package ShadowActivityManager saw killed, and run builds a screen,
 * drives it for up to 20 s and asserts it finished. The two screens that stay open are watched by
 * polling stopped instead. RunningAppsInput's resetConsentCheck runs once for the class and settle
 * after each test.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static com.solvivan.rocketclean.RunningAppsInput.runUntilFinishing;
import static com.solvivan.rocketclean.RunningAppsInput.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.cpucooler.CpuCoolerScanAndCleanActivity;
import com.bridazo.test.module.cpucooler.CpuCoolerThermometerActivity;
import com.bridazo.test.module.memoryboost.MemoryFastBoostActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;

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
 * Screens with no in-app starter, started by their manifest entries as an intent would: the
 * second-version cooler with its thermometer result, the memory clean result and fast boost.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostVariantsTest {

    @BeforeClass
    public static void freshProcess() throws Exception {
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        RunningAppsInput.settle();
    }

    private static String stopped() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return shadowOf(am).getBackgroundPackage();
    }

    private static <T extends Activity> T run(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        runUntilFinishing(activity, 20000);
        // The message names the screen that did not finish.
        assertTrue(screen.getSimpleName() + " still open", activity.isFinishing());
        return activity;
    }

    @Test
    public void coolerScanCoolsTheRunningAppsThenShowsTheThermometer() throws Exception {
        runningApps("com.example.camera");
        Activity cooler = run(CpuCoolerScanAndCleanActivity.class);
        assertEquals("com.example.camera", stopped());
        Intent thermometer = next(cooler, CpuCoolerThermometerActivity.class);
        // Building the thermometer page from the cooler's intent checks that it opens with the
        // extras the cooler passed.
        Robolectric.buildActivity(CpuCoolerThermometerActivity.class, thermometer).setup();
    }

    @Test
    public void coolerPagesThatEndBehindADialogMoveOnWhenBackInFront() throws Exception {
        runningApps("com.example.maps");
        ActivityController<CpuCoolerScanAndCleanActivity> cooler = Robolectric.buildActivity(CpuCoolerScanAndCleanActivity.class).setup();
        // endWhilePaused is given the cooler's controller and the name cleanFinished; after it the
        // cooler must have started the thermometer, which is then put through the same helper and
        // must be finishing.
        RunningAppsInput.endWhilePaused(cooler, "cleanFinished");
        Intent thermometer = next(cooler.get(), CpuCoolerThermometerActivity.class);
        ActivityController<CpuCoolerThermometerActivity> page = Robolectric.buildActivity(CpuCoolerThermometerActivity.class, thermometer).setup();
        RunningAppsInput.endWhilePaused(page, "cleanFinished");
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void memoryCleanResultScansAndStopsTheRunningApps() throws Exception {
        runningApps("com.example.radio");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryCleanResultActivity.class)
                .putExtra("EXTRA_KEY_TYPE_FROM", "ExternalRamBoost");
        MemoryCleanResultActivity result = Robolectric.buildActivity(MemoryCleanResultActivity.class, intent).setup().get();
        // Up to 10 s of real time, sleeping 5 ms and idling the main looper each round, until the
        // radio app is the last stopped; the result screen must still be open afterwards.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!"com.example.radio".equals(stopped()) && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("com.example.radio", stopped());
        assertFalse(result.isFinishing());
    }

    @Test
    public void fastBoostStopsTheAppsItIsHanded() throws Exception {
        ArrayList<HSAppMemory> apps = new ArrayList<>();
        // The apps to stop arrive as a parcelable list of HSAppMemory under
        // EXTRA_KEY_APP_INFO_LIST, not from the running apps.
        apps.add(new HSAppMemory("com.example.weather"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryFastBoostActivity.class)
                .putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", apps);
        Robolectric.buildActivity(MemoryFastBoostActivity.class, intent).setup();
        long end = System.nanoTime() + 10_000_000_000L;
        // The same 10 s poll as above; the screen is not required to finish.
        while (!"com.example.weather".equals(stopped()) && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("com.example.weather", stopped());
    }
}
