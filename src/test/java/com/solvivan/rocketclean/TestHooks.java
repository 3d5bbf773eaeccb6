package com.solvivan.rocketclean;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-only hooks: the app config (ConfigReader) from a JSON text, the runtime's Application after
 * Robolectric made a new one for this test, a local HTTP server on 127.0.0.1 and waiting on the
 * background threads the code uses.
 */
final class TestHooks {

    private TestHooks() {
    }

    /**
     * The app config as read from assets/config-r.ya, with the top-level sections of the given JSON
     * object text put over it.
     */
    @SuppressWarnings("unchecked")
    static void config(String json) throws Exception {
        ConfigReader.load(AppContext.getContext(), "config-r.ya");
        Map<String, Object> parsed = ConfigFileParser.parse(json);
        Field root = ConfigReader.class.getDeclaredField("root");
        root.setAccessible(true);
        ((Map<String, Object>) root.get(null)).putAll(parsed);
    }

    /**
     * Static singletons outlive the Application of an earlier test in this JVM; point the
     * runtime at this test's Application.
     */
    static void bindRuntime(Application app) throws Exception {
        Field field = AppRuntime.class.getDeclaredField("application");
        field.setAccessible(true);
        field.set(null, app);
    }

    /**
     * Starts a server on 127.0.0.1 (port 0) answering every path with handler.
     */
    static HttpServer server(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static String body(HttpExchange exchange) throws Exception {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void answer(HttpExchange exchange, int status, byte[] bytes, Map<String, String> headers) throws Exception {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static void answer(HttpExchange exchange, String json) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * Runs the main looper and gives the worker threads time until the condition holds (5 s).
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            Thread.sleep(10);
        }
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
