package com.tormerio.commons.analytics.publisher;

import android.os.Handler;
import android.os.HandlerThread;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the events Flurry did not record, in memory, until a Flurry session is active; flush then
 * logs them again in order. The list is touched only on the cache's own thread (handler). At most
 * MAX_PENDING events are kept; the oldest are dropped first.
 */
public final class FlurryEventCache {
    static final int MAX_PENDING = 100;

    public final Handler handler;
    private final ArrayList<PendingEvent> pending = new ArrayList<>();

    private static final class PendingEvent {
        final String eventId;
        final Map<String, String> params;

        PendingEvent(String eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params;
        }
    }

    public FlurryEventCache() {
        HandlerThread thread = new HandlerThread("FlurryEventCache");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Call on handler's thread.
     */
    public final void addPendingEvent(String eventId, Map<String, String> params) {
        pending.add(new PendingEvent(eventId, params));
        while (pending.size() > MAX_PENDING) {
            pending.remove(0);
        }
    }

    /**
     * Posts a retry of the pending events; those Flurry still refuses stay for the next flush.
     */
    public final void flush() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!FlurryAgent.isSessionActive()) {
                    return;
                }
                Iterator<PendingEvent> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    PendingEvent event = iterator.next();
                    if (FlurryAgent.logEvent(event.eventId, event.params) == FlurryEventRecordStatus.kFlurryEventRecorded) {
                        iterator.remove();
                    }
                }
            }
        });
    }
}
