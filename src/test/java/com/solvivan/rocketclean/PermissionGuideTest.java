/*
 * Checks the permission step list PermissionAlertActivity, the GuideOverlayView hint it places
 * over system settings, and HSAccessibilityService passing events to registered listeners. Each
 * test builds the step list with stepList, sets usage access through the app-ops shadow, and looks
 * for the hint among the shadow window manager's views. Overlay permission is granted in setUp.
 * Main-looper time is advanced explicitly, which drives both the hint's timeout and the check that
 * notices the granted service.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.accessibility.service.AccessibilityServiceListener;
import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Area 33: the permission step list, the hint shown over system settings until the permission is
 * on, and the accessibility service handing its events to its subscribers. Nothing in the app
 * starts the step list (its caller is not in the sources), so it is started as its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed for every test, so the hint can be added to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private ActivityController<PermissionAlertActivity> stepList() {
        // The step list is started with EXTRA_FROM_ACTIVITY set to AppManagerCache.
        Intent intent = new Intent(app, PermissionAlertActivity.class).putExtra("EXTRA_FROM_ACTIVITY", "AppManagerCache");
        return Robolectric.buildActivity(PermissionAlertActivity.class, intent).setup();
    }

    private boolean overlayShown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The hint counts as shown while any GuideOverlayView is among the window manager's views.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof GuideOverlayView) {
                return true;
            }
        }
        return false;
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats mode for this app's uid and package: MODE_ALLOWED means granted and
        // MODE_IGNORED means off.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void continueOpensUsageAccessFirst() {
        // The device has a usage access screen, and the permission is off.
        android.content.pm.ResolveInfo screen = new android.content.pm.ResolveInfo();
        // A resolvable activity is registered for ACTION_USAGE_ACCESS_SETTINGS; otherwise the
        // shadow package manager resolves nothing for that intent.
        screen.activityInfo = new android.content.pm.ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "com.android.settings.UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), screen);
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        PermissionAlertActivity steps = stepList().get();
        // While usage access is off, the R.id.lg click opens usage access settings before the
        // accessibility step.
        steps.findViewById(R.id.lg).performClick();
        Intent next = shadowOf(steps).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next.getAction());
    }

    @Test
    public void accessibilityStepShowsTheHintAndFinishesOnceGranted() {
        // With usage access already allowed, the click goes straight to accessibility settings and
        // adds the hint.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        PermissionAlertActivity steps = stepList().get();
        steps.findViewById(R.id.lg).performClick();
        Intent next = shadowOf(steps).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next.getAction());
        assertTrue(overlayShown());

        // The user turns the service on in system settings; the next poll notices it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + HSAccessibilityService.class.getName());
        // 2100 ms of main-looper time is enough here for the next poll; it removes the hint and
        // finishes the step list with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(overlayShown());
        assertTrue(steps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());
    }

    @Test
    public void hintGoesAwayByItselfWhileThePermissionStaysOff() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        stepList().get().findViewById(R.id.lg).performClick();
        assertTrue(overlayShown());
        // With the service still off, 5100 ms of main-looper time removes the hint on its own
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertFalse(overlayShown());
    }

    @Test
    public void serviceHandsEventsToItsSubscribers() {
        final List<String> heard = new ArrayList<>();
        // register returns an id that the finally block uses to remove the listener, so it cannot
        // reach later tests.
        int id = HSAccessibilityService.register(new AccessibilityServiceListener() {
            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
                heard.add("event " + event.getEventType());
            }

            @Override
            public void onAvailable() {
                heard.add("available");
            }

            @Override
            public void onUnavailable(int code, String message) {
                heard.add("unavailable");
            }
        });
        try {
            // Creating the service marks it running and tells listeners it is available before any
            // event arrives.
            HSAccessibilityService service = Robolectric.buildService(HSAccessibilityService.class).create().get();
            assertTrue(HSAccessibilityService.isRunning());
            service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
            // Listener calls arrive through the main looper, so it is idled before the list is
            // read; available comes first, then the event.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("available", heard.get(0));
            assertEquals("event " + AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, heard.get(1));
            boolean announced = false;
            // The availability broadcast is looked for among all the intents the application sent.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                announced |= "com.tormerio.device.accessibility.service.ACCESSIBILITY_SERVICE_AVAILABLE".equals(sent.getAction());
            }
            assertTrue(announced);
        } finally {
            HSAccessibilityService.unregister(id);
        }
    }
}
