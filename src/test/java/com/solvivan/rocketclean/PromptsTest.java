/*
 * Tests the prompts raised by screen unlock and by leaving home with back. Before each test, the
 * started flags of two placements are cleared by reflection and the work-process idle steps are
 * run to completion. Each test writes config values through TestConfig, then broadcasts
 * ACTION_USER_PRESENT or presses back on home and idles the main looper. It checks the activity
 * started or a notification looked up by its id. TestConfig.restore undoes the config after each
 * test, and back-prompt tests also clear the holder's per-process shown flag.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Area 30: prompts outside the app on unlock, as reminder notifications or as a dialog in a
 * transparent screen (the unplugging prompt is in BatteryEventPromptsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    /**
     * The application; it is set in startWorkProcessSteps before each test.
     */
    private Application app;

    /**
     * Runs the ":work" idle steps, which start the placements. Their once-per-process flags are
     * re-armed first: statics outlive a test in Robolectric's shared sandbox.
     */
    @Before
    public void startWorkProcessSteps() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each placement's "started" field is cleared. BatteryPlacementMonitor gets a null target,
        // which works only for a static field, while UserPresentPlacement's field is set on its
        // singleton instance.
        for (Class<?> placement : new Class<?>[]{BatteryPlacementMonitor.class, UserPresentPlacement.class}) {
            java.lang.reflect.Field started = placement.getDeclaredField("started");
            started.setAccessible(true);
            started.setBoolean(placement == UserPresentPlacement.class ? UserPresentPlacement.getInstance() : null, false);
        }
        // queueIdle returns true while the handler wants to stay registered, so the empty loop
        // keeps calling it until it reports false, running every step now.
        WorkIdleHandler work = new WorkIdleHandler((RocketCleanApplication) app);
        while (work.queueIdle()) {
        }
    }

    @After
    public void tearDown() {
        TestConfig.restore();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void unlockShowsTheCpuAlertInATransparentScreen() {
        // Sets the external-control slot and the CPU alarm value so that an unlock leads to the
        // CPU alert screen.
        TestConfig.put(2, "Application", "ContentRecommendRule", "ExternalControl", "Slot");
        TestConfig.put(0, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "CpuAlarm");
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // The alert is started from the application context, so it is read from the application's
        // shadow and not from an activity.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertNotNull("no alert after unlock", alert);
        assertEquals(ExternalCpuDialogActivity.class.getName(), alert.getComponent().getClassName());

        // The screen is built with the very intent that was started, so it sees the same extras.
        ExternalCpuDialogActivity screen = Robolectric.buildActivity(ExternalCpuDialogActivity.class, alert).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking a9o must open MainActivity with EXTRA_VALUE_CPU as the jump target and close
        // the transparent screen.
        dialog.findViewById(R.id.a9o).performClick();
        ShadowLooper.idleMainLooper();
        Intent cool = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cool.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_CPU", cool.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unlockInTheOrganizerPeriodPostsTheOrganizerReminder() {
        java.util.Map<String, Object> weights = new java.util.HashMap<>();
        // The organizer reminder is the only weight in the delayed unlock priorities.
        weights.put("NotificationOrganizerSpecificPeriodOrganizer", 1);
        TestConfig.put(weights, "Application", "ContentRecommendRule", "PlacementsC", "UserPresentDelayed", "Priority");
        // Moves the clock to midday so that the unlock falls in the organizer period.
        TestConfig.middayHere();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        android.app.Notification posted = shadowOf(notifications()).getNotification(803021);
        assertNotNull("no organizer reminder after unlock", posted);
        // The saved intent of the reminder's PendingIntent shows where tapping it leads.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /**
     * Sets 4096 MiB of total memory and leaves `percent` of it in use. For 75 it is availMem =
     * 4294967296 × 25 / 100 = 1073741824 bytes (1024 MiB); multiplying before dividing keeps the
     * result exact.
     */
    private void useMemoryPercent(int percent) {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = (4096L << 20) * (100 - percent) / 100;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void unlockPostsTheRamReminderOnlyAboveItsThreshold() {
        TestConfig.put(java.util.Collections.singletonMap("BoostExternalUserPresentRamBoost", 1), "Application", "ContentRecommendRule", "PlacementsC", "UserPresentDelayed", "Priority");
        // At 25 % used the RAM reminder must not be posted, and at 75 % it must be, so its
        // threshold lies in between.
        useMemoryPercent(25);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notifications()).getNotification(803020));
        useMemoryPercent(75);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(notifications()).getNotification(803020));
    }

    /** Chrome's history provider (read below Android M only): two rows that are not bookmarks. */
    public static class ChromeHistoryProvider extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns the same two rows, both with bookmark 0, for any query; the test later expects a
         * count of 2.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"url", "bookmark"});
            rows.addRow(new Object[]{"https://a.example", 0});
            rows.addRow(new Object[]{"https://b.example", 0});
            return rows;
        }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void unlockWithBrowsingHistoryPostsTheHistoryReminder() throws Exception {
        // Installs the browser package and registers the provider under its authority, so the
        // history check finds both.
        SecurityScanTest.installApp("com.android.chrome");
        Robolectric.buildContentProvider(ChromeHistoryProvider.class).create("com.android.chrome.browser");
        TestConfig.put(9, "Application", "ContentRecommendRule", "PlacementsC", "UserPresentDelayed", "Priority", "SecurityExternalBrowsingHistory");
        TestConfig.middayHere();
        // SDK_INT is saved and forced to 22 for the unlock, and the finally block puts it back so
        // later tests see the real level.
        int sdk = android.os.Build.VERSION.SDK_INT;
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 22);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // The check runs on its own thread and posts its answer to the main looper.
            for (int i = 0; i < 50 && shadowOf(notifications()).getNotification(803014) == null; i++) {
                // Up to 50 rounds of a 20 ms sleep, about one second, idling the main looper each
                // round until the reminder appears.
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        android.app.Notification posted = shadowOf(notifications()).getNotification(803014);
        assertNotNull("no browsing-history reminder after unlock", posted);
        // The two rows from the provider give a browsing-history count of 2.
        assertEquals(2, IgnoreListManager.getBrowsingHistoryCount(app));
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("EXTRA_VALUE_SECURITY", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void unlockWithTheRemindersOffShowsNothing() {
        // An empty ExternalContent map means an unlock must start no activity and post no
        // notification.
        TestConfig.put(new java.util.HashMap<String, Object>(), "Application", "ContentRecommendRule", "ExternalContent");
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications()).size());
    }

    /**
     * Makes CPUPromote the only content offered when backing out to the launcher, with
     * TemperatureTrigger set to 0.
     */
    private static void offerOnlyCpuPromoteOnBack() {
        java.util.Map<String, Object> weights = new java.util.HashMap<>();
        weights.put("CPUPromote", 1);
        TestConfig.put(weights, "Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Priority");
        TestConfig.put(0, "Application", "ContentRecommendRule", "Content", "CPUPromote", "TemperatureTrigger");
        // Per-process flag; a fresh process starts without a shown prompt.
        MainBackPlacementHolder.Holder.getInstance().hasShownContent = false;
    }

    @Test
    public void backToTheLauncherOffersAFeaturePrompt() {
        offerOnlyCpuPromoteOnBack();
        MainActivity home = Home.open();
        // Back from home starts CpuPromoteActivity, and home stays open.
        home.onBackPressed();
        Intent prompt = shadowOf(home).getNextStartedActivity();
        assertNotNull("no prompt on back", prompt);
        assertEquals(CpuPromoteActivity.class.getName(), prompt.getComponent().getClassName());
        org.junit.Assert.assertFalse(home.isFinishing());
    }

    @Test
    public void backSoonAfterAPromptJustLeaves() {
        offerOnlyCpuPromoteOnBack();
        // Marking a prompt as just shown makes the next back skip the prompt and simply finish
        // home.
        MainBackPlacementHolder.onContentShown();
        MainActivity home = Home.open();
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }

    /**
     * Makes `content` the only back-to-launcher choice, with weight 1, and clears the per-process
     * shown flag.
     */
    private static void offerOnlyOnBack(String content) {
        TestConfig.put(java.util.Collections.singletonMap(content, 1), "Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Priority");
        MainBackPlacementHolder.Holder.getInstance().hasShownContent = false;
    }

    @Test
    public void backBeforeAnySecurityScanOffersTheSecurityPromotion() {
        // SecurityPromote is shown through PromoteContentActivity.
        offerOnlyOnBack("SecurityPromote");
        MainActivity home = Home.open();
        home.onBackPressed();
        Intent prompt = shadowOf(home).getNextStartedActivity();
        assertEquals(PromoteContentActivity.class.getName(), prompt.getComponent().getClassName());
    }

    @Test
    public void backOffersTheAppLockDialogWhileAppLockIsOff() {
        // AppLock is offered as a dialog rather than a new activity, and finding wf on it confirms
        // the layout.
        offerOnlyOnBack("AppLock");
        MainActivity home = Home.open();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wf));
    }
}
