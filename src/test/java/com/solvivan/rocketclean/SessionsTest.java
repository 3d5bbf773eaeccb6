/*
 * Checks process-wide behaviour of the application under Robolectric: the keep-alive service
 * started at app start and its foreground notification, the service staying in the background when
 * the toggle bar is off, idle-time start-up steps, session counting as screens start and stop, and
 * the crash handler. Before each test the current session is ended, because statics carry over
 * between tests in the shared sandbox. Tests that need start-up to rerun clear the consent flag
 * and call onCreate again.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.tormerio.device.permanent.PermanentService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Area 39: the keep-alive service, idle-time process setup, app sessions with the per-feature
 * "cleaned this session" flags, and the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    /**
     * Drains the started-service queue until an intent for the given class turns up; intents for
     * other services before it are consumed, and null means none was started.
     */
    private static Intent startedService(Application app, Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Statics outlive a test in Robolectric's shared sandbox, while on a device each start is a
     * new process: the session counters start from no started screen.
     */
    @Before
    public void freshProcess() {
        SessionManager2.getInstance().endSession3();
    }

    @Test
    public void appStartKeepsTheServiceAliveWithTheToggleBarAsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The consent check runs once per process; an earlier test in this sandbox used it up.
        java.lang.reflect.Field checked = GdprManager.class.getDeclaredField("sConsentChecked");
        checked.setAccessible(true);
        // If an earlier test already set the flag, clearing it and calling onCreate again reruns
        // start-up as a new process would; otherwise this test's own start-up has already run it.
        if (checked.getBoolean(null)) {
            checked.setBoolean(null, false);
            app.onCreate();
        }
        // Idling the main looper lets start-up's posted work start the service before the queue is
        // read.
        ShadowLooper.idleMainLooper();
        Intent keepAlive = startedService(app, PermanentService.class);
        assertNotNull("keep-alive service not started", keepAlive);
        assertEquals(PermanentGuard.ACTION_KEEP_ALIVE, keepAlive.getAction());

        PermanentService service = Robolectric.buildService(PermanentService.class, keepAlive).create().get();
        // Start id 1 stands for a first start, and the service must ask to be restarted if killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(keepAlive, 0, 1));
        // The service must run in the foreground with the toggle bar layout as its notification's
        // content view.
        assertEquals(PermanentService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(R.layout.notification_toggle_bar, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
    }

    @Test
    public void toggleBarSwitchedOffLeavesTheServiceInTheBackground() {
        // With the toggle switched off, creating the service sets no foreground notification at
        // all.
        PreferenceSwitchProvider.setNotificationToggleOn(RuntimeEnvironment.getApplication(), false);
        PermanentService service = Robolectric.buildService(PermanentService.class).create().get();
        assertEquals(null, shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void mainProcessIdleStepsRunOnIdlePasses() {
        // One step per idle pass: step 0 loads app labels, step 1 marks the first-run user.
        ShadowLooper.idleMainLooper();
        // Posting an empty task gives the looper work again, so the second idle pass runs step 1
        // after the first ran step 0.
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceStore2.openPrefs(RuntimeEnvironment.getApplication(), "PREF_FILE_EXTERNAL_ADS_UTILS")
                .getBoolean("PREF_KEY_IS_EXTERNAL_ADS_NEW_USER", false));
    }

    @Test
    public void firstScreenStartsASessionAndTheLastStopEndsIt() {
        // Ids keep rising across tests in the sandbox, so the test counts from the id it finds.
        int before = AppSession.getSessionId();
        ActivityController<SettingsActivity> page = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, AppSession.getSessionId());
        // The session receivers and observers record the new session id.
        assertEquals(AppSession.getSessionId(), RocketCleanPrefs.getSessionId());
        assertEquals(AppSession.getSessionId(), JunkCleanStore.getCleanSessionId());
        assertTrue(PreferenceStore2.getPreferences(RuntimeEnvironment.getApplication(), "optimizer_app_open")
                .getLong("PREF_KEY_LAST_APP_OPEN_TIME", 0) > 0);

        RocketCleanPrefs.setRealCleanInCurrentSession(true);
        // Stopping the only started screen ends the session, which clears the per-session clean
        // flag and records an end time within the last minute.
        page.pause().stop();
        ShadowLooper.idleMainLooper();
        assertFalse(RocketCleanPrefs.isRealCleanInCurrentSession());
        assertTrue(System.currentTimeMillis() - RocketCleanPrefs.getLastCleanSessionEndTime() < 60_000);

        // A second screen start opens the next session, so the id has risen by two in all.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 2, AppSession.getSessionId());
        // A clean shortly before the new session still counts as cleaned in it.
        assertTrue(RocketCleanPrefs.isCleanValidInCurrentSession());
        assertFalse("the boost card is not offered again", new MemoryBoosterCard().isValid());
    }

    @Test
    public void crashHandlerMarksTheCrashAndPassesItOn() {
        RocketCleanApplication app = (RocketCleanApplication) RuntimeEnvironment.getApplication();
        final AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // Replaces the handler that crashes are passed on to, so the test captures the throwable
        // instead of ending the process.
        app.defaultExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.set(e);
            }
        };
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The application installs CrashHandler as the default handler for uncaught exceptions.
        assertTrue(installed instanceof CrashHandler);
        RuntimeException crash = new RuntimeException("boom");
        // Calling it directly on the current thread must mark a crash in progress and pass the
        // very same throwable on.
        installed.uncaughtException(Thread.currentThread(), crash);
        assertTrue(CrashReporter.isCrashing());
        assertSame(crash, passedOn.get());
    }
}
