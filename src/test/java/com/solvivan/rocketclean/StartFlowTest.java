/*
 * Walks the launch path that a first start takes under a German locale. MainActivity hands off to
 * the consent screen, then to the first-run page, and finally to the home screen with its two
 * tabs. The flow tests also cover declining consent, the first-run details link, consent given and
 * withdrawn later, and the one-time launcher shortcut. Each step builds the next activity from the
 * intent that next returns for the previous one. The @Before method resets GdprManager's static
 * flags and reruns its check, so every test starts from the state of a fresh process.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.RunningAppsInput.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;

import com.bridazo.test.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start as a tap on the launcher icon runs it: consent, first-run page, then the two tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE") // consent is asked only where GDPR applies
public class StartFlowTest {

    /**
     * Makes the startup thread's post run inside this test rather than in the next one.
     */
    @Rule
    public final SettleStartupWork settleStartupWork = new SettleStartupWork();

    /**
     * Robolectric keeps static fields from test to test, while a launch after a fresh install
     * starts a fresh process: its consent check runs as RocketCleanApplication.onCreate runs it,
     * even when an earlier test in this JVM already checked.
     */
    @Before
    public void freshProcessChecksConsent() throws Exception {
        // The flags are private statics, so they are reset by reflection. Both must be false for
        // checkConsent to redo its work.
        for (String name : new String[]{"sConsentChecked", "sConsentGiven"}) {
            Field field = GdprManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        // The callback is empty because only the check's side effects on GdprManager matter here.
        GdprManager.checkConsent(new GdprManager.ConsentCallback() {
            @Override
            public void onConsent() {
            }
        });
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void consentThenFirstRunPageThenHomeWithBothTabs() {
        // With no stored answer, this first MainActivity finishes itself and hands off to the
        // consent screen.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertTrue(first.isFinishing());
        Intent consent = next(first, PrivacyAgreementActivity.class);

        PrivacyAgreementActivity agreement = Robolectric.buildActivity(PrivacyAgreementActivity.class, consent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button grants consent. Idling runs what the click posts before the results
        // are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GdprManager.isPermissionGranted());
        assertTrue(agreement.isFinishing());
        Intent main = next(agreement, MainActivity.class);

        // Once consent is given, MainActivity finishes again, this time handing off to the
        // first-run page.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(second.isFinishing());
        Intent splash = next(second, SplashActivity.class);

        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Tapping jd ends the first-run page and hands over to MainActivity.
        firstRun.findViewById(R.id.jd).performClick();
        assertTrue(firstRun.isFinishing());
        Intent home = next(firstRun, MainActivity.class);

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        // This third MainActivity stays open, which means no further redirect is left.
        assertFalse(shown.isFinishing());
        ViewPager pager = shown.findViewById(R.id.a22);
        // The pager has two pages, and both fragment types must actually be added.
        assertEquals(2, pager.getAdapter().getCount());
        int added = 0;
        for (Fragment fragment : shown.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainPageFragment || fragment instanceof ToolsFragment) {
                added++;
            }
        }
        assertEquals(2, added);
        // Tapping azd must switch the pager to the second page, at index 1.
        shown.findViewById(R.id.azd).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void disagreeingStoresTheRefusalAndClosesTheConsentScreen() {
        // Built without an intent, since the screen is shown directly here.
        PrivacyAgreementActivity agreement = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(GdprManager.isPermissionGranted());
        assertEquals(AgreementDialog.ConsentStatus.DECLINED, AgreementDialog.getConsentStatus());
        assertTrue(agreement.isFinishing());
        // A decline starts no further screen.
        assertEquals(null, shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void detailsLinkOnTheFirstRunPageOpensTheFunctionDetails() {
        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The je link opens the details screen while the first-run page stays open.
        firstRun.findViewById(R.id.je).performClick();
        next(firstRun, FunctionDetailActivity.class);
        assertFalse(firstRun.isFinishing());
    }

    @Test
    public void consentCanBeGivenAndTakenBackLater() {
        PrivacyConsentActivity screen = Robolectric.buildActivity(PrivacyConsentActivity.class).setup().get();
        CompoundButton agree = screen.findViewById(R.id.b5b);
        assertFalse(agree.isChecked());
        // The first tap on b1x grants consent directly, with no dialog.
        screen.findViewById(R.id.b1x).performClick();
        assertTrue(agree.isChecked());
        assertTrue(GdprManager.isPermissionGranted());

        // A second tap asks for confirmation, and the negative button in that dialog withdraws
        // consent.
        screen.findViewById(R.id.b1x).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(agree.isChecked());
        assertFalse(GdprManager.isPermissionGranted());
    }

    @Test
    public void homeAsksTheLauncherOnceForItsShortcut() {
        // Stores a grant and clears the first-entry flag, so MainActivity shows home instead of
        // redirecting.
        GdprManager.savePermission(true);
        PreferenceStore2.open(RuntimeEnvironment.getApplication(), "rocket_clean_splash")
                .putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Moves the main looper's clock 3 s forward, so work that the start delays runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Exactly one pinned shortcut is expected, with the fixed id, and the store records that
        // it was created.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("main_launch_shortcut_id", shortcuts.getPinnedShortcuts().get(0).getId());
        assertTrue(PreferenceStore2.open(RuntimeEnvironment.getApplication(), "PREF_FILE_MAIN_PAGE")
                .getBoolean("PREF_KEY_IS_SHORTCUT_CREATED", false));
    }
}
