package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Area 12: the battery-event prompts on a charging-state change (BatteryStatusChanged placement)
 * and on unplugging (BatteryDisconnected), fed by the battery and power broadcasts once the ":work"
 * idle steps have started BatteryPlacementMonitor.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryEventPromptsTest {
    private Application app;

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        ShadowLooper.idleMainLooper();
    }

    /** A device always has a battery reading; then the ":work" process runs its idle steps. */
    @Before
    public void startWorkProcess() {
        app = RuntimeEnvironment.getApplication();
        // Per-process singletons; each test is a fresh process bound to its own application.
        ReflectionHelpers.setStaticField(BatteryMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(BatteryPlacementMonitor.class, "started", false);
        ReflectionHelpers.setStaticField(BatteryStatusChangedPlacement.class, "instance", null);
        ReflectionHelpers.setStaticField(BatteryDisconnectedPlacement.class, "instance", null);
        // The user's charging report switch (settings), which the charging improver needs.
        PreferenceStore2.getInstance(app, "rocket_clean_setting").putBoolean("PREF_KEY_SWITCH_CHARGING_REPORT", true);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        WorkIdleHandler work = new WorkIdleHandler((RocketCleanApplication) app);
        while (work.queueIdle()) {
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        TestConfig.restore();
    }

    @Test
    public void startingToChargeOffersTheChargingImproverScan() {
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertNotNull("no prompt on the charging-state change", scan);
        assertEquals(ChargingImproverActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void stateChangeSoonAfterUnpluggingOffersNothing() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unpluggingWithTheCpuReminderOffPostsNothing() {
        PreferenceSwitchProvider.setCpuReminderOn(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(803011));
    }
}
