/*
 * Exercises the ways out of the app-lock screen under Robolectric: typing the PIN, a fingerprint
 * delivered through the shadowed FingerprintManager, the forgotten-PIN reset through a com.google
 * account, and the native ad on the lock cover. openAppLockHome locks one package with a PIN and
 * follows AppLockHomeActivity to the unlock screen it starts. enrollFingerprint changes only the
 * fingerprint feature and sensor. The fingerprint test sets up the sensor and the preference
 * before opening the screen, because visibilities are checked straight after the build.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * App lock: unlock by fingerprint, the ad slot on the lock panel, reset of a forgotten password
 * through the Google account.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockUnlockWaysTest {

    /** App lock is on with a PIN and the setup session is over; the home list asks to unlock. */
    private static AppLockUnlockActivity2 openAppLockHome() throws Exception {
        AppLockEnforceTest.lockWithPin("com.example.bank", "2580");
        // The token is reset before AppLockHomeActivity is built, so that the home screen starts
        // AppLockUnlockActivity2, which the next line looks for.
        AppLockUnlockActivity.setLastUnlockToken(-1);
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        // The unlock screen is built from the intent the home screen started, so it gets whatever
        // extras the home screen put on it.
        Intent ask = AppLockSetupTest.next(home, AppLockUnlockActivity2.class);
        return Robolectric.buildActivity(AppLockUnlockActivity2.class, ask).setup().get();
    }

    /** The device has a fingerprint sensor with one enrolled finger. */
    private static ShadowFingerprintManager enrollFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the feature flag and the sensor shadow are set; the sensor reports hardware and one
        // enrolled finger, and the returned shadow lets a test fire a successful scan later.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void theGuideOffersFingerprintUnlockOnADeviceWithOne() throws Exception {
        enrollFingerprint();
        AppLockSetupTest.installLaunchableApp("com.whatsapp");
        AppLockGuideActivity guide = Robolectric.buildActivity(AppLockGuideActivity.class).setup().get();
        AppLockSetupTest.waitForBackground();
        guide.findViewById(R.id.z0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zj).performClick();
        Intent set = AppLockSetupTest.next(guide, SetLockPasswordActivity.class);
        assertTrue(set.getBooleanExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", false));
        assertTrue(AppLockPrefs.isUseFingerprint());
    }

    @Test
    public void theRightPinOpensTheUnlockSuccessPage() throws Exception {
        AppLockUnlockActivity2 unlock = openAppLockHome();
        AppLockSetupTest.type((PINKeyboardView) unlock.findViewById(R.id.a1k), "2580");
        // Idling the main looper runs whatever the PIN entry posted; only then are the finish and
        // the start of AppLockSuccessActivity checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlock.isFinishing());
        AppLockSetupTest.next(unlock, AppLockSuccessActivity.class);
    }

    @Test
    public void anEnrolledFingerprintUnlocksTheAppLockScreen() throws Exception {
        ShadowFingerprintManager sensor = enrollFingerprint();
        AppLockPrefs.setUseFingerprint(true);

        AppLockUnlockActivity2 unlock = openAppLockHome();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.fingerprint_lock_view).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.b0o).getVisibility());
        // authenticationSucceeds reports success to the callback the screen gave the sensor;
        // idling the looper lets the screen act on it, set RESULT_OK and finish.
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void withoutAnEnrolledFingerprintTheScreenAsksForThePin() throws Exception {
        AppLockPrefs.setUseFingerprint(true);
        AppLockUnlockActivity2 unlock = openAppLockHome();
        assertEquals(View.GONE, unlock.findViewById(R.id.fingerprint_lock_view).getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.a1k).getVisibility());
    }

    @Test
    public void aForgottenPinIsResetThroughTheConfirmedGoogleAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The forgot-password type is set to 1 and a com.google account is added before the screen
        // opens; the authenticator is registered afterwards on the activity's AccountManager.
        AppLockPrefs.setForgotPasswordType(1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@gmail.com", "com.google"));
        AppLockUnlockActivity2 unlock = openAppLockHome();
        shadowOf(AccountManager.get(unlock)).addAuthenticator("com.google"); // Google Play services

        unlock.findViewById(R.id.a1d).performClick();
        // The private toolbarMenu field is read by reflection so its listener can be called with
        // the menu item directly, without clicking a menu view.
        java.lang.reflect.Field toolbar = AppLockUnlockActivity2.class.getDeclaredField("toolbarMenu");
        toolbar.setAccessible(true);
        ToolbarMenuHelper menu = (ToolbarMenuHelper) toolbar.get(unlock);
        menu.menuItemListener.onMenuItemClick(menu.menu.findItem(R.id.b3s));
        ((BaseDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start of SetLockPasswordActivity is polled: up to 20 rounds of a 20 ms sleep and a
        // looper idle, about 400 ms in all, stopping once any activity has been started.
        for (int i = 0; i < 20 && shadowOf(unlock).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent newPin = AppLockSetupTest.next(unlock, SetLockPasswordActivity.class);
        assertEquals("ENTRANCE_VALUE_RESET_PASSWORD", newPin.getStringExtra("INTENT_EXTRA_ENTRANCE"));
    }

    static boolean showsText(View view, String text) {
        // A view that is not visible or is fully transparent returns false before its type is
        // checked, so a GONE group holding a TextView with the text gives false.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return false;
        }
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theLockPanelShowsTheNativeAdOfItsPlacement() throws Exception {
        AppLockEnforceTest.lockWithPin("com.example.bank", "2580");
        AppLockProcessor.getInstance().lockApp("Bank", "com.example.bank", 0);
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The first cover preloads the panel's ad; the next time it shows, the ad is there.
        ActivityController<LockAppActivity> controller = Robolectric.buildActivity(LockAppActivity.class, cover).setup();
        // Each of at most 100 rounds advances the main looper 100 ms and sleeps 10 ms; on rounds
        // 9, 19, 29 and so on the cover is paused and resumed, the next showing the comment above
        // relies on.
        for (int i = 0; i < 100 && !showsText(controller.get().findViewById(R.id.a1g), "fb-freeze"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            if (i % 10 == 9) {
                controller.pause().resume();
            }
        }
        assertTrue(showsText(controller.get().findViewById(R.id.a1g), "fb-freeze"));
    }
}
