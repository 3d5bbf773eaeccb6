/*
 * Robolectric tests for the questionnaire shown after an uninstall, the download of its list and
 * the competitor monitor. The list is JSON at UninstallQuestionnaireManager.configFilePath,
 * mapping a package name to per-language page URLs. When a listed package is removed, the package
 * broadcast starts UninstallQuestionnaireService with that URL, and the service opens it with
 * ACTION_VIEW. Other tests serve the list from a local HTTP server on session start and watch the
 * competitor monitor's preference flags. The teardown stops the server, deletes the list file and
 * restores the test configuration, so a list written by one test is never read by the next.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.tormerio.device.monitor.topapp.HSCompetitorStatisticsManager;
import com.tormerio.device.uninstallquestionnaire.UninstallQuestionnaireService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Area 40: the questionnaire page after an uninstall, the download of its package list, and the
 * competitor monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallQuestionnaireTest {
    /**
     * One entry, for com.example.gone, with only an "en" URL. The first test sets Locale.US so
     * that language is chosen.
     */
    private static final String LIST = "{\"com.example.gone\": {\"InternalName\": \"Gone\", "
            + "\"UninstallQuestionnaireUrl\": {\"en\": \"https://questionnaire.example/gone\"}}}";

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        new File(UninstallQuestionnaireManager.configFilePath).delete();
        TestConfig.restore();
    }

    /**
     * The parent directory may not exist yet, so it is created before the list is written as UTF-8
     * bytes.
     */
    private static void writeList(String json) throws Exception {
        File file = new File(UninstallQuestionnaireManager.configFilePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Hands a package broadcast to the receivers the manifest declares for it, as the system does;
     * Robolectric's own delivery ignores the receivers' package-scheme data filter.
     */
    static void deliverPackageBroadcast(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each receiver is built by class name through its declared no-arg constructor without
        // setAccessible, so it must be constructible from this package. Every matching receiver
        // gets the same intent.
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            android.content.BroadcastReceiver receiver = (android.content.BroadcastReceiver)
                    Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            receiver.onReceive(app, intent);
        }
        // Runs whatever the receivers posted to the main looper before the caller checks for
        // started services.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The "package:" data URI is what the receivers' package-scheme filter matches.
     */
    private static Intent removed(String pkg) {
        return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
    }

    /**
     * Drains the application's started-service queue and returns the first questionnaire service,
     * skipping any others; it returns null when none is queued. The entries it reads are consumed,
     * so a later call sees only services started afterwards.
     */
    private static Intent startedQuestionnaireService(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (UninstallQuestionnaireService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void uninstallOpensTheListedQuestionnairePage() throws Exception {
        Locale.setDefault(Locale.US);
        writeList(LIST);
        Application app = RuntimeEnvironment.getApplication();
        deliverPackageBroadcast(removed("com.example.gone"));
        Intent service = startedQuestionnaireService(app);
        assertNotNull("questionnaire service not started", service);
        assertEquals("https://questionnaire.example/gone", service.getStringExtra(UninstallQuestionnaireService.EXTRA_UNINSTALL_URL));

        // Creating the service with the captured intent and delivering one start command (flags 0,
        // start id 1) is what makes it start the page.
        UninstallQuestionnaireService started = Robolectric.buildService(UninstallQuestionnaireService.class, service).create().startCommand(0, 1).get();
        Intent page = shadowOf(started).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://questionnaire.example/gone", page.getDataString());
    }

    /**
     * Neither a package missing from the list nor a listed package removed with EXTRA_REPLACING,
     * an update, may start the service.
     */
    @Test
    public void unlistedPackageOrUpdateOpensNothing() throws Exception {
        writeList(LIST);
        Application app = RuntimeEnvironment.getApplication();
        deliverPackageBroadcast(removed("com.example.other"));
        deliverPackageBroadcast(removed("com.example.gone").putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(startedQuestionnaireService(app));
    }

    @Test
    public void sessionStartDownloadsTheListFromTheConfiguredUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the configured
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
            // Sending the exact body length lets the client read the response to its end.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL is stored at the config path libUninstallQuestionnaire /
        // HelpPopUninstallQuestionnaire / AppListUrl.
        TestConfig.put("http://127.0.0.1:" + server.getAddress().getPort() + "/list",
                "libUninstallQuestionnaire", "HelpPopUninstallQuestionnaire", "AppListUrl");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(AppSession.ACTION_SESSION_START).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        File list = new File(UninstallQuestionnaireManager.configFilePath);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, until the last-upgrade time
        // is non-zero. Only then is the file compared byte for byte with the served list.
        for (int i = 0; i < 500 && PreferenceStore2.open(app, "lib_uninstall_questionnaire_config_upgrade")
                .getLong("PREF_KEY_LAST_UPGRADE_TIME", 0) == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LIST, new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The ApplicationInfo carries the same package name as the PackageInfo before the package is
     * installed through the shadow package manager.
     */
    private static void install(Application app, String packageName) {
        PackageInfo rival = new PackageInfo();
        rival.packageName = packageName;
        rival.applicationInfo = new android.content.pm.ApplicationInfo();
        rival.applicationInfo.packageName = rival.packageName;
        shadowOf(app.getPackageManager()).installPackage(rival);
    }

    /**
     * Polls up to 300 times with a 10 ms sleep before each read, about three seconds, for
     * "<package>_existed" in the monitor's preferences. It returns false if the flag never
     * appears.
     */
    private static boolean flagged(Application app, String packageName) throws InterruptedException {
        boolean flagged = false;
        for (int i = 0; i < 300 && !flagged; i++) {
            Thread.sleep(10);
            flagged = PreferenceStore2.open(app, "LIB_COMPETITOR_MONITOR_PREFS").getBoolean(packageName + "_existed", false);
        }
        return flagged;
    }

    @Test
    public void competitorMonitorFlagsInstalledCompetitorsOnceAndLogsInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two competitors are configured, but only the first is installed before the monitor's
        // first start.
        TestConfig.put(Arrays.asList("com.example.rival", "com.example.rival2"), "LibDeviceMonitor", "Competitor");
        install(app, "com.example.rival");

        // The :work process builds the monitor in one of its idle steps.
        android.os.MessageQueue.IdleHandler work = new WorkIdleHandler((RocketCleanApplication) app);
        // Each queueIdle call runs one step of the work process's idle handler and returns true
        // while steps remain. The empty loop runs every step.
        while (work.queueIdle()) {
        }
        // The monitor is built once per process; in Robolectric's shared sandbox an earlier test
        // may already have built it, so this start builds it as a fresh process would.
        java.lang.reflect.Constructor<HSCompetitorStatisticsManager> fresh =
                HSCompetitorStatisticsManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        fresh.newInstance();
        assertTrue(flagged(app, "com.example.rival"));

        // The next start flags the competitor installed since; the one already seen is not
        // flagged again (the installed apps are walked in install order).
        install(app, "com.example.rival2");
        // The observer is registered before the second start, so any write to the first
        // competitor's key would raise the count above zero.
        final AtomicInteger reflagged = new AtomicInteger();
        PreferenceStore2.registerObserver(app, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                reflagged.incrementAndGet();
            }
        }, "LIB_COMPETITOR_MONITOR_PREFS", "com.example.rival_existed");
        fresh.newInstance();
        assertTrue(flagged(app, "com.example.rival2"));
        assertEquals(0, reflagged.get());

        // A PACKAGE_ADDED broadcast for a configured competitor must log an App_Behavior event
        // whose parameters mention "Installed". The OR over all recorded events passes if any one
        // event matches.
        deliverPackageBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.rival")));
        boolean logged = false;
        for (Analytics.Event event : Analytics.getEvents()) {
            logged |= "App_Behavior".equals(event.name) && event.params.toString().contains("Installed");
        }
        assertTrue(logged);
    }
}
