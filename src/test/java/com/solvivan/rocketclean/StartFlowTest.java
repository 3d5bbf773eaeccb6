package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.bridazo.test.main.MainActivity;

import org.junit.Before;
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
     * On a first run the consent check records that consent is still owed. It runs once per
     * process, and statics outlive a test in Robolectric's shared sandbox, so an earlier test may
     * have used it up; the record is made here as the first run makes it.
     */
    @Before
    public void firstRunOwesConsent() {
        PreferenceStore2.getInstance(RuntimeEnvironment.getApplication(), "optimizer_gdpr")
                .putBoolean("PREF_KEY_NEED_TO_GRANT_PERMISSION", false);
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started after " + activity.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void consentThenFirstRunPageThenHomeWithBothTabs() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertTrue(first.isFinishing());
        Intent consent = next(first, PrivacyAgreementActivity.class);

        PrivacyAgreementActivity agreement = Robolectric.buildActivity(PrivacyAgreementActivity.class, consent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GdprManager.isPermissionGranted());
        assertTrue(agreement.isFinishing());
        Intent main = next(agreement, MainActivity.class);

        MainActivity second = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(second.isFinishing());
        Intent splash = next(second, SplashActivity.class);

        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        firstRun.findViewById(R.id.jd).performClick();
        assertTrue(firstRun.isFinishing());
        Intent home = next(firstRun, MainActivity.class);

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isFinishing());
        ViewPager pager = shown.findViewById(R.id.a22);
        assertEquals(2, pager.getAdapter().getCount());
        int added = 0;
        for (Fragment fragment : shown.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainPageFragment || fragment instanceof ToolsFragment) {
                added++;
            }
        }
        assertEquals(2, added);
        shown.findViewById(R.id.azd).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void disagreeingStoresTheRefusalAndClosesTheConsentScreen() {
        PrivacyAgreementActivity agreement = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(GdprManager.isPermissionGranted());
        assertEquals(AgreementDialog.ConsentStatus.DECLINED, AgreementDialog.getConsentStatus());
        assertTrue(agreement.isFinishing());
        assertEquals(null, shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void detailsLinkOnTheFirstRunPageOpensTheFunctionDetails() {
        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class).setup().get();
        firstRun.findViewById(R.id.je).performClick();
        next(firstRun, FunctionDetailActivity.class);
        assertFalse(firstRun.isFinishing());
    }
}
