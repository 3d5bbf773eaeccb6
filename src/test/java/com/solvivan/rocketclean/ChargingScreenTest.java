/*
 * Robolectric tests cover the battery-driven screens. These are the charging screen started on
 * power-connected or screen-off, its shortcuts and its single card, the battery readings, the
 * charging improver scan, and the device info list. Battery state enters only through the sticky
 * ACTION_BATTERY_CHANGED broadcast that battery() sends. Tests that rely on receivers first run
 * runWorkProcessSetup, which drives WorkIdleHandler until it reports nothing left, and only then
 * send their broadcasts. Started screens are read back from the application shadow.
 * RunningAppsInput resets the consent check once per class and settles leftover work after each
 * test.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.deviceinfo.DeviceInfoActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ":work" process's battery side: the charging screen on power-connected, the battery
 * temperature and level read from the battery broadcast; and the device info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void freshProcess() throws Exception {
        // Runs once before the first test of the class, so that test sees a consent check that has
        // not yet run.
        RunningAppsInput.resetConsentCheck();
    }

    @After
    public void tearDown() throws Exception {
        // Called after every test, so work left pending by one test is dealt with before the next
        // begins.
        RunningAppsInput.settle();
    }

    /**
     * Sends a sticky battery broadcast with scale 100, so the level is a percent, and temperature
     * in tenths of a degree; 415, for example, reads back as 41.5. EXTRA_PLUGGED is AC only for
     * the charging status and 0 for any other status. The main looper is idled so receivers handle
     * the broadcast before this returns.
     */
    private void battery(int level, int status, int tenthsOfDegree) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
        ShadowLooper.idleMainLooper();
    }

    /** The deferred set-up the ":work" process runs on idle passes. */
    private void runWorkProcessSetup() {
        WorkIdleHandler handler = new WorkIdleHandler((RocketCleanApplication) app);
        // queueIdle returns true while set-up work remains, and idling the looper between calls
        // lets whatever each pass posted run before the next pass.
        while (handler.queueIdle()) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pluggingInTheChargerShowsTheChargingScreenWithTheBatteryLevel() {
        // The smart charging switch is turned on first; the test further down shows that with it
        // left off, power-connected starts nothing.
        PreferenceSwitchProvider.setSmartChargingSwitch(app, true);
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        // Runs before the power-connected broadcast, as the test expects the set-up to be in place
        // for that broadcast to start the screen.
        runWorkProcessSetup();

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(ChargingScreenActivity.class.getName(), shown.getComponent().getClassName());
        // Start type 1 comes with power-connected, while the screen-off path below sends 2.
        assertEquals(1, shown.getIntExtra("EXTRA_START_TYPE", 0));
        // Level 45 of scale 100 from the sticky broadcast arrives as 45 and is shown as "45%"
        // below.
        assertEquals(45, shown.getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 0));

        ChargingScreenActivity screen = Robolectric.buildActivity(ChargingScreenActivity.class, shown).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertEquals("45%", ((TextView) screen.findViewById(R.id.a5b)).getText().toString());
    }

    @Test
    public void memoryShortcutOnTheChargingScreenOpensMemoryBoost() {
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        Intent intent = new Intent(app, ChargingScreenActivity.class).putExtra("EXTRA_START_TYPE", 1);
        ChargingScreenActivity screen = Robolectric.buildActivity(ChargingScreenActivity.class, intent).setup().get();
        // A tap on the a5y view finishes the screen and starts MainActivity with the memory jump
        // target and SmartLock as the origin.
        screen.findViewById(R.id.a5y).performClick();
        assertTrue(screen.isFinishing());
        Intent memory = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), memory.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", memory.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("SmartLock", memory.getStringExtra("EXTRA_ORIGIN_NAME"));
    }

    @Test
    public void aShortcutTappedOverTheKeyguardOpensItsFeatureOnceTheUserUnlocks() throws Exception {
        // Clears the static UserPresentDetector instance by reflection, so this test works with a
        // newly created detector.
        ReflectionHelpers.setStaticField(Class.forName("com.bridazo.test.module.userpresent.UserPresentDetector"), "instance", null);
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        // With the keyguard locked, the same tap starts nothing yet.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        Intent intent = new Intent(app, ChargingScreenActivity.class).putExtra("EXTRA_START_TYPE", 1);
        Robolectric.buildActivity(ChargingScreenActivity.class, intent).setup().get().findViewById(R.id.a5y).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Unlocking plus a user-present broadcast releases the held start, which goes to
        // MainActivity with the memory target.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        Intent memory = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), memory.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", memory.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /** Opens the charging screen while charging and returns its card holder, which shows one card. */
    private ViewGroup oneCardOnTheChargingScreen() {
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        Intent intent = new Intent(app, ChargingScreenActivity.class).putExtra("EXTRA_START_TYPE", 1);
        ChargingScreenActivity screen = Robolectric.buildActivity(ChargingScreenActivity.class, intent).setup().get();
        // The looper is idled once more after setup, so work posted while opening has run before
        // the single card is counted.
        ShadowLooper.idleMainLooper();

        ViewGroup cards = screen.findViewById(R.id.fc);
        assertEquals(1, cards.getChildCount());
        return cards;
    }

    @Test
    public void clipboardCardOnTheChargingScreenOpensItsDetailWhichEmptiesTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clip text is set before the screen opens, which is the state in which the single card is
        // expected to be the clipboard card.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "card 4111 1111 1111 1111"));
        ViewGroup cards = oneCardOnTheChargingScreen();
        // The card title is string pq formatted with string ye as its argument.
        assertEquals(app.getString(R.string.pq, app.getString(R.string.ye)), ((TextView) cards.getChildAt(0).findViewById(R.id.wd)).getText().toString());
        cards.getChildAt(0).findViewById(R.id.wf).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // EXTRA_KEY_TYPE_FROM tells the detail page it was opened from the charging screen's
        // clipboard card.
        assertEquals("SmartLock_Clipboard", detail.getStringExtra("EXTRA_KEY_TYPE_FROM"));
        // Just building the detail page empties the clipboard: the first item of the primary clip
        // then has empty text.
        Robolectric.buildActivity(ContentDetailActivity.class, detail).setup();
        assertTrue(TextUtils.isEmpty(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void organizerCardOnTheChargingScreenCountsTheBlockedNotifications() {
        // Access and authorization are granted, and one notification is recorded, to give the
        // organizer card a blocked count.
        OrganizerTest.grantAccess();
        AuthorizationFlag.setAuthorized(true);
        NotificationOrganizerProvider.addNotification(new NotificationRecord("com.example.chat", "t", "x", System.currentTimeMillis(), null));
        // The clipboard card, ranked first, was opened today.
        PreferenceStore2.getStore(app, "optimizer_clipboard_content").putLong("PREF_KEY_CLIPBOARD_LAST_CLICK_TIME", System.currentTimeMillis());
        // With the clipboard card clicked today, the single card shown is expected to be the
        // organizer card, whose wf view reads string ow.
        ViewGroup cards = oneCardOnTheChargingScreen();
        assertEquals(app.getString(R.string.ow), ((TextView) cards.getChildAt(0).findViewById(R.id.wf)).getText().toString());
    }

    @Test
    public void noChargingScreenWhenTheSwitchIsOffOrOneIsAlreadyShowing() {
        // The smart charging switch is not turned on here, so power-connected starts nothing.
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        runWorkProcessSetup();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceSwitchProvider.setSmartChargingSwitch(app, true);
        // This broadcast marks a charging screen as already created, so the next power-connected
        // starts nothing even with the switch on.
        app.sendBroadcast(new Intent("ACTION_CHARGING_SCREEN_ON_CREATE"));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffWithTheSmartLockerOnShowsTheLockerScreen() {
        // Smart locker on while discharging: turning the screen off starts the charging screen
        // with start type 2.
        PreferenceSwitchProvider.setSmartLockerOn(app, true);
        battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        runWorkProcessSetup();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingScreenActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(2, shown.getIntExtra("EXTRA_START_TYPE", 0));
    }

    @Test
    public void temperatureAndLevelComeFromTheBatteryBroadcast() {
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 415);
        // 415 tenths of a degree read back as 41.5 degrees, within a tolerance of 0.01.
        assertEquals(41.5f, BatteryInfo.getInstance().getBatteryTemperature(), 0.01f);
        // refresh is called before the level and charging state are read; level 80 of 100 gives
        // 80, and the discharging status makes isCharging false.
        BatteryMonitor.getInstance().refresh();
        assertEquals(80, BatteryMonitor.getInstance().batteryLevel);
        assertFalse(BatteryMonitor.getInstance().isCharging());
    }

    @Test
    public void chargingImproverScanOffersToSaveTheDrainingApps() throws Exception {
        RunningAppsInput.runningApps("com.example.stream");
        // As ChargingImproverTrigger starts it.
        Intent intent = new Intent(app, ChargingImproverActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChargingImproverActivity scan = Robolectric.buildActivity(ChargingImproverActivity.class, intent).setup().get();
        // Polls for up to 15 seconds of wall time. Each pass sleeps 5 ms and advances the main
        // looper by 100 ms, until the axz view exists.
        long end = System.nanoTime() + 15_000_000_000L;
        while (scan.findViewById(R.id.axz) == null && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        scan.findViewById(R.id.axz).performClick();
        // The click on axz is expected to start MainActivity with the battery-save target and the
        // list of draining packages, here only the faked running app, and then finish the scan.
        Intent save = RunningAppsInput.next(scan, MainActivity.class);
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", save.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(Arrays.asList("com.example.stream"), save.getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void chargingImproverIsNotOfferedWhileTheChargingReportIsOff() {
        // A one-element array lets the anonymous callback hand out its result; it stays null if
        // check never calls back, which fails the assertEquals against Boolean.FALSE.
        final Boolean[] allowed = new Boolean[1];
        new ChargingImproverTrigger().check(new Organizer.Callback() {
            @Override
            public void onResult(boolean valid) {
                allowed[0] = valid;
            }
        });
        // The charging report is not turned on in this test, and check answers false.
        assertEquals(Boolean.FALSE, allowed[0]);
    }

    @Test
    public void deviceInfoListsItsSections() {
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        RecyclerView sections = info.findViewById(R.id.fp);
        // A header, then hardware, memory, battery, CPU and sensor sections.
        assertEquals(6, sections.getAdapter().getItemCount());
        RecyclerView rows = sections.getChildAt(1).findViewById(R.id.nn);
        // The first row of the second section is expected to be as wide as its list.
        assertEquals(rows.getWidth(), rows.getChildAt(0).getWidth());
        assertFalse(info.isFinishing());
    }
}
