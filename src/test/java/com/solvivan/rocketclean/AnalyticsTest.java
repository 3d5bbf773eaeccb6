/*
 * Tests the app's analytics and country detection against local recorders. setUp binds the runtime
 * to the application, starts a local HTTP server that records each request as "URI body" and
 * replies with the current answer, and points the event and country URLs at it. Tests log events
 * through EventTracker, the analytics content provider, the autopilot tracker and the trace
 * manager, then check the Firebase, Flurry and Trace recorders or the recorded requests.
 * RegionManager tests set telephony countries, start a session and wait for the detected and saved
 * code. The server is stopped after every test.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Analytics and region (area 38): events, topic events and traces, events from another process
 * through the analytics provider, and the country detection.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application app;
    private HttpServer server;
    /**
     * Each test may swap the reply; the default has meta code 200 and no data.
     */
    private final AtomicReference<String> answer = new AtomicReference<>("{\"meta\":{\"code\":200}}");
    /**
     * Synchronized because server handler threads add entries while the test thread reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHooks.bindRuntime(app);
        server = TestHooks.server(exchange -> {
            try {
                // Recording the URI before the body is why tests match with startsWith("/events ")
                // or startsWith("/country").
                requests.add(exchange.getRequestURI().toString() + " " + TestHooks.body(exchange));
                TestHooks.answer(exchange, answer.get());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        TestHooks.config("{\"libAutopilot\":{\"EventUrl\":\"" + TestHooks.url(server, "/events") + "\"},"
                + "\"libRegion\":{\"CountryUrl\":\"" + TestHooks.url(server, "/country") + "\"}}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void eventsAreRecordedAndReachFirebaseOnceLoggingIsOn() {
        // Turned on by the app once consent is given (RocketCleanApplication).
        EventTracker.enableLogging();

        EventTracker.logEventWithParamArray("Boost_Clicked", "From", "Home");

        List<Analytics.Event> events = Analytics.getEvents();
        Analytics.Event last = events.get(events.size() - 1);
        assertEquals("Boost_Clicked", last.name);
        assertEquals("Home", last.params.get("From"));
        List<String> firebase = FirebaseAnalytics.getLoggedEvents();
        // lastIndexOf picks this test's logging if the same name was logged before, and the params
        // are fetched at that same index.
        int index = firebase.lastIndexOf("Boost_Clicked");
        Bundle params = FirebaseAnalytics.getLoggedParams(index);
        assertEquals("Home", params.getString("From"));
        // App_VersionName is added to the event's params on the way to Firebase, beside the From
        // param passed in.
        assertEquals("1.7.0", params.getString("App_VersionName"));
    }

    @Test
    public void eventFromAnotherProcessIsKeptUntilTheFlurrySessionAndThenLogged() throws Exception {
        Uri provider = Uri.parse("content://com.solvivan.rocketclean.analytics");
        // METHOD_STOP first, so the event logged next is held rather than sent.
        app.getContentResolver().call(provider, "METHOD_STOP", null, null);
        Bundle extras = new Bundle();
        extras.putString("EXTRA_EVENT_ID", "Clean_Done");
        HashMap<String, String> value = new HashMap<>();
        value.put("Size", "12MB");
        extras.putSerializable("EXTRA_EVENT_VALUE", value);

        app.getContentResolver().call(provider, "METHOD_LOG_EVENT", null, extras);
        // The pause gives any background logging time to happen, so the negative check below does
        // not pass only by being early.
        Thread.sleep(100);
        assertFalse(FlurryAgent.getLoggedEvents().contains("Clean_Done"));
        app.getContentResolver().call(provider, "METHOD_START", null, null);

        TestHooks.waitFor(() -> FlurryAgent.getLoggedEvents().contains("Clean_Done"));
        Map<String, String> params = FlurryAgent.getLoggedParams(FlurryAgent.getLoggedEvents().lastIndexOf("Clean_Done"));
        assertEquals("12MB", params.get("Size"));
        // The held event reaches Flurry with its own Size param plus 3rdChannel "GP" and a
        // UserType key.
        assertEquals("GP", params.get("3rdChannel"));
        assertTrue(params.containsKey("UserType"));
    }

    @Test
    public void topicEventIsStoredAndUploadedWithTheTopicCase() throws Exception {
        // Writes a cached remote config with one topic whose case is case-7, and stamps it with
        // the app's own version code before the manager initializes.
        File cache = new File(app.getFilesDir(), "autopilot/remote_config.json");
        cache.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(cache)) {
            writer.write("{\"topics\":{\"topic-1\":{\"topic_id\":\"topic-1\",\"topic_type\":\"life_time\","
                    + "\"case_id\":\"case-7\",\"variations\":{\"color\":\"blue\"}}}}");
        }
        AutoPilotPrefs.setAutoPilotConfigVersion(app, AppVersionInfo.getVersionCode(app));
        RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
        manager.context = null;
        manager.initialize(app);
        AutopilotEventTracker tracker = AutopilotEventTracker.InstanceHolder.getInstance();

        tracker.logTopicEvent(app, "topic-1", "color_viewed", null);
        // Waits until the sender reports a session to end after the topic event is logged.
        TestHooks.waitFor(() -> tracker.eventSender.shouldEndSession());
        // Events of a new user wait for the first config fetch, which marks the user.
        AutoPilotPrefs.markNewInitialUser(app);
        // Only after the user is marked is the upload scheduled, tagged "session_end".
        tracker.eventSender.scheduleFixAndUpload("session_end");

        TestHooks.waitFor(() -> !requests.isEmpty());
        String upload = requests.get(0);
        assertTrue(upload.startsWith("/events "));
        assertTrue(upload.contains("color_viewed"));
        assertTrue(upload.contains("case-7"));
        // After the upload goes out, shouldEndSession turns false again.
        TestHooks.waitFor(() -> !tracker.eventSender.shouldEndSession());
    }

    @Test
    public void traceStartedAndEndedIsStoppedWithItsAttribute() throws Exception {
        // The id startTrace returns is what endTrace stops; the stopped trace must carry the
        // vendor attribute DFPBANNER.
        String id = PerformanceTraceManager.startTrace("adapter_request_async", "vendor", "DFPBANNER");
        PerformanceTraceManager.endTrace(id);

        TestHooks.waitFor(() -> {
            for (Trace trace : Trace.getStoppedTraces()) {
                if ("adapter_request_async".equals(trace.getName()) && "DFPBANNER".equals(trace.getAttribute("vendor"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void countryComesFromTheSimFirst() throws Exception {
        // SIM "de" and network "fr": the SIM code is used as given, in lower case, and no lookup
        // request goes out.
        final RegionManager region = regionWithTelephony("de", "fr");

        startSession();

        TestHooks.waitFor(() -> "de".equals(region.countryCode) && "de".equals(RegionManager.getSavedCountryCode()));
        assertTrue(requests.isEmpty());
    }

    @Test
    public void countryIsLookedUpWhenTelephonyKnowsNone() throws Exception {
        // With both telephony codes empty, the lookup's "br" is stored and saved upper-cased as
        // "BR".
        answer.set("{\"meta\":{\"code\":200},\"data\":{\"country_code\":\"br\"}}");
        final RegionManager region = regionWithTelephony("", "");

        startSession();

        TestHooks.waitFor(() -> "BR".equals(region.countryCode) && "BR".equals(RegionManager.getSavedCountryCode()));
        assertTrue(requests.get(0).startsWith("/country"));
    }

    @Test
    public void lookupAnswerWithoutDataSavesNothingAndLaterSessionsStillDetect() throws Exception {
        // Clears the dispatcher's cache so this lookup goes to the server, which the wait on
        // requests below depends on.
        ApiRequestDispatcher.instance.cache.evictAll();
        answer.set("{\"meta\":{\"code\":200}}");
        final RegionManager region = regionWithTelephony("", "");
        startSession();
        TestHooks.waitFor(() -> !requests.isEmpty());
        // Time for any save to happen after the data-less answer; the saved code must still be
        // empty.
        Thread.sleep(200);
        assertEquals("", RegionManager.getSavedCountryCode());

        // getInstance returns the same RegionManager each call, so this resets region with SIM
        // "it", and the next session detects it.
        regionWithTelephony("it", "");
        startSession();

        TestHooks.waitFor(() -> "it".equals(region.countryCode) && "it".equals(RegionManager.getSavedCountryCode()));
    }

    /**
     * Sets both telephony country codes, gives RegionManager that TelephonyManager, and clears
     * countryCode so the next detection can be seen.
     */
    private RegionManager regionWithTelephony(String sim, String network) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(sim);
        shadowOf(telephony).setNetworkCountryIso(network);
        RegionManager region = RegionManager.getInstance();
        region.telephonyManager = telephony;
        region.countryCode = "";
        return region;
    }

    /** What SessionActivityCallbacks does when the first screen of a session starts. */
    private static void startSession() {
        // Ending before starting makes each call begin a fresh session even if one is still open.
        SessionManager2.getInstance().endSession3();
        SessionManager2.getInstance().startSession3();
    }
}
