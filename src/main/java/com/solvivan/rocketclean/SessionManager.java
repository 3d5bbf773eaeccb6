/*
 * Turns activity start and stop calls into session start and end by counting started activities.
 * It persists session count, first start, last end and total usage through AutoPilotPrefs. It then
 * sends package-scoped broadcasts and calls registered listeners on the main thread. context must
 * be set before the first session, because both start and end pass it to AutoPilotPrefs, and
 * endSession2 calls getPackageName on it. While suspended is true, the activity callbacks do
 * nothing.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

public final class SessionManager {
    /**
     * The lifetime session number, 1-based, loaded from prefs and incremented at each session
     * start.
     */
    public int sessionCount;
    /**
     * Set from the first session start in this process when still 0. Prefs keep only the first
     * value ever stored.
     */
    public long firstStartTime;
    public long sessionEndTime;
    private long sessionStartTime;
    String sessionId;
    public boolean sessionActive = false;
    public boolean suspended = false;
    private boolean started;
    private int activityCount;
    /**
     * Kept in memory and written over the stored total at each session end. This class never loads
     * it from prefs.
     */
    public float totalUsageSeconds;

    public Context context;

    private ArrayList<SessionEndListener> endListeners = new ArrayList();
    private ArrayList<SessionStartListener> startListeners = new ArrayList();

    private static SessionManager instance = new SessionManager();

    private SessionManager() {}

    public static synchronized SessionManager getInstance() {
        return instance;
    }

    public final synchronized void onActivityStart2() {
        // activity counter++
        if (!suspended) {
            AnalyticsLogger.debug("AutopolitSessionMgr", "onActivityStart()-start thread id = " + Thread.currentThread().getId());
            // The first started activity opens a session, before the count goes from 0 to 1.
            if (activityCount == 0) {
                // start session
                startSession2();
            }

            activityCount++;
            AnalyticsLogger.debug("AutopolitSessionMgr", "onActivityStart()-end, activityCounter = " + activityCount
                    + ", thread id = " + Thread.currentThread().getId());
        }
    }

    public final synchronized void onActivityStop2() {
        // activity counter--
        if (!suspended) {
            AnalyticsLogger.debug("AutopolitSessionMgr", "onActivityStop()-start, activity counter = " + activityCount
                    + ", thread id = " + Thread.currentThread().getId());
            activityCount--;
            // More stops than starts clamps the count at 0 and logs an error instead of going
            // negative.
            if (activityCount < 0) {
                activityCount = 0;
                AnalyticsLogger.error("AutopolitSessionMgr", "ERROR: activity count < 0 !!!");
            }

            if (activityCount == 0) {
                // end session
                endSession2();
            }

            AnalyticsLogger.debug("AutopolitSessionMgr", "onActivityStop()-end, activityCounter = " + activityCount + ", thread id = " + Thread.currentThread().getId());
        }
    }

    public final synchronized void startSession2() {
        // A second start while a session is active is ignored, so counts and listeners fire once
        // per session.
        if (sessionActive) {
            AnalyticsLogger.warn("AutopolitSessionMgr", "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }

        AnalyticsLogger.debug("AutopolitSessionMgr", "startSession(), start, thread id = " + Thread.currentThread().getId());
        sessionActive = true;
        sessionStartTime = System.currentTimeMillis();
        sessionId = UUID.randomUUID().toString();

        // Example: a stored total of 4 makes this session 5, written back at once.
        sessionCount = 1 + AutoPilotPrefs.getTotalSessionCount(context);
        AutoPilotPrefs.setTotalSessionCount(context, sessionCount);
        AnalyticsLogger.debug("AutopolitSessionMgr", "loadSessionInfo(), session id = " + sessionCount);

        if (firstStartTime <= 0) {
            firstStartTime = sessionStartTime;
            AutoPilotPrefs.setFirstSessionStartTime(context, firstStartTime);
        }

        AnalyticsLogger.debug("AutopolitSessionMgr", "startSession(), notify session start");
        if (context != null) {
            Intent intent = new Intent("net.vallara.autopilot.SESSION_START");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            AppUtils.sendBroadcastSafely(context, intent);
        }

        // Listeners always run on the main thread. Each pass iterates over a copy, so a listener
        // added during the loop cannot break the iteration.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (SessionStartListener l : new ArrayList<SessionStartListener>(startListeners)) {
                if (l != null) {
                    l.onSessionStart();
                }
            }
        } else {
            // The posted loop runs later, after this method has returned and released the lock.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (SessionStartListener l : new ArrayList<SessionStartListener>(startListeners)) {
                        if (l != null) {
                            l.onSessionStart();
                        }
                    }
                }
            });
        }

        AnalyticsLogger.debug("AutopolitSessionMgr", "startSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    public final synchronized void endSession2() {
        AnalyticsLogger.debug("AutopolitSessionMgr", "endSession(), start, thread id = " + Thread.currentThread().getId());
        // save last end session time

        activityCount = 0;

        // The first session end in this process also records the app and OS version info.
        if (!started) {
            AutoPilotPrefs.saveAppVersionInfo(context);
            started = true;
        }

        sessionEndTime = System.currentTimeMillis();
        AutoPilotPrefs.setLastSessionEndTime(context, sessionEndTime);


        // The long division truncates before the float conversion, so a 2,999 ms session adds 2
        // seconds.
        float sessionFrom = (sessionEndTime - sessionStartTime) / 1000;
        // Time is added only for an active session. A stop without a start still writes the end
        // time and notifies listeners.
        if (sessionActive) {
            totalUsageSeconds += sessionFrom;
        }
        AutoPilotPrefs.setTotalUsageSeconds(context, totalUsageSeconds);
        AnalyticsLogger.debug("AutopolitSessionMgr", "saveSessionInfo(), totalUsageMillis: " + totalUsageSeconds + ", sessionDuration:" + sessionFrom);
        sessionActive = false;

        AnalyticsLogger.debug("AutopolitSessionMgr", "endSession(), notify session end");
        Intent intent = new Intent("net.vallara.autopilot.SESSION_END");
        intent.setPackage(context.getPackageName());
        AppUtils.sendBroadcastSafely(context, intent);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (SessionEndListener l : new ArrayList<SessionEndListener>(endListeners)) {
                l.onSessionEnd();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (SessionEndListener l : new ArrayList<SessionEndListener>(endListeners)) {
                        l.onSessionEnd();
                    }
                }
            });
        }

        AnalyticsLogger.debug("AutopolitSessionMgr", "endSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    /**
     * Returns 0 before any session has started in this process.
     */
    public final double getSessionElapsedSeconds() {
        if (sessionStartTime == 0) {
            return 0d;
        }

        long duration = System.currentTimeMillis() - sessionStartTime;

        // add 500 millis for closer value,
        // as we will normalize the seconds to Integer value
        return (duration + 500) / 1000;
    }

    /**
     * Listeners are kept for the life of the singleton and called on each session end.
     */
    public final void addEndListener(SessionEndListener listener) {
        endListeners.add(listener);
    }

    public final void addStartListener(SessionStartListener listener) {
        startListeners.add(listener);
    }

    public interface SessionEndListener {
        void onSessionEnd();
    }

    public interface SessionStartListener {
        void onSessionStart();
    }
}
