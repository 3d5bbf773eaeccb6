package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local analytics recorder (stands where the Flurry-style reporter was): events and sessions are
 * kept in memory in this process, newest last, and nothing is sent anywhere.
 */
public final class Analytics {

    /**
     * Oldest events are dropped beyond this count.
     */
    private static final int MAX_EVENTS = 500;

    private static final List<Event> EVENTS = new ArrayList<>();
    private static boolean sessionActive;

    private Analytics() {
    }

    /**
     * One logged event with its parameters in the order given.
     */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;
        public final long timeMillis;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = Collections.unmodifiableMap(params);
            this.timeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Parameters are read as key/value pairs; a trailing key without a value is dropped.
     */
    public static void logEvent(String eventName, String... params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
        }
        record(eventName, map);
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
        record(eventName, params == null ? new HashMap<String, String>() : new LinkedHashMap<>(params));
    }

    private static void record(String eventName, Map<String, String> params) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(eventName, params));
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.remove(0);
            }
        }
    }

    /**
     * Starts a session unless one is running.
     */
    public static void startSession() {
        synchronized (EVENTS) {
            if (!sessionActive) {
                sessionActive = true;
            }
        }
    }

    public static void endSession() {
        synchronized (EVENTS) {
            sessionActive = false;
        }
    }

    public static boolean isSessionActive() {
        synchronized (EVENTS) {
            return sessionActive;
        }
    }

    /**
     * Copy of the events logged so far in this process.
     */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
