package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * App sessions: a session lasts while any screen of the app is started. Ids count up from 1 over
 * the install and are announced with the "hs.app.session.SESSION_START"/"SESSION_END" broadcasts,
 * which carry the id as "hs.app.session.SESSION_ID", and by a change at getStartUri/getEndUri.
 */
public final class AppSession {
    public static final String ACTION_SESSION_START = "hs.app.session.SESSION_START";
    public static final String ACTION_SESSION_END = "hs.app.session.SESSION_END";
    public static final String EXTRA_SESSION_ID = "hs.app.session.SESSION_ID";

    private static final String PREF_FILE = "framework_session";
    private static final String KEY_SESSION_ID = "PREF_KEY_SESSION_ID";

    private static boolean active;

    private AppSession() {
    }

    /**
     * Id of the current session, or of the last one when none is active; 0 before the first.
     */
    public static int getSessionId() {
        return PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getInt(KEY_SESSION_ID, 0);
    }

    /**
     * Number of sessions started so far, the current one included. 1 means the first session.
     */
    public static int getSessionCount() {
        return getSessionId();
    }

    public static Uri getStartUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".session/start");
    }

    public static Uri getEndUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".session/end");
    }

    static synchronized void onSessionStart(Context context) {
        if (active) {
            return;
        }
        active = true;
        PreferenceStore2 store = PreferenceStore2.open(context, PREF_FILE);
        int sessionId = store.getInt(KEY_SESSION_ID, 0) + 1;
        store.putInt(KEY_SESSION_ID, sessionId);
        send(context, ACTION_SESSION_START, sessionId);
        context.getContentResolver().notifyChange(getStartUri(context), null);
    }

    static synchronized void onSessionEnd(Context context) {
        if (!active) {
            return;
        }
        active = false;
        send(context, ACTION_SESSION_END, getSessionId());
        context.getContentResolver().notifyChange(getEndUri(context), null);
    }

    private static void send(Context context, String action, int sessionId) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        context.sendBroadcast(intent);
    }
}
