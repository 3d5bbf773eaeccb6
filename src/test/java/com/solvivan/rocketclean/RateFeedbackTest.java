/*
 * Tests the rate dialog opened from drawer row 9, what each star choice leads to, and the feedback
 * mail from row 10. openRateDialog opens home, taps the row, checks that the latest dialog is a
 * showing RateAlertDialog and idles 300 ms. The tests then click a star view by id and move the
 * main looper clock by fixed amounts to reach the store intent, the floating hint or the thank-you
 * toast.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.bridazo.test.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Area 31: the rate dialog from the side drawer, the floating hint after five stars, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class RateFeedbackTest {

    private static RateAlertDialog openRateDialog() throws InterruptedException {
        MainActivity home = Home.open();
        Home.tapDrawerRow(home, 9);
        RateAlertDialog dialog = (RateAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // 300 ms of idling lets the dialog's opening steps run before any star is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return dialog;
    }

    @Test
    public void fiveStarsOpenTheStoreAndMarkTheUserAsRated() throws InterruptedException {
        RateAlertDialog dialog = openRateDialog();
        Application app = RuntimeEnvironment.getApplication();
        // Opening the dialog counts as one show in the "optimizer_rate_alert" store.
        assertEquals(1, PreferenceStore2.getPreferences(app, "optimizer_rate_alert").getInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0));
        // av1 is the five-star choice. The rated flag is set at the click, and the store intent
        // follows within 1100 ms.
        dialog.findViewById(R.id.av1).performClick();
        assertTrue(PreferenceStore2.getPreferences(app, "optimizer_rate_alert").getBoolean("PREF_KEY_USER_HAVE_RATED", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent points at this app's own package id.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(RateAlertTracker.hasRatedFiveStars());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatingHintShowsAfterFiveStarsAndGoesAway() throws InterruptedException {
        RateAlertDialog dialog = openRateDialog();
        dialog.findViewById(R.id.av1).performClick();
        // After 1100 + 1600 = 2700 ms the floating hint is shown; another 6000 ms must remove it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100 + 1600));
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        assertTrue(hasFloatView(wm));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertFalse(hasFloatView(wm));
    }

    /**
     * Looks through the views added to the shadow window manager and returns true at the first
     * RateAlertFloatView.
     */
    private static boolean hasFloatView(WindowManager wm) {
        for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view instanceof RateAlertFloatView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fewerStarsThankWithAToast() throws InterruptedException {
        RateAlertDialog dialog = openRateDialog();
        // b5z is a lower rating. After 3000 ms the zu toast is shown, no five-star rating is
        // recorded and no activity is started.
        dialog.findViewById(R.id.b5z).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zu), ShadowToast.getTextOfLatestToast());
        assertFalse(RateAlertTracker.hasRatedFiveStars());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void feedbackWritesAMailToTheConfiguredAddress() throws InterruptedException {
        MainActivity home = Home.open();
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:feedback@example.invalid"));
        // Registers a handler for the mail intent so the feedback row can resolve it; the test
        // expects exactly this mailto address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, new android.content.pm.ResolveInfo());
        Home.tapDrawerRow(home, 10);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:feedback@example.invalid", sent.getDataString());
    }
}
