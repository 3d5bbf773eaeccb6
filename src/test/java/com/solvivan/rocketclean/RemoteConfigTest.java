/*
 * Tests the remote-config path against an HTTP server run through TestHooks. setUp points the
 * library's server and console URLs at it, and the handler records each request's path and body.
 * It answers /files/ paths with fixed bytes and any other path with the JSON in `answer`. Tests
 * start from a written cache or none and trigger a fetch through the provider's call. They wait
 * for the result on the cache file or through RemoteConfig, and check merging, request contents,
 * the offline fallback, local experiment cases, local config files and the MD5 check on downloads.
 */
package com.solvivan.rocketclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import net.vallara.autopilot.core.AutopilotProvider;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.rtot.TestAlertActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Remote config and experiments (area 37): topic config fetched from the console (a local server)
 * through the autopilot provider and cached, experiment cases for local topics, the local JSON
 * config files, and resource downloads with their MD5 check.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * The cache an earlier run would leave: json_id j1 and topic-1 with color red and size 1, but
     * no case_id.
     */
    private static final String CACHED = "{\"json_id\":\"j1\",\"topics\":{\"topic-1\":{\"topic_id\":\"topic-1\","
            + "\"topic_type\":\"one_time\",\"variations\":{\"color\":\"red\",\"size\":1}}}}";

    private Application app;
    private HttpServer server;
    /**
     * The JSON body sent for any path outside /files/; each fetch test sets it before calling the
     * provider.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    /**
     * Synchronized, because the server's handler thread appends to it while the test thread reads
     * it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHooks.bindRuntime(app);
        // Each request is logged as its path, a space and its body, the form the tests later split
        // on.
        server = TestHooks.server(exchange -> {
            try {
                requests.add(exchange.getRequestURI().getPath() + " " + TestHooks.body(exchange));
                if (exchange.getRequestURI().getPath().startsWith("/files/")) {
                    TestHooks.answer(exchange, 200, "resource-bytes".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    TestHooks.answer(exchange, answer.get());
                }
            } catch (Exception e) {
                // Checked exceptions from the exchange are rethrown unchecked inside the handler.
                throw new RuntimeException(e);
            }
        });
        String console = TestHooks.url(server, "/console/");
        // All three console URLs point at the same /console/ path on the test server.
        TestHooks.config("{\"libAutopilot\":{\"ServerUrl\":\"" + console + "\",\"TestConsoleUrl\":\"" + console
                + "\",\"DevConsoleUrl\":\"" + console + "\"}}");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The cached config of an earlier run, then a fresh autopilot set-up in this process. */
    private RemoteConfigManager startWithCache() throws Exception {
        // Writes the cache at the manager's file path before the manager is set up again.
        File cache = new File(app.getFilesDir(), "autopilot/remote_config.json");
        cache.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(cache)) {
            writer.write(CACHED);
        }
        // Stores this build's version code as the config version, so the cache matches the running
        // app.
        AutoPilotPrefs.setAutoPilotConfigVersion(app, AppVersionInfo.getVersionCode(app));
        RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
        // Clearing the context makes the next provider call set the manager up again and read the
        // cache.
        manager.context = null;
        return manager;
    }

    @Test
    public void topicConfigIsFetchedMergedAndCached() throws Exception {
        answer.set("{\"meta\":{\"code\":200},\"data\":{\"topics\":{"
                + "\"topic-1\":{\"case_id\":\"case-7\",\"variations\":{\"color\":\"blue\"}},"
                + "\"topic-unknown\":{\"case_id\":\"case-9\"}}}}");
        final RemoteConfigManager manager = startWithCache();

        // What the main process asks on its first start (RocketCleanApplication.onCreate).
        app.getContentResolver().call(AutopilotProvider.p(app), AutopilotProvider.CALL_REQUEST_REMOTE_CONFIG_DEFAULT, null, null);

        final File cache = new File(app.getFilesDir(), "autopilot/remote_config.json");
        // The fetch finishes on another thread, so waitFor polls until the rewritten cache file
        // contains case-7.
        TestHooks.waitFor(() -> new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("case-7"));
        JsonMap topic = manager.getTopicFromCurrent("topic-1");
        assertEquals("case-7", topic.getElement("case_id").asString());
        assertEquals("blue", topic.getObject("variations").getElement("color").asString());
        // size 1 comes only from the cache, so the answer's variations are merged key by key
        // rather than replacing the whole object.
        assertEquals(1, topic.getObject("variations").getElement("size").asInt());
        assertFalse(manager.getAllTopics().has("topic-unknown"));
        assertTrue(requests.get(0).startsWith("/console/get "));
        // The request body lists the cached topic ids under "capacity" and sends the cached
        // json_id.
        JSONObject sent = new JSONObject(requests.get(0).substring("/console/get ".length()));
        assertEquals("topic-1", sent.getJSONArray("capacity").getString(0));
        assertEquals("j1", sent.getString("json_id"));
    }

    @Test
    public void shippedTopicsAreAskedForAndTheAnswerIsMergedIn() throws Exception {
        answer.set("{\"meta\":{\"code\":200},\"data\":{\"topics\":{"
                + "\"topic-rp\":{\"case_id\":\"case-1\",\"variations\":{\"body\":{\"type\":\"string\",\"value\":\"Hello\"}}}}}}");
        // A first start: no cached config yet (a save still pending from an earlier set-up runs first).
        final CountDownLatch saved = new CountDownLatch(1);
        // The handler runs its posts in order, so once this one runs, any save queued earlier has
        // finished. Without the wait, such a save could rewrite the cache after the delete.
        EventConfigHandler.getHandler().post(saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        new File(app.getFilesDir(), "autopilot/remote_config.json").delete();
        RemoteConfigManager.SingletonHolder.getInstance().context = null;

        app.getContentResolver().call(AutopilotProvider.p(app), AutopilotProvider.CALL_REQUEST_REMOTE_CONFIG_DEFAULT, null, null);

        // A topic that ships with the app can be read at once, before the fetch returns.
        assertTrue(RemoteConfig.getBoolean("topic-1539263082989-739", "if_open", false));
        TestHooks.waitFor(() -> "Hello".equals(RemoteConfig.getString("topic-rp", "body", "")));
        JSONObject sent = new JSONObject(requests.get(0).substring("/console/get ".length()));
        // Even with no cache, the request asks for the topics that ship with the app.
        assertTrue(sent.getJSONArray("capacity").toString().contains("topic-1523088442483-145"));
    }

    @Test
    public void sessionStartShowsTheTestAlertOfTheShippedRpTopic() throws Exception {
        // A fresh process: the app's start sets up the autopilot again.
        RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
        manager.context = null;
        AutopilotConfig.context = null;
        // Both contexts are cleared and onCreate is run again, so the set-up happens as it would
        // in a new process.
        app.onCreate();
        // A shipped config (assets/autopilot_config.json) with a test-alert topic.
        String shipped = "{\"topics\":{\"topic-rp-1\":{\"topic_id\":\"topic-rp-1\",\"variations\":{\"body\":{\"value\":\"Hello\"}}}}}";
        // The default and current configs are both replaced, so that the session start sees
        // topic-rp-1.
        manager.defaultConfig = JsonParser.parse(shipped).getAsJsonMap();
        manager.currentConfig = JsonParser.parse(shipped).getAsJsonMap();

        // The first screen starts a session.
        Robolectric.buildActivity(SettingsActivity.class).setup();

        Intent alert = shadowOf(app).getNextStartedActivity();
        // Starting a session must open TestAlertActivity for topic-rp-1 and record that it was
        // shown.
        assertEquals(TestAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("topic-rp-1", alert.getStringExtra("topic_id"));
        assertTrue(AutoPilotPrefs.isRtotShown(app));
    }

    @Test
    public void offlineFetchKeepsTheCachedConfig() throws Exception {
        // The server is stopped before the fetch, so the request cannot connect.
        server.stop(0);
        final RemoteConfigManager manager = startWithCache();
        final List<Intent> finished = Collections.synchronizedList(new ArrayList<Intent>());
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                finished.add(intent);
            }
        }, new android.content.IntentFilter("net.vallara.autopilot.CONFIG_FETCH_FINISHED"));

        app.getContentResolver().call(AutopilotProvider.p(app), AutopilotProvider.CALL_REQUEST_REMOTE_CONFIG_DEFAULT, null, null);

        TestHooks.waitFor(() -> !finished.isEmpty());
        // The default of true makes a broadcast without EXTRA_RESULT fail this check rather than
        // pass.
        assertFalse(finished.get(0).getBooleanExtra("EXTRA_RESULT", true));
        JsonMap topic = manager.getTopicFromCurrent("topic-1");
        // The cached topic is kept unchanged: it still has no case_id and its color is still red.
        assertFalse(topic.has("case_id"));
        assertEquals("red", topic.getObject("variations").getElement("color").asString());
    }

    @Test
    public void localTopicGetsACaseOfAnExperimentItsUserMatches() throws Exception {
        String pkg = app.getPackageName();
        // exp-a matches this package's bundle_id with ratio 1000, exp-b targets another app, and
        // exp-c has ratio 0 and no audience; only exp-a should apply, giving case a1 with green.
        JsonMap boot = JsonParser.parse("{\"topics\":{\"topic-7\":{\"topic_id\":\"topic-7\",\"topic_type\":\"local_life_time\","
                + "\"variations\":{\"color\":\"red\"}}},\"local_testsets\":{\"topic-7\":{"
                + "\"exp-a\":{\"max_test_user_ratio\":1000,\"audience\":{\"bundle_id\":{\"values\":[{\"op\":\"eq\",\"value\":\"" + pkg + "\"}]}},"
                + "\"cases\":[{\"case_id\":\"a1\",\"variations\":{\"color\":\"green\"}}]},"
                + "\"exp-b\":{\"max_test_user_ratio\":1000,\"audience\":{\"bundle_id\":{\"values\":[{\"op\":\"eq\",\"value\":\"other.app\"}]}},"
                + "\"cases\":[{\"case_id\":\"b1\",\"variations\":{\"color\":\"blue\"}}]},"
                + "\"exp-c\":{\"max_test_user_ratio\":0,\"cases\":[{\"case_id\":\"c1\",\"variations\":{\"color\":\"black\"}}]}}}}").getAsJsonMap();
        RemoteConfigManager manager = RemoteConfigManager.SingletonHolder.getInstance();
        // generateLocalCases needs a context, so it is set directly on the singleton.
        manager.context = app;

        // Writes the chosen case into `boot` in place, which is why the topic is read back from
        // `boot`.
        manager.generateLocalCases(boot);

        JsonMap topic = boot.getObject("topics").getObject("topic-7");
        assertEquals("a1", topic.getElement("case_id").asString());
        assertEquals("green", topic.getObject("variations").getElement("color").asString());
    }

    @Test
    public void localConfigFilesAreLoadedPackageOverGlobal() throws Exception {
        File dir = new File(ConfigStorage.getConfigDir(app));
        // The global file sets the endpoint, the filter values and the expiry; the package file
        // below overrides only the endpoint.
        write(new File(dir, "android-global-config.json"), "{\"request\":{\"endpoint\":\"http://127.0.0.1/global\"},"
                + "\"filter\":{\"enabled\":true,\"try_max_requests\":\"3\"},\"config_expires\":\"3600\"}");
        write(new File(dir, app.getPackageName() + "-config.json"), "{\"request\":{\"endpoint\":\"http://127.0.0.1/package\"},"
                + "\"config_expires\":\"3600\"}");
        // Earlier broadcasts are cleared, so the loop below sees only those sent by checkConfig.
        shadowOf(app).clearBroadcastIntents();

        ConfigLoader.checkConfig(app);

        // The package endpoint wins, while the filter values come from the global file because the
        // package file lacks them.
        assertEquals("http://127.0.0.1/package", ConfigHolder.config.endpoint);
        assertTrue(ConfigHolder.config.filterEnabled);
        assertEquals("3", ConfigHolder.config.tryMaxRequests);
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // ORed over every sent broadcast, so one CONFIG_CREATION_ACTION anywhere in the list
            // is enough.
            announced |= "CONFIG_CREATION_ACTION".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void resourceDownloadKeepsOnlyFilesWhoseMd5Matches() throws Exception {
        // The good checksum is the MD5 of the exact bytes served for /files/; the bad one is a
        // fixed value that does not match them.
        Resource good = Resource.fromConfig(JsonParser.parse("{\"value\":\"" + TestHooks.url(server, "/files/a.png")
                + "\",\"checksum\":\"" + Md5Utils.md5String("resource-bytes") + "\"}").getAsJsonMap());
        Resource bad = Resource.fromConfig(JsonParser.parse("{\"value\":\"" + TestHooks.url(server, "/files/b.png")
                + "\",\"checksum\":\"0123456789abcdef0123456789abcdef\"}").getAsJsonMap());
        final CountDownLatch done = new CountDownLatch(1);

        // The callback counts the latch down once the whole batch has been handled.
        ResourceStore.getInstance().downloadResourceAsync(Arrays.asList(good, bad), "topic-r", done::countDown);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        String goodPath = ResourceStore.getInstance().getPath(good, "topic-r");
        assertEquals("resource-bytes", new String(Files.readAllBytes(new File(goodPath).toPath()), StandardCharsets.UTF_8));
        // The rejected file gives an empty path, and the topic directory holds a single file, so
        // the bad download was not kept.
        assertEquals("", ResourceStore.getInstance().getPath(bad, "topic-r"));
        File topicDir = new File(app.getFilesDir(), "autopilot/resources/topic-r");
        assertEquals(1, topicDir.list().length);
    }

    /**
     * Writes `text` to `file`, replacing any earlier content, and closes the writer even if the
     * write fails.
     */
    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
