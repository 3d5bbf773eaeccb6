/*
 * Checks what the main process does when a package-added broadcast arrives. A flagged app gets a
 * virus alert, a suggested app gets an app lock offer drawn as a window, and a clean app gets
 * nothing. Each test first re-registers the install receiver through startMainProcessListeners. It
 * then seeds packages and signatures with SecurityScanTest helpers, sends the broadcast and moves
 * the main looper on. Waiting alternates looper time with short real sleeps, giving other threads
 * time as well.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.bridazo.test.module.appprotect.privacyrisk.PrivacyRiskView;

import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The checks run on a newly installed app, started by the PACKAGE_ADDED broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAppCheckTest {

    /**
     * Registers the main-process listeners as the consent callback does. Robolectric keeps static
     * state from earlier tests, so the registry's one-time receiver registration is redone once
     * for this test's application.
     */
    static void startMainProcessListeners() throws Exception {
        // Both fields are private, so they are reached by reflection on the shared registry
        // instance.
        Field receiver = AppInstallRegistry.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        try {
            // Unregistering from the current application first keeps the same receiver from being
            // registered twice on it.
            RuntimeEnvironment.getApplication().unregisterReceiver((BroadcastReceiver) receiver.get(AppInstallRegistry.getInstance()));
        } catch (IllegalArgumentException notRegisteredHere) {
            // registered with an earlier test's application
        }
        Field receiving = AppInstallRegistry.class.getDeclaredField("receiving");
        receiving.setAccessible(true);
        // Clearing the flag lets registerMainProcessListeners register the receiver again for this
        // application.
        receiving.set(AppInstallRegistry.getInstance(), false);
        RocketCleanApplication.registerMainProcessListeners();
    }

    /**
     * Returns the first activity the application starts, or fails the test.
     */
    static Intent waitForStart(Application app) throws InterruptedException {
        // Up to 200 rounds, each moving the main looper on 100 ms and sleeping 5 ms of real time.
        // That is at most 20 seconds of looper time and about one second of sleep before giving
        // up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void installingAFlaggedAppShowsTheVirusAlertWhoseIgnoreKeepsItOffLaterScans() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMainProcessListeners();
        // Protection is on here and in the clean-app test, so the signature added below is the
        // only difference between them.
        IgnoreListManager.setRealTimeProtectionOn(app, true);
        SecurityScanTest.installApp("com.example.newbad");
        // The signature ties a virus name to the package, and the alert's info must carry that
        // same name.
        SecurityScanTest.addSignature("com.example.newbad", "Trojan/Android.Bad.b");

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newbad")));
        Intent alert = waitForStart(app);

        assertEquals(VirusAlertActivity.class.getName(), alert.getComponent().getClassName());
        HSSecurityInfo info = alert.getParcelableExtra(VirusAlertActivity.EXTRA_KEY_VIRUS_INFO);
        assertEquals("Trojan/Android.Bad.b", info.getVirusName());
        VirusAlertActivity activity = Robolectric.buildActivity(VirusAlertActivity.class, alert).setup().get();
        // Ignoring from the alert must put the package on the ignore list.
        activity.findViewById(R.id.virus_found_ignore).performClick();
        assertTrue(IgnoreListManager.getIgnoreList(app).contains("com.example.newbad"));
    }

    @Test
    public void installingASuggestedAppWithAppLockOnOffersToLockIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMainProcessListeners();
        AppLockPrefs.enableAppLock();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Both usage-stats access and overlay drawing are granted, because the offer is looked for
        // among windows rather than activities.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        SecurityScanTest.installApp("com.whatsapp");

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        // One idle is used here, while the virus case waits with waitForStart.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View offer = null;
        // The offer is searched for among the views added to the window manager. If there are
        // several PrivacyRiskView entries, the last one found is kept.
        for (View view : windows.getViews()) {
            if (view instanceof PrivacyRiskView) {
                offer = view;
            }
        }
        assertNotNull(offer);
        offer.findViewById(R.id.p3).performClick();
        assertTrue(AppLockPrefs.isAppLocked("com.whatsapp"));
        // Locking from the offer must not start any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installingACleanAppWithProtectionOnShowsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMainProcessListeners();
        IgnoreListManager.setRealTimeProtectionOn(app, true);
        SecurityScanTest.installApp("com.example.fine");

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fine")));
        // No start is expected, so a fixed 40 rounds run instead of waitForStart. That is four
        // seconds of looper time, in which a wrong alert would have the chance to appear.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // The clean app must not be put on the ignore list either.
        assertFalse(IgnoreListManager.getIgnoreList(app).contains("com.example.fine"));
    }
}
