/*
 * Unit checks of the rules that the start depends on. Consent is needed only when the SIM country
 * falls under GDPR or the config enables it for all users, and a stored answer counts only when
 * consent is needed. Preference writes notify only the observers of the written key. ConfigReader
 * walks a key path through nested maps and falls back to the caller's default. The
 * SettleStartupWork rule runs the startup thread's post before each test ends.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Rules the start rests on: who is asked for consent, the stored answer, preference change
 * notices and config lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * Keeps the startup thread's post from landing in a later test's set-up.
     */
    @Rule
    public final SettleStartupWork settleStartupWork = new SettleStartupWork();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void consentIsNotAskedOutsideGdprCountriesEvenAfterADecline() {
        // With the default SIM and config, consent is not needed. A stored decline is ignored, so
        // permission still reads as granted.
        assertFalse(AgreementDialog.isRequired());
        GdprManager.savePermission(false);
        assertTrue(GdprManager.isPermissionGranted());
    }

    @Test
    public void aGdprSimCountryRequiresConsentAndTheStoredAnswerDecides() {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // A French SIM country alone is enough to make consent required.
        shadowOf(telephony).setSimCountryIso("fr");
        assertTrue(AgreementDialog.isRequired());
        // Never asked in this process: counts as granted.
        assertTrue(GdprManager.isPermissionGranted());
        GdprManager.savePermission(false);
        assertFalse(GdprManager.isPermissionGranted());
        // Setting the consent as granted overrides the stored refusal from the line above.
        AgreementDialog.setConsentGranted(true);
        assertTrue(GdprManager.isPermissionGranted());
    }

    @Test
    public void configCanRequireConsentForAllUsers() throws Exception {
        TestConfig.put(true, "Application", "GDPR", "EnableForAllUsers");
        try {
            assertTrue(AgreementDialog.isRequired());
        } finally {
            // Restoring in finally reloads the shipped config even if the assertion fails, and the
            // next assertion checks that the reload happened.
            TestConfig.restore();
        }
        assertFalse(AgreementDialog.isRequired());
    }

    @Test
    public void aWriteNotifiesTheObserversOfThatKeyOnly() {
        // One counter per observer, kept in an array because anonymous classes can only capture
        // final locals.
        final int[] changes = new int[2];
        Handler main = new Handler(Looper.getMainLooper());
        ContentObserver count = new ContentObserver(main) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        };
        ContentObserver other = new ContentObserver(main) {
            @Override
            public void onChange(boolean selfChange) {
                changes[1]++;
            }
        };
        // Both observers watch the same file but different keys.
        PreferenceStore2.registerObserver(app(), count, "PREF_FILE_MAIN_PAGE", "PREF_KEY_ENTER_APP_COUNT");
        PreferenceStore2.registerObserver(app(), other, "PREF_FILE_MAIN_PAGE", "PREF_KEY_IS_SHORTCUT_CREATED");
        PreferenceStore2.open(app(), "PREF_FILE_MAIN_PAGE").putInt("PREF_KEY_ENTER_APP_COUNT", 1);
        // Notices are posted to the main looper, so the counts are checked only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes[0]);
        assertEquals(0, changes[1]);

        // Once unregistered, the observer hears no further writes, yet the value is still stored,
        // as the last assertion shows.
        PreferenceStore2.unregisterObserver(app(), count);
        PreferenceStore2.open(app(), "PREF_FILE_MAIN_PAGE").putInt("PREF_KEY_ENTER_APP_COUNT", 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes[0]);
        assertEquals(2, PreferenceStore2.open(app(), "PREF_FILE_MAIN_PAGE").getInt("PREF_KEY_ENTER_APP_COUNT", 0));
    }

    @Test
    public void configLookupsFollowThePathAndFallBackToTheDefault() {
        assertEquals("feedback@example.invalid",
                ConfigReader.getString("", "Application", "Modules", "FeedBackURL"));
        // Numeric and boolean leaves come back in the type that was asked for: 45, 0.6 and true.
        assertEquals(45, ConfigReader.getInt(0, "Application", "Modules", "Toggle", "CPUAlarm"));
        assertEquals(0.6f, ConfigReader.getFloat(0f, "Application", "Modules", "Toggle", "BoostAlarm"), 1e-6);
        assertTrue(ConfigReader.getBoolean(false, "Application", "Modules", "Toggle", "IfDefaultOn"));
        // A missing key, a step through a leaf and a value of another kind give the default.
        assertEquals(7, ConfigReader.getInt(7, "Application", "Modules", "Toggle", "NoSuchKey"));
        // Stepping past a string leaf into "Deeper" yields the default "d".
        assertEquals("d", ConfigReader.getString("d", "Application", "Modules", "FeedBackURL", "Deeper"));
        // A string leaf read as an int yields the default 3.
        assertEquals(3, ConfigReader.getInt(3, "Application", "Modules", "FeedBackURL"));
        // getMap returns null when the path ends at a leaf rather than at a section.
        assertNull(ConfigReader.getMap("Application", "Modules", "FeedBackURL"));
        Map<String, ?> toggle = ConfigReader.getMap("Application", "Modules", "Toggle");
        // Values inside a section map are returned as stored, so RefreshTimeLimit compares equal
        // to the Integer 5.
        assertEquals(5, toggle.get("RefreshTimeLimit"));
    }
}
