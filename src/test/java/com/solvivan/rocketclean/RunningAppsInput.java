package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.bridazo.test.main.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test input for the running-app layer: installed packages (ShadowPackageManager) with a running
 * process each (ShadowActivityManager), and the way to the home screen a user takes.
 */
final class RunningAppsInput {
    private RunningAppsInput() {
    }

    /** Installs each package as a user app and gives it one running process. */
    static void runningApps(String... packageNames) {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 4000;
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.name = packageName;
            info.applicationInfo.nonLocalizedLabel = packageName;
            shadowOf(context.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(packageName, pid++, new String[]{packageName}));
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Idles the main looper (clock moving) until the activity finishes or the time is up. */
    static void runUntilFinishing(Activity activity, long maxMillis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(maxMillis);
        while (!activity.isFinishing() && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Pauses the screen, as a dialog or a split screen in front of it does, and idles the main
     * looper until its hand-off flag is set; then resumes it.
     */
    static void endWhilePaused(ActivityController<? extends Activity> screen, String flag) throws Exception {
        screen.pause();
        Field field = screen.get().getClass().getDeclaredField(flag);
        field.setAccessible(true);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!field.getBoolean(screen.get()) && System.nanoTime() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(screen.get().isFinishing());
        screen.resume();
    }

    /**
     * Lets the application's start-up thread post its result inside this test, so it does not
     * land in the next test's set-up.
     */
    static void settle() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("startup-task".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        ShadowLooper.idleMainLooper();
        resetConsentCheck();
    }

    /**
     * The consent check runs once per process (static flags), while every test creates the
     * application anew in the same class loader: clearing the flags lets the next test's
     * application run it as a fresh process would.
     */
    static void resetConsentCheck() throws Exception {
        for (String name : new String[]{"sConsentChecked", "sConsentGiven"}) {
            java.lang.reflect.Field field = GdprManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started after " + activity.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Launcher tap, first-run page, then the home screen with its tabs. */
    static MainActivity openHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent splash = next(first, SplashActivity.class);
        SplashActivity firstRun = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        firstRun.findViewById(R.id.jd).performClick();
        Intent home = next(firstRun, MainActivity.class);
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        return shown;
    }
}
