/*
 * Queues Autopilot events in SQLite and posts them to the server from one dedicated handler
 * thread, so store, count and upload steps inside the handler run one after another. Callers send
 * message 1 with an event map or call scheduleFixAndUpload. Both paths go through the same
 * EventDatabase, which shouldEndSession also reads from the caller's thread.
 */
package com.solvivan.rocketclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stores Autopilot events and uploads them, on its own thread. Message 1 stores the JsonMap event
 * in obj; message 2 fixes and uploads the stored events (obj names the reason). An app close, or
 * 100 stored events, also starts an upload.
 */
public final class EventManager {
    /**
     * Used both as the stored-row count that triggers an upload and as the most rows one upload
     * sends; with 250 rows stored, one trigger sends the oldest 100 and the rest wait for later
     * triggers.
     */
    private static final int UPLOAD_BATCH = 100;

    /**
     * Public so callers can post message 1 themselves; its looper belongs to the AutopilotEvents
     * thread started just below.
     */
    public final Handler handler;
    private final Context context;
    private final EventDatabase database;

    public EventManager(Context context) {
        // The application context is kept so this long-lived manager does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.database = new EventDatabase(this.context);
        HandlerThread thread = new HandlerThread("AutopilotEvents");
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A RuntimeException, including SQLite errors, is logged and swallowed here so one
                // bad message does not stop the thread from handling later ones.
                try {
                    if (message.what == 1) {
                        JsonMap event = (JsonMap) message.obj;
                        store(event);
                        // An event named main_app_close, or a count of 100 or more right after
                        // this insert, uploads at once with reason session_end; for example,
                        // storing the 100th event triggers it.
                        if (TextUtils.equals("main_app_close", EventJsonHelper.getString(event, "name")) || countEvents() >= UPLOAD_BATCH) {
                            fixAndUpload("session_end");
                        }
                    } else if (message.what == 2) {
                        fixAndUpload((String) message.obj);
                    }
                } catch (RuntimeException e) {
                    AutopilotLogger.error(EventManager.this.context, "event task failed: " + e);
                }
                // Returning true marks the message as handled by this callback.
                return true;
            }
        });
    }

    private void store(JsonMap event) {
        ContentValues values = new ContentValues();
        values.put("id", EventJsonHelper.getString(event, "id"));
        values.put("session_id", EventJsonHelper.getString(event, "session_id"));
        // need_fix is 1 whenever the key needToFix is present, whatever its value; such rows are
        // left out of uploads until fixed.
        values.put("need_fix", event.has("needToFix") ? 1 : 0);
        values.put("data", event.toString());
        values.put("created_at", System.currentTimeMillis());
        // CONFLICT_REPLACE makes an event with an already stored id overwrite the earlier row;
        // events with no id all get "" and so replace one another.
        database.getWritableDatabase().insertWithOnConflict("TABLE_EVENTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private int countEvents() {
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM TABLE_EVENTS", null);
        try {
            // An empty cursor counts as zero.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Whether stored events wait for upload.
     */
    public final boolean shouldEndSession() {
        // Runs on the caller's thread, not on the handler thread.
        return countEvents() > 0;
    }

    public final void scheduleFixAndUpload(String reason) {
        // Queued behind any pending store messages, so events sent before this call are already
        // stored when the upload runs.
        handler.sendMessage(handler.obtainMessage(2, reason));
    }

    /**
     * Once the first config fetch has marked the user, events logged before it lose their
     * needToFix mark. Then the events without the mark are posted to the configured event url and
     * deleted when the server answers meta code 200 (or without a meta). Without a url the events
     * stay stored.
     */
    private void fixAndUpload(String reason) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Until this flag is set, need_fix rows stay stored and are never sent.
        if (AutoPilotPrefs.isNewInitialUser(context)) {
            Cursor cursor = db.rawQuery("SELECT `id`, `data` FROM TABLE_EVENTS WHERE `need_fix` = ?", new String[]{"1"});
            try {
                while (cursor.moveToNext()) {
                    JsonMap event = JsonParser.parse(cursor.getString(1)).asObject();
                    // The mark is removed from both the stored JSON and the column so the row
                    // matches the upload query below.
                    event.remove("needToFix");
                    ContentValues values = new ContentValues();
                    values.put("need_fix", 0);
                    values.put("data", event.toString());
                    db.update("TABLE_EVENTS", values, "`id` = ?", new String[]{cursor.getString(0)});
                }
            } finally {
                cursor.close();
            }
        }
        String url = ConfigReader.getString("", new String[]{"libAutopilot", "EventUrl"});
        if (TextUtils.isEmpty(url)) {
            AutopilotLogger.debug("no event url, events kept (" + reason + ")");
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        JsonArray events = new JsonArray();
        // Oldest rows first, at most 100, and only rows whose need_fix is 0.
        Cursor cursor = db.rawQuery("SELECT `id`, `data` FROM TABLE_EVENTS WHERE `need_fix` = ? ORDER BY `created_at` LIMIT ?",
                new String[]{"0", String.valueOf(UPLOAD_BATCH)});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                events.add(JsonParser.parse(cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        // Nothing to send, so no request is made.
        if (ids.isEmpty()) {
            return;
        }
        JsonMap body = EventJsonHelper.createCommonJson(context);
        body.put("reason", reason);
        body.put("events", events);
        BillingConfig request;
        try {
            // The body is converted to an org.json object for the request; if that fails, this
            // upload is dropped but the rows stay for the next trigger.
            request = new BillingConfig(url, HttpConstants2.HttpMethod.POST, new JSONObject(body.toString()));
        } catch (JSONException e) {
            AutopilotLogger.error(context, "event upload body: " + e);
            return;
        }
        request.execute();
        JSONObject answer = request.getResponseJson();
        JSONObject meta = answer == null ? null : answer.optJSONObject("meta");
        // A successful request counts as delivered when the answer has no meta object, including
        // an answer that is not JSON, or when meta.code is 200.
        if (request.isSuccessful() && (meta == null || meta.optInt("code") == 200)) {
            // Only the ids that were sent are deleted, all or none, inside one transaction.
            db.beginTransaction();
            try {
                for (String id : ids) {
                    db.delete("TABLE_EVENTS", "`id` = ?", new String[]{id});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            AnalyticsLogger.log("Autopilot-Event", "uploaded " + ids.size() + " events");
        } else {
            // On failure the rows stay stored and are sent again on a later trigger.
            AnalyticsLogger.log("Autopilot-Event", "upload failed: " + request.errorDetail);
        }
    }
}
