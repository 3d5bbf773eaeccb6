/*
 * Turns activity start and stop events into app sessions by counting started activities in the
 * session manager's activityCounter. The first start from zero opens a session, and the stop that
 * brings the count back to zero closes it. Other lifecycle events are ignored.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class SessionActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    final SessionManager2 sessionManager;

    public SessionActivityCallbacks(SessionManager2 sessionManager) {
        this.sessionManager = sessionManager;
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public final void onActivityDestroyed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        SessionManager2 sessionManager = this.sessionManager;
        Logger.logWithLevel(AppRuntime.getContext(), 3, "onActivityStart()-start thread id = " + Thread.currentThread().getId());
        // The session starts before the count is raised, so listeners run while the count is still
        // 0. Example: A starts (session start, count 1), B starts (2), A stops (1), B stops (0,
        // session end).
        if (sessionManager.activityCounter == 0) {
            sessionManager.startSession3();
        }
        sessionManager.activityCounter++;
        Logger.logWithLevel(AppRuntime.getContext(), 3, "onActivityStart()-end, activityCounter = " + sessionManager.activityCounter + ", thread id = " + Thread.currentThread().getId());
    }

    public final void onActivityStopped(Activity activity) {
        SessionManager2 sessionManager = this.sessionManager;
        sessionManager.activityCounter--;
        // More stops than starts clamp the count to 0 with an error log, and the session is then
        // ended again.
        if (sessionManager.activityCounter < 0) {
            sessionManager.activityCounter = 0;
            Logger.logWithLevel(AppRuntime.getContext(), 6, "ERROR: activity count < 0 !!!");
        }
        if (sessionManager.activityCounter == 0) {
            sessionManager.endSession3();
        }
    }
}
