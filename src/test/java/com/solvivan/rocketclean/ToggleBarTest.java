/*
 * Robolectric tests that drive the notification toggle bar by sending its click broadcasts to the
 * app's own package, then draining the main looper and the manager's handler looper. They check
 * the activity each button starts, the camera flash state, and the manager's enabled flag. Each
 * test clears the manager singleton and moves the clock forward first. Afterwards the GDPR consent
 * flag is reset and the static flashlight state is switched off, so neither carries into the next
 * test in the same JVM.
 */
package com.solvivan.rocketclean;

import static com.solvivan.rocketclean.OrganizerTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.WindowManager;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationtoggle.DismissLockScreenActivity;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertActivity;
import com.bridazo.test.module.setting.SettingNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The toggle bar: its buttons (broadcasts the bar's manager handles on its own thread), the
 * flashlight, the close confirmation, the keyguard pass-through and the notification settings
 * screen. The bar as the keep-alive service's foreground notification is in SessionsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleBarTest {

    /**
     * Nulling the static field makes the next getInstance build a manager bound to this test's
     * application. The one-second clock jump puts the first click of every test at least 1000 ms
     * after any earlier click.
     */
    @Before
    public void freshManager() {
        // One manager per process; each test has a new application, so a new manager too.
        ReflectionHelpers.setStaticField(NotificationToggleManager.class, "instance", null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // clicks within 200 ms of the last are dropped
    }

    /**
     * The flashlight state is read and flipped through static ToggleActions methods, so it
     * outlives a test. Toggling it once here when it is on leaves every test starting with the
     * light off.
     */
    @After
    public void lightOff() {
        ReflectionHelpers.setStaticField(GdprManager.class, "sConsentChecked", false);
        if (ToggleActions.isFlashlightOn()) {
            ToggleActions.toggleFlashlight();
        }
    }

    /**
     * Idling the handler's looper runs any work queued there at creation, so enabled is checked
     * only after that work has run.
     */
    private static NotificationToggleManager startedBar() {
        NotificationToggleManager manager = NotificationToggleManager.getInstance();
        shadowOf(manager.handler.getLooper()).idle();
        assertTrue(manager.enabled);
        return manager;
    }

    /**
     * Two rounds of idling cover hand-offs in both directions: the broadcast is delivered on the
     * main looper, the manager reacts on its handler looper, and anything it posts back to main
     * runs in the second round. The final handler idle catches work that follows from that.
     */
    private static void click(NotificationToggleManager manager, String action) {
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        ShadowLooper.idleMainLooper();
        shadowOf(manager.handler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        shadowOf(manager.handler.getLooper()).idle();
    }

    /**
     * The boost button must start MainActivity carrying EXTRA_VALUE_MEMORY under
     * EXTRA_KEY_FUNCTION_NAME_JUMP_TO.
     */
    @Test
    public void boostButtonOpensTheMainScreenOnMemoryBoost() {
        NotificationToggleManager manager = startedBar();
        click(manager, "notification_toggle.ACTION_CLICK_BOOST");
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(BaseMainActivity.EXTRA_VALUE_MEMORY, main.getStringExtra(BaseMainActivity.EXTRA_KEY_FUNCTION_NAME_JUMP_TO));
    }

    /**
     * The camera is made to advertise "on" and "off" flash modes before the bar starts. One click
     * must then light the flash and mirror the state in optimizerState.flashlightOn.
     */
    @Test
    public void flashlightButtonSwitchesTheCameraFlash() {
        Camera.Parameters supported = Camera.open().getParameters();
        ((ShadowCamera.ShadowParameters) Shadow.extract(supported)).setSupportedFlashModes("on", "off");
        NotificationToggleManager manager = startedBar();
        click(manager, "notification_toggle.ACTION_CLICK_FLASHLIGHT");
        assertTrue(ToggleActions.isFlashlightOn());
        assertTrue(manager.optimizerState.flashlightOn);
    }

    /**
     * With only "torch" and "off" supported, the flash is lit in "torch" mode, as the flash mode
     * read back afterwards shows.
     */
    @Test
    public void flashlightButtonLightsTheTorchOfATorchOnlyCamera() {
        Camera.Parameters torchOnly = Camera.open().getParameters();
        ((ShadowCamera.ShadowParameters) Shadow.extract(torchOnly)).setSupportedFlashModes("torch", "off");
        NotificationToggleManager manager = startedBar();
        click(manager, "notification_toggle.ACTION_CLICK_FLASHLIGHT");
        assertTrue(ToggleActions.isFlashlightOn());
        assertEquals("torch", Camera.open().getParameters().getFlashMode());
    }

    /**
     * A camera whose only mode is "off" leaves both the static flashlight state and the bar's icon
     * state off after a click.
     */
    @Test
    public void cameraWithoutAFlashLeavesTheIconOff() {
        Camera.Parameters noFlash = Camera.open().getParameters();
        ((ShadowCamera.ShadowParameters) Shadow.extract(noFlash)).setSupportedFlashModes("off");
        NotificationToggleManager manager = startedBar();
        click(manager, "notification_toggle.ACTION_CLICK_FLASHLIGHT");
        assertFalse(ToggleActions.isFlashlightOn());
        assertFalse(manager.optimizerState.flashlightOn);
    }

    /**
     * The close button only opens ToggleAlertActivity. Confirming in its dialog finishes the page
     * and clears the toggle-opened preference.
     */
    @Test
    public void closeButtonAsksFirstAndConfirmingTurnsTheBarOff() {
        NotificationToggleManager manager = startedBar();
        click(manager, "notification_toggle.ACTION_CLICK_CLOSE");
        Intent alert = shadowOf(app()).getNextStartedActivity();
        assertEquals(ToggleAlertActivity.class.getName(), alert.getComponent().getClassName());

        ToggleAlertActivity page = Robolectric.buildActivity(ToggleAlertActivity.class, alert).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ai9).performClick();
        assertTrue(page.isFinishing());
        assertFalse(PreferenceSwitchProvider.isNotificationToggleOpened2(app()));
        // The manager turns itself off on its handler looper, so enabled reads false only after
        // that looper is idled.
        shadowOf(manager.handler.getLooper()).idle();
        assertFalse(manager.enabled);
    }

    /**
     * The page must set FLAG_DISMISS_KEYGUARD on its window and be finishing once 500 ms of
     * main-looper time have passed.
     */
    @Test
    public void keyguardPassThroughAsksToDismissTheLockScreenAndCloses() {
        DismissLockScreenActivity page = Robolectric.buildActivity(DismissLockScreenActivity.class).setup().get();
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());
    }

    /**
     * The boost reminder starts on, and one click on the row turns it off.
     */
    @Test
    public void notificationSettingsRowSwitchesItsReminder() {
        SettingNotificationActivity page = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        assertTrue(PreferenceSwitchProvider.isBoostReminderOn(app()));
        page.findViewById(R.id.a4b).performClick();
        assertFalse(PreferenceSwitchProvider.isBoostReminderOn(app()));
    }

    /**
     * Tapping the cancel control of the old close alert finishes the page but leaves the
     * toggle-opened preference on.
     */
    @Test
    public void oldCloseAlertCancelKeepsTheBar() {
        NotificationToggleCloseAlertActivity page = Robolectric.buildActivity(NotificationToggleCloseAlertActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ahr).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PreferenceSwitchProvider.isNotificationToggleOpened2(app()));
    }
}
