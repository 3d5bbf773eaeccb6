package com.solvivan.rocketclean;

/**
 * Base of the start-up listeners that keep what they last heard: the event name, its time and
 * how many events came in this process. Safe to read from any thread.
 */
abstract class RecentEventListener {
    private volatile String lastEvent;
    private volatile long lastEventTime;
    private volatile int eventCount;

    protected final synchronized void record(String event) {
        lastEvent = event;
        lastEventTime = System.currentTimeMillis();
        eventCount++;
    }

    /**
     * Null before the first event.
     */
    public final String getLastEvent() {
        return lastEvent;
    }

    /**
     * 0 before the first event.
     */
    public final long getLastEventTime() {
        return lastEventTime;
    }

    public final int getEventCount() {
        return eventCount;
    }
}
