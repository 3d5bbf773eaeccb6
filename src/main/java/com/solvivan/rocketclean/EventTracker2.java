package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local log of Autopilot-style events: app events and events of a test topic, e.g.
 * ("topic-1538193146400-720", "mainpage_viewed"). Kept in memory in this process, newest last;
 * nothing is uploaded.
 */
public final class EventTracker2 {

    /**
     * Oldest entries are dropped beyond this count.
     */
    private static final int MAX_EVENTS = 500;

    private static final List<Entry> EVENTS = new ArrayList<>();

    private EventTracker2() {
    }

    /**
     * One logged event; topicId is null for app events.
     */
    public static final class Entry {
        public final String topicId;
        public final String eventName;
        public final long timeMillis;

        Entry(String topicId, String eventName) {
            this.topicId = topicId;
            this.eventName = eventName;
            this.timeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Records the app open event, "main_app_open", each time a session screen starts.
     */
    public static void onStart() {
        logEvent("main_app_open");
    }

    /**
     * Autopilot actions the ad library records, each with the ad network it happened on.
     */
    public enum AutopilotAction {
        EXPRESS_CLICK("express_click"), INTERSTITIAL_CLICK("interstitial_click");

        public final String eventName;

        AutopilotAction(String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Records the action as the app event "[action]_[vendor]", e.g. "express_click_DFPBANNER".
     */
    public static void track(AutopilotAction action, String vendor) {
        logEvent(action.eventName + "_" + vendor);
    }

    public static void logEvent(String eventName) {
        record(null, eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        record(topicId, eventName);
    }

    private static void record(String topicId, String eventName) {
        synchronized (EVENTS) {
            EVENTS.add(new Entry(topicId, eventName));
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.remove(0);
            }
        }
    }

    /**
     * Copy of the events logged so far in this process.
     */
    public static List<Entry> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
