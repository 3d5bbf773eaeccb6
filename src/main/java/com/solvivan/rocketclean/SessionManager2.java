/*
 * Process-wide session state. A flag rejects a second start while a session is open,
 * SessionActivityCallbacks keeps the started-activity count here, and listeners are told when a
 * session starts. Both start and end also report to AppSession.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionManager2 {
    public ArrayList<SessionListener> listeners = new ArrayList();
    private ArrayList<Object> pendingObjects = new ArrayList();
    private static SessionManager2 INSTANCE = new SessionManager2();
    private boolean sessionActive = false;
    int activityCounter;

    public interface SessionListener {
        void onSessionStart();
    }

    private SessionManager2() {
    }

    public static SessionManager2 getInstance() {
        return INSTANCE;
    }

    public final void startSession3() {
        if (this.sessionActive) {
            Logger.logWithLevel(AppRuntime.getContext(), 5, "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }
        this.sessionActive = true;
        AppSession.onSessionStart(AppContext.getContext());
        Logger.logWithLevel(AppRuntime.getContext(), 3, "startSession(), notify session start");
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        Iterator it = new ArrayList(this.listeners).iterator();
        while (it.hasNext()) {
            ((SessionListener) it.next()).onSessionStart();
        }
    }

    public final synchronized void endSession3() {
        // Resetting the count here means the activity callbacks start counting from 0 again after
        // any end.
        this.activityCounter = 0;
        this.sessionActive = false;
        AppSession.onSessionEnd(AppContext.getContext());
        Logger.logWithLevel(AppRuntime.getContext(), 3, "endSession(), notify session end");
        for (Object pendingObject : new ArrayList<>(this.pendingObjects)) {
        }
    }
}
