/*
 * Robolectric tests drive the call assistant through its screens and stores and check the outcome
 * in PreferenceSwitchProvider's reminder switches, preference stores, started intents and a
 * content provider. Most tests build an activity with Robolectric, click a view or hand it a
 * permission result, and read the next started activity from the shadow. The @Before method makes
 * the device report telephony. The @After method clears the static consent flag and the cached
 * configuration root, so the next test starts fresh. Tests that need call access grant
 * CALL_PERMISSIONS up front, while the entrance and reminder-settings tests grant them only after
 * the request, to check the waiting path.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.OrganizerTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Call assistant: the launch-time promotion and its permission entrance, the call-state listener,
 * the spam-call store, the reminder switches in settings and the message-assistant done page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantTest {
    /**
     * The three permissions are granted together, and the permission callbacks below get three
     * results of 0, which is PackageManager.PERMISSION_GRANTED, one for each.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    @Before
    public void phone() {
        // Runs before every test, so each one starts on a device that reports the telephony
        // feature.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    @After
    public void resetConfig() {
        // The consent check runs once per process; the next test's application starts a new one.
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
        // Drops the static configuration root, so configuration written with TestConfig.put in one
        // test is not read by the next.
        ReflectionHelpers.setStaticField(ConfigReader.class, "root", null);
    }

    @Test
    public void launchPromotionOpensTheCallAssistantWhoseButtonTurnsTheRemindersOn() throws Exception {
        // Places CallAssistant with value 1 under Application, ContentRecommendRule, PlacementsB,
        // AppLaunch, UnConditional, the path the test expects the app-launch placement to pick its
        // content from.
        TestConfig.put(java.util.Collections.singletonMap("CallAssistant", 1), "Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional");
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        // These two stored values put the app past its first entry with a launch count of 1, the
        // state in which this test expects the launch placement to start a promotion.
        PreferenceStore2.get(app(), "rocket_clean_splash").putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        PreferenceStore2.get(app(), "optimizer_app_launch_full_placement").putInt("PREF_KEY_APP_LAUNCH_COUNT", 1);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
        // setup() runs create, start and resume, so the promotion must already be queued as a
        // started activity when it returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent promo = shadowOf(main).getNextStartedActivity();
        assertEquals(CallAssistantActivity.class.getName(), promo.getComponent().getClassName());

        // The page is built from the promotion intent itself, so it receives the extras
        // MainActivity attached.
        CallAssistantActivity page = Robolectric.buildActivity(CallAssistantActivity.class, promo).setup().get();
        // One click on the wf view is expected to turn on the call, blocker and message reminders
        // and finish the page.
        page.findViewById(R.id.wf).performClick();
        assertTrue(PreferenceSwitchProvider.isCallReminderOpened(app()));
        assertTrue(PreferenceSwitchProvider.isBlockerReminderOpened(app()));
        assertTrue(PreferenceSwitchProvider.isMessageReminderOpened(app()));
        assertTrue(page.isFinishing());
        // Shown once now; the content stays away for the configured interval.
        assertFalse(new CallAssistantContentCreator().isValid());
    }

    @Test
    public void entranceAsksForThePermissionsThenOpensTheHomeWithTheReminderOn() {
        // Built without any permission granted, so the start button must ask for them and the call
        // reminder must stay off until the answer.
        CallAssistantEntranceActivity entrance = Robolectric.buildActivity(CallAssistantEntranceActivity.class).setup().get();
        entrance.findViewById(R.id.start_page_button).performClick();
        assertNotNull(shadowOf(entrance).getLastRequestedPermission());
        assertFalse(PreferenceSwitchProvider.isCallReminderOpened(app()));

        // The shadow grants the permissions before the callback runs, so the result array and the
        // app's actual permission state agree.
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        entrance.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{0, 0, 0});
        assertEquals(CallAssistantHomeActivity.class.getName(),
                shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceSwitchProvider.isCallReminderOpened(app()));
    }

    @Test
    public void anEndedCallIsNotedWhileTheCallReminderIsOn() {
        // Clears the static listener holder so initCallAssistant creates a new listener in this
        // test instead of keeping one from an earlier test.
        ReflectionHelpers.setStaticField(CallAssistantInitializer.Holder.class, "listener", null);
        // The reminder switch is turned on before initialization, the state in which call ends are
        // expected to be recorded.
        PreferenceSwitchProvider.setCallReminderOpened(app(), true);
        RocketCleanApplication.initCallAssistant();
        TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
        // Ringing followed by idle never went off-hook, so no call end is stored and the key still
        // reads its default of 0.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        PreferenceStore2 idle = PreferenceStore2.open(app(), CallAssistantInitializer.PREF_FILE);
        assertEquals(0L, idle.getLong(CallAssistantInitializer.KEY_LAST_CALL_END_TIME, 0L));
        // Off-hook followed by idle is a call that was taken and then ended, which stores a
        // positive end timestamp.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(idle.getLong(CallAssistantInitializer.KEY_LAST_CALL_END_TIME, 0L) > 0L);
    }

    @Test
    public void spamCallStoreKeepsOneRowPerNumber() {
        // The authority is the package name plus ".callassistant", and SpamCallInfo is the table
        // path.
        Uri uri = Uri.parse("content://" + app().getPackageName() + ".callassistant/SpamCallInfo");
        ContentValues row = new ContentValues();
        row.put("tel_num", "+4930123456");
        row.put("is_spam", "true");
        row.put("mark_spam_count", 1);
        assertNotNull(app().getContentResolver().insert(uri, row));
        // A second insert for the same tel_num with count 2 must replace the first row: the query
        // below expects one row with count 2.
        row.put("mark_spam_count", 2);
        app().getContentResolver().insert(uri, row);
        try (Cursor cursor = app().getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("mark_spam_count")));
        }
        // Deleting by number returns how many rows went, here the single row kept for that number.
        assertEquals(1, app().getContentResolver().delete(uri, "tel_num=?", new String[]{"+4930123456"}));
        // An unknown table path such as Other makes insert return null instead of throwing.
        assertNull(app().getContentResolver().insert(Uri.parse("content://" + app().getPackageName() + ".callassistant/Other"), row));
    }

    /**
     * Finds a settings row by the text of its settings_toggle_title. It keeps the last
     * RecyclerView among the children of start_page_rows, lays it out and returns the first child
     * whose title matches, or throws AssertionError when no row has that title.
     */
    private static View row(Activity page, String title) {
        RecyclerView list = null;
        LinearLayout rows = page.findViewById(R.id.start_page_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) rows.getChildAt(i);
            }
        }
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls the search loop below would see no rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.settings_toggle_title);
            // contentEquals compares the title with any CharSequence the TextView holds, styled
            // text included.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void callReminderRowInSettingsSwitchesTheReminder() {
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With permissions granted, a click flips the switch directly: off to on here, then back
        // to off.
        row(settings, "Call reminder").performClick();
        assertTrue(PreferenceSwitchProvider.isCallReminderOpened(app()));
        row(settings, "Call reminder").performClick();
        assertFalse(PreferenceSwitchProvider.isCallReminderOpened(app()));
    }

    @Test
    public void withoutPermissionsTheReminderSwitchWaitsForThemOnTheReminderSettingsPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without permissions, the click leaves the switch off and opens ReminderSettingsActivity
        // instead.
        row(settings, "Call reminder").performClick();
        Intent reminders = shadowOf(settings).getNextStartedActivity();
        assertEquals(ReminderSettingsActivity.class.getName(), reminders.getComponent().getClassName());
        assertFalse(PreferenceSwitchProvider.isCallReminderOpened(app()));

        ReminderSettingsActivity page = Robolectric.buildActivity(ReminderSettingsActivity.class, reminders).setup().get();
        LinearLayout rows = page.findViewById(R.id.start_page_rows);
        SwitchCompat call = null;
        // The last SwitchCompat directly under start_page_rows is taken as the call reminder
        // switch.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof SwitchCompat) {
                call = (SwitchCompat) rows.getChildAt(i);
            }
        }
        // Checking the switch without permissions is undone at once and starts a permission
        // request.
        call.setChecked(true);
        assertFalse(call.isChecked());
        assertNotNull(shadowOf(page).getLastRequestedPermission());
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        // The granted result turns on the switch that was waiting for it and stores the call
        // reminder as on.
        page.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{0, 0, 0});
        assertTrue(call.isChecked());
        assertTrue(PreferenceSwitchProvider.isCallReminderOpened(app()));
    }

    @Test
    public void messageAssistantDonePageOpensFromItsDonePageContent() {
        // A plain Activity is the host, so any started intent can only come from the launcher
        // under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher is called as from the JunkClean done page, and its final argument is null.
        new MessageAssistantCreator().getLauncher().launch(host, "JunkClean", "DonePage", "Junk", "Cleaned", null);
        Intent done = shadowOf(host).getNextStartedActivity();
        assertEquals(FullMessageAssistantActivity.class.getName(), done.getComponent().getClassName());
        // This one launch raises the promoted count from its default of 0 to 1.
        assertEquals(1, PreferenceStore2.get(app(), "optimizer_message_assistant_content").getInt("MESSAGE_ASSISTANT_HAS_PROMOTED_COUNT", 0));
        FullMessageAssistantActivity page = Robolectric.buildActivity(FullMessageAssistantActivity.class, done).setup().get();
        assertFalse(page.isFinishing());
    }
}
