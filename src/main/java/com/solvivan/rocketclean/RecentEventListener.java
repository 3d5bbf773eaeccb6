package com.solvivan.rocketclean;

/**
 * Base of the start-up listeners that keep what they last heard: the event name and how many
 * events came in this process. Safe to read from any thread.
 */
abstract class RecentEventListener {
    private volatile String lastEvent;
    private volatile int eventCount;

    protected final synchronized void record(String event) {
        lastEvent = event;
        eventCount++;
    }

    public final int getEventCount() {
        return eventCount;
    }
}
