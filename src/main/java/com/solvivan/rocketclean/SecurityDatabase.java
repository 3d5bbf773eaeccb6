package com.solvivan.rocketclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * The scan record: table APP_INFO keeps, for each scanned app, its last verdict and when it was
 * scanned (DATE_TIME, in seconds). Scans drop records older than 30 days when they finish.
 */
public final class SecurityDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "security_scan.db";
    private static final int DB_VERSION = 1;

    private static volatile SecurityDatabase instance;

    public static SecurityDatabase getInstance() {
        if (instance == null) {
            synchronized (SecurityDatabase.class) {
                if (instance == null) {
                    instance = new SecurityDatabase(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private SecurityDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE APP_INFO (PACKAGE_NAME TEXT PRIMARY KEY, PATH TEXT, DANGER_LEVEL INTEGER,"
                + " VIRUS_NAME TEXT, DATE_TIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS APP_INFO");
        onCreate(db);
    }

    /**
     * Records the verdict on an app; plain files are not recorded.
     */
    public void record(HSSecurityInfo info) {
        if (!info.isApp()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", info.getPackageName());
        values.put("PATH", info.getPath());
        values.put("DANGER_LEVEL", info.getDangerLevel());
        values.put("VIRUS_NAME", info.getVirusName());
        values.put("DATE_TIME", System.currentTimeMillis() / 1000);
        getWritableDatabase().insertWithOnConflict("APP_INFO", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
