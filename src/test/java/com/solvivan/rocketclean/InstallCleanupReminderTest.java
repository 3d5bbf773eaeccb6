/*
 * Robolectric tests that drive two flows from broadcasts alone. The first enables the app's
 * accessibility service in secure settings, installs a package and puts an APK archive for that
 * package on mounted external storage. It then sends ACTION_PACKAGE_ADDED and polls the window
 * manager until the deletion overlay appears, checks its message and the ad in its slot, and taps
 * delete. The second puts configuration values, starts UserPresentPlacement, sends
 * ACTION_USER_PRESENT, then reads the posted notification and its content intent. A second unlock
 * checks that the notification is not posted again that day.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

/**
 * After an install: the offer to delete the installed APK file; on unlocking the device: the
 * clipboard reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallCleanupReminderTest {

    /**
     * Runs after every test so that values written with TestConfig.put in one test are not seen by
     * the next.
     */
    @After
    public void restoreConfig() {
        TestConfig.restore();
    }

    /**
     * Walks the views that Robolectric's window manager shadow records as added and returns the
     * first InstalledApkFileDeletionView, or null when none is attached. The test uses it both to
     * wait for the overlay and to confirm the overlay is gone after the delete tap.
     */
    private static InstalledApkFileDeletionView findDeletionWindow(Application app) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof InstalledApkFileDeletionView) {
                return (InstalledApkFileDeletionView) view;
            }
        }
        return null;
    }

    @Test
    public void installingAnAppWhoseApkIsOnStorageOffersToDeleteTheFileWithAnAdInItsSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared helper starts the listeners before anything is installed or broadcast.
        NewAppCheckTest.startMainProcessListeners();
        // The flow runs with accessibility turned on and this app's service listed as an enabled
        // accessibility service.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.tormerio.devicemonitor.accessibility.HSAccessibilityService");
        SecurityScanTest.installApp("com.example.game");
        // External storage must report MEDIA_MOUNTED, or paths under getExternalStorageDirectory
        // are not treated as usable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        // The 2048 zero bytes only need to exist on disk; the package manager shadow below
        // supplies the archive's metadata.
        java.nio.file.Files.write(apk.toPath(), new byte[2048]);
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.game";
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = "com.example.game";
        // Maps this exact file path to archive info whose package name equals the installed
        // package, which is what ties the file on storage to the install.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        // The data URI uses the package: scheme, as real package broadcasts do, so the receiver
        // can read the package name from it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        InstalledApkFileDeletionView offer = null;
        // Polls at most 100 rounds. Each round advances the main looper by 100 ms of simulated
        // time and sleeps 10 ms of real time so background threads can post back. The overlay
        // therefore has about 10 s of simulated time to appear before assertNotNull fails.
        for (int i = 0; i < 100 && offer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            offer = findDeletionWindow(app);
        }
        assertNotNull(offer);
        assertTrue(offer.messageView.getText().toString().contains("com.example.game"));
        // The slot's first child wraps the ad, and that wrapper's first child must be a
        // NativeAdContainerView.
        ViewGroup ad = (ViewGroup) ((ViewGroup) offer.findViewById(R.id.apk_deletion_slot)).getChildAt(0);
        assertTrue(ad.getChildAt(0) instanceof NativeAdContainerView);
        assertEquals("fb-promote-card", ((TextView) ad.findViewById(R.id.s1)).getText().toString());
        // A single tap on delete must both remove the file from storage and detach the overlay
        // from the window manager.
        offer.findViewById(R.id.apk_deletion_delete).performClick();
        assertFalse(apk.exists());
        assertEquals(null, findDeletionWindow(app));
    }

    @Test
    public void unlockingTheDevicePostsTheClipboardReminderThatOpensTheClipboardManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The leading 9 and the key path are passed through to TestConfig unchanged, and the
        // restore hook undoes them after the test.
        TestConfig.put(9, "Application", "ContentRecommendRule", "PlacementsC", "UserPresentDelayed", "Priority", "SecurityExternalClipboard");
        // The placement is started before the broadcast is sent, so it is already active when the
        // device is unlocked.
        UserPresentPlacement.getInstance().start();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // idle runs every task already queued on the main looper without moving the clock, which
        // is enough for the broadcast to be handled.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by its fixed id, and a null result means it was never
        // posted.
        Notification reminder = shadowOf(notifications).getNotification(803013);
        assertNotNull(reminder);
        // The shadow returns the Intent that was wrapped in the notification's PendingIntent, so
        // its extras can be checked without firing it.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals("EXTRA_VALUE_CLIPBOARD_MANAGER", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // A second unlock the same day stays within the daily limit of one.
        notifications.cancelAll();
        // cancelAll runs first, so a non-null lookup here could only come from this second unlock.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(notifications).getNotification(803013));
    }
}
