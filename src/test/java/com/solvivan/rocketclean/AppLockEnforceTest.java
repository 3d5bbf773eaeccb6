/*
 * Tests that a locked app is covered when it comes to the front and that the lock screen lets the
 * user back in. They also test PIN recovery through a security question or an account check,
 * intruder photos and their gallery, the disguised cover, and the intruder alert. The static
 * helpers lockWithPin, grantUsageAccess, runWorkStartUp and bringToFront are meant to run in that
 * order. Preferences lock a package first, then usage access is granted, then the guard starts,
 * and only then is a foreground event replayed. Several helpers come from AppLockSetupTest and are
 * also reused there.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.tormerio.device.monitor.topapp.RecentAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/**
 * App lock enforcement: a locked app coming to the front is covered; the lock screen unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockEnforceTest {

    /**
     * Installs the package as a launchable app, turns app lock on, chooses PIN as the lock type,
     * stores the PIN and adds the package to the locked list. Tests that call this start from a
     * locked app with a known PIN.
     */
    static void lockWithPin(String packageName, String pin) throws Exception {
        AppLockSetupTest.installLaunchableApp(packageName);
        AppLockPrefs.enableAppLock();
        AppLockPrefs.setLockType(AppLockPrefs.LOCK_TYPE_PIN);
        AppLockPrefs.setPin(pin);
        AppLockPrefs.addLockedApp(packageName);
    }

    static void grantUsageAccess(Application app) {
        // Sets the usage-stats app op to allowed for this process's uid and package, so code that
        // checks usage access finds it granted.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Runs the ":work" process's deferred start-up steps, which start the guard. */
    static void runWorkStartUp(Application app) {
        // WorkIdleHandler does one start-up step per queueIdle call and returns true while steps
        // remain. The loop calls it until it returns false, so every step, including starting the
        // guard, has run before the test goes on. If queueIdle never returned false, the test
        // would hang here.
        WorkIdleHandler work = new WorkIdleHandler((RocketCleanApplication) app);
        while (work.queueIdle()) {
            // one step a pass
        }
    }

    /** The system reports the app as moved to the front; returns what the app started for it. */
    static Intent bringToFront(Application app, String packageName) throws InterruptedException {
        // Records a MOVE_TO_FOREGROUND event for the package in the shadow usage-stats service,
        // stamped half a second past the current wall-clock time.
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis() + 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Polls up to 60 times. Each pass advances the main looper by one second of virtual time
        // and sleeps 20 ms of real time so background threads can run. It then idles the looper
        // again to run anything they posted. It returns the first activity the app started, or
        // null after all 60 passes.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Checks that the lock state is read from the preference file itself, not from one cached
     * copy.
     */
    @Test
    public void anAppLockedFromTheMainProcessIsLockedForTheGuardsProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockWithPin("com.example.bank", "2580");

        // The main process holds its own copy of the file's preferences and locks a second app.
        Constructor<?> otherProcess = Class.forName("android.app.SharedPreferencesImpl")
                .getDeclaredConstructor(File.class, int.class);
        // The hidden constructor is made accessible so a second, independent SharedPreferencesImpl
        // can be built over the same file, as another process would hold it.
        otherProcess.setAccessible(true);
        SharedPreferences main = (SharedPreferences) otherProcess.newInstance(
                app.getSharedPreferencesPath("optimizer_app_lock"), Context.MODE_PRIVATE);
        String locked = main.getString("PREF_KEY_LOCKED_APPS", "");
        // Appends an entry for a second package in the same comma-separated form and commits it to
        // disk. AppLockPrefs never saw this write in memory, so the assertion passes only if it
        // rereads the file.
        main.edit().putString("PREF_KEY_LOCKED_APPS", locked + ",com.example.mail:1").commit();

        assertTrue(AppLockPrefs.isAppLocked("com.example.mail"));
    }

    @Test
    public void aLockedAppComingToTheFrontIsCoveredAndTheRightPinUnlocksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockWithPin("com.example.bank", "2580");
        grantUsageAccess(app);
        runWorkStartUp(app);

        // With no overlay permission, the guard answers the foreground event by starting
        // LockAppActivity, which the intent's component names.
        Intent cover = bringToFront(app, "com.example.bank");
        assertNotNull(cover);
        assertEquals(LockAppActivity.class.getName(), cover.getComponent().getClassName());

        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, cover).setup().get();
        // The correct PIN is typed on the lock screen's PIN keyboard.
        AppLockSetupTest.type((PINKeyboardView) lock.findViewById(R.id.a1k), "2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first unlock asks once whether to leave; the unlock waits for the answer.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppLockPrefs.isAppLocked("com.example.bank"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppLockPrefs.isAppLocked("com.example.bank"));
    }

    @Test
    public void withDrawingOverAppsAllowedAnOverlayCoversTheAppAndTheRightPinUnlocksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockWithPin("com.example.mail", "2580");
        grantUsageAccess(app);
        // Allowing overlays changes how the guard covers an app. That is why the guard and monitor
        // singletons are cleared next, so runWorkStartUp builds fresh ones.
        ShadowSettings.setCanDrawOverlays(true);
        // The ":work" process starts afresh: its once-per-process guard and front-app monitor too.
        ReflectionHelpers.setStaticField(AppLockGuard.class, "instance", null);
        ReflectionHelpers.setStaticField(RecentAppProvider.class, "instance", null);
        runWorkStartUp(app);

        // Here no activity is started, so bringToFront returns null, and the cover is a
        // LockAppView held by the processor's lock screen.
        assertNull(bringToFront(app, "com.example.mail"));
        LockAppView overlay = AppLockProcessor.getInstance().lockScreen.view;
        assertNotNull(overlay.getParent()); // in a window of its own
        assertEquals("com.example.mail", overlay.titleText.getText().toString());
        AppLockSetupTest.type((PINKeyboardView) overlay.findViewById(R.id.a1k), "2580");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the right PIN and 500 ms of looper time, the overlay has been removed from its
        // window and the package is unlocked.
        assertNull(overlay.getParent());
        assertFalse(AppLockPrefs.isAppLocked("com.example.mail"));
    }

    @Test
    public void aForgottenPinIsResetByAnsweringTheSecurityQuestion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockWithPin("com.example.bank", "2580");
        // Sets security question 0 with the answer "Rex", adds an account to the shadow account
        // manager, and locks the package directly through the processor so the cover intent can be
        // taken from the application.
        AppLockPrefs.setSecurityQuestion(0, "Rex");
        AppLockPrefs.setForgotPasswordType(3);
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@gmail.com", "com.google"));
        AppLockProcessor.getInstance().lockApp("Bank", "com.example.bank", 0);
        Intent cover = shadowOf(app).getNextStartedActivity();

        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, cover).setup().get();
        lock.findViewById(R.id.a1d).performClick();
        // The toolbar helper is a private field of LockAppActivity, read by reflection so its menu
        // listener can be called with the reset item.
        Field toolbar = LockAppActivity.class.getDeclaredField("toolbar");
        toolbar.setAccessible(true);
        ToolbarMenuHelper menu = (ToolbarMenuHelper) toolbar.get(lock);
        menu.menuItemListener.onMenuItemClick(menu.menu.findItem(R.id.ats));
        Intent reset = AppLockSetupTest.next(lock, ResetMethodActivity.class);

        ResetMethodActivity page = Robolectric.buildActivity(ResetMethodActivity.class, reset).setup().get();
        EditText answer = page.findViewById(R.id.ava);
        // A wrong answer leaves the page open and makes the avb view visible.
        answer.setText("Max");
        page.findViewById(R.id.av8).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.avb).getVisibility());
        // The lowercase "rex" is accepted against the stored "Rex". It moves on to
        // SetLockPasswordActivity in reset mode and finishes the reset page.
        answer.setText("rex");
        page.findViewById(R.id.av8).performClick();
        Intent newPin = AppLockSetupTest.next(page, SetLockPasswordActivity.class);
        assertEquals("ENTRANCE_VALUE_RESET_PASSWORD", newPin.getStringExtra("INTENT_EXTRA_ENTRANCE"));
        assertTrue(page.isFinishing());
    }

    /** An account manager whose credential check fails for want of a network. */
    @Implements(AccountManager.class)
    public static class OfflineAccountManager extends ShadowAccountManager {
        @Implementation
        @SuppressWarnings("unchecked")
        protected AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity,
                final AccountManagerCallback<Bundle> callback, Handler handler) {
            // Builds the future as a dynamic proxy. getResult throws IOException, as a credential
            // check does when it cannot reach the network, and every other method answers false.
            final AccountManagerFuture<Bundle> future = (AccountManagerFuture<Bundle>) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{AccountManagerFuture.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getResult")) {
                            throw new IOException("no network");
                        }
                        return false;
                    });
            // The callback is posted to the main looper rather than called at once, as the real
            // manager delivers it later. Tests must idle the main looper before the result is
            // seen.
            new Handler(Looper.getMainLooper()).post(() -> callback.run(future));
            return future;
        }
    }

    @Test
    @Config(shadows = OfflineAccountManager.class)
    public void aGoogleAccountCheckWithoutNetworkSaysSoOnTheResetPage() {
        // With the offline shadow in place, tapping av4 starts the account check. Once the looper
        // runs the callback, the page stays open and shows a dialog.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@gmail.com", "com.google"));
        ResetMethodActivity page = Robolectric.buildActivity(ResetMethodActivity.class).setup().get();
        page.findViewById(R.id.av4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the Camera shadow's frame is empty; legacy decoding still gives a bitmap
    public void aWrongPinAtTheThresholdTakesAnIntruderPhotoWithTheFrontCamera() throws Exception {
        lockWithPin("com.example.bank", "2580");
        AppLockPrefs.setIntruderSelfieEnabled(true);
        // A threshold of 1 means a single wrong PIN triggers the photo. A front-facing camera is
        // registered as camera 0 so the code has one to open.
        AppLockPrefs.setIntruderSelfieThreshold(1);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppLockProcessor.getInstance().lockApp("Bank", "com.example.bank", 0);
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, cover).setup().get();
        // The wrong PIN "1111" is typed. The camera preview surface a17 becomes visible.
        AppLockSetupTest.type((PINKeyboardView) lock.findViewById(R.id.a1k), "1111");
        SurfaceView camera = lock.findViewById(R.id.a17);
        assertEquals(View.VISIBLE, camera.getVisibility());
        // The system creates the camera surface once the view shows.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(camera).getFakeSurfaceHolder();
        // Robolectric does not create surfaces by itself, so surfaceCreated is called on each
        // registered callback by hand to let capture begin.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Waits up to 20 passes of 300 ms virtual time plus 20 ms real time for the capture to
        // produce a photo.
        for (int i = 0; i < 20 && !IntruderPhotoManager.getInstance().hasPhotos(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
        List<IntruderPhotoManager.IntruderPhoto> photos = IntruderPhotoManager.getInstance().getPhotos();
        assertEquals(1, photos.size());
        // The photo's file name starts with the locked package name and an underscore.
        assertTrue(new File(photos.get(0).path).getName().startsWith("com.example.bank_"));
    }

    @Test
    public void theIntruderGalleryOpensAPhotoInTheViewerAndClearAllDeletesThem() throws Exception {
        AppLockSetupTest.installLaunchableApp("com.example.bank");
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), IntruderPhotoManager.FOLDER_NAME);
        folder.mkdirs();
        // Two empty files are named in the package_timestamp pattern the intruder folder holds, so
        // the gallery lists two photos.
        new File(folder, "com.example.bank_20260101-120000.jpg").createNewFile();
        new File(folder, "com.example.bank_20260102-120000.jpg").createNewFile();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AppLockIntroActivity> controller = Robolectric.buildActivity(AppLockIntroActivity.class).setup();
        AppLockIntroActivity gallery = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = gallery.findViewById(R.id.a02);
        assertEquals(2, list.getChildCount());
        // Opens the second row's photo (index 1). The viewer gets the full list of two paths and
        // starts at index 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.adf).performClick();
        Intent viewer = AppLockSetupTest.next(gallery, ImageViewerActivity.class);
        assertEquals(2, viewer.getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST").size());
        assertEquals(1, viewer.getIntExtra("INTENT_EXTRA_IMAGE_INDEX", -1));
        Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup();

        // The menu item atr asks for confirmation. Its positive button deletes every photo, and
        // the zw view then becomes visible.
        shadowOf(gallery).getOptionsMenu().performIdentifierAction(R.id.atr, 0);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IntruderPhotoManager.getInstance().hasPhotos());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.zw).getVisibility());
    }

    @Test
    public void afterScreenOffADisguisedLockShowsTheCoverUntilItIsSlidAway() throws Exception {
        lockWithPin("com.example.bank", "2580");
        AppLockPrefs.setAppLockDisguised(true);
        // The screen-off call comes before the lock, so the cover that follows starts in disguised
        // form. The a1m view shows and no PIN keyboard exists yet.
        AppLockProcessor.getInstance().onScreenOff();
        AppLockProcessor.getInstance().lockApp("Bank", "com.example.bank", 0);
        Intent cover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, cover).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.a1m).getVisibility());
        assertEquals(null, lock.findViewById(R.id.a1k));
        View slider = lock.findViewById(R.id.disguise_slide_bar);
        int width = lock.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        // Swipes across the slide bar in three events 50 ms apart, at 10%, 50% and 90% of the
        // screen width. On a 320-pixel-wide screen these would be 32, 160 and 288. Afterwards the
        // cover is gone and the PIN keyboard exists.
        float[] xs = {width * 0.1f, width * 0.5f, width * 0.9f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], 0, 0);
            slider.dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals(View.GONE, lock.findViewById(R.id.a1m).getVisibility());
        assertNotNull(lock.findViewById(R.id.a1k));
    }

    @Test
    public void inALaterSessionAppLockAsksForThePatternAndTheRightOneLetsIn() {
        SetLockPasswordActivity password = Robolectric.buildActivity(SetLockPasswordActivity.class).setup().get();
        LockPatternBlueStyleView setPattern = password.findViewById(R.id.zf);
        // The same L-shaped pattern, down the left column and along the bottom row, is drawn twice
        // to set it.
        AppLockSetupTest.draw(setPattern, 0, 3, 6, 7, 8);
        AppLockSetupTest.draw(setPattern, 0, 3, 6, 7, 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLockPrefs.enableAppLock();
        // Setting the unlock token to -1 ends the setup's session, so opening the home screen asks
        // for the pattern again.
        AppLockUnlockActivity.setLastUnlockToken(-1); // the setup's session is over

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        Intent ask = AppLockSetupTest.next(home, AppLockUnlockActivity2.class);
        AppLockUnlockActivity2 unlock = Robolectric.buildActivity(AppLockUnlockActivity2.class, ask).setup().get();
        AppLockSetupTest.draw((LockPatternBlueStyleView) unlock.findViewById(R.id.a1i), 0, 3, 6, 7, 8);

        // The right pattern finishes the unlock activity with RESULT_OK.
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void theIntruderAlertNamesTheAppAndOpensTheIntruderSection() throws Exception {
        AppLockSetupTest.installLaunchableApp("com.example.bank");
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), IntruderPhotoManager.FOLDER_NAME);
        folder.mkdirs();
        new File(folder, "com.example.bank_20260101-120000.jpg").createNewFile();
        // A photo file exists and the new-intruder flag is set, so the alert activity shows a
        // dialog whose ay3 text includes the package name.
        AppLockPrefs.setNewIntruderFlag(true);

        IntruderAlertActivity alert = Robolectric.buildActivity(IntruderAlertActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.ay3)).getText().toString().contains("com.example.bank"));
        // Tapping ay1 starts MainActivity with the intruder-selfie jump extra and finishes the
        // alert.
        dialog.findViewById(R.id.ay1).performClick();

        Intent jump = AppLockSetupTest.next(alert, com.bridazo.test.main.MainActivity.class);
        assertEquals("EXTRA_VALUE_INTRUDER_SELFIE", jump.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(alert.isFinishing());
    }
}
