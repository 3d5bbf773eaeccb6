/*
 * Persists purchase records and per-sku detail JSON in a local SQLite database with two tables,
 * each keyed by sku. Reads go straight to a readable database and turn rows back into
 * PurchaseRecord or SubscriptionRecord objects, skipping rows whose JSON does not parse. Writes
 * use REPLACE, so saving the same sku again overwrites its row, and each write holds a private
 * lock. deletePurchase clears a sku from both tables together.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息SQLite存储。
 */
public final class PurchaseStore {
    private final Logger logger;
    private final SQLiteOpenHelper database;
    private final Object lock;

    public PurchaseStore(Context context) {
        this.logger = new Logger(PurchaseStore.class.getSimpleName());
        this.lock = new Object();
        // Version 1 with empty onCreate and onUpgrade, so the schema comes only from onOpen.
        this.database = new SQLiteOpenHelper(context,"acb_service_iap.db",  null, 1) {

            public final void onCreate(SQLiteDatabase db) {
            }

            public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            public final void onOpen(SQLiteDatabase db) {
                super.onOpen(db);
                // 表在每次打开时创建（如不存在）
                for (String sql : new String[]{"CREATE TABLE IF NOT EXISTS `payment` (`sku` TEXT NOT NULL," +
                        "`state` TEXT NOT NULL," +
                        "`item_type` TEXT NOT NULL," +
                        "`purchase_info` TEXT NOT NULL," +
                        "`signature` TEXT NOT NULL," +
                        "`google_account` TEXT NOT NULL," +
                        "`google_event_id` INTEGER NOT NULL," +
                        "`last_verify_time` INTEGER NOT NULL," +
                        "PRIMARY KEY (`sku`))", "CREATE TABLE IF NOT EXISTS `payment_detail` (`sku` TEXT NOT NULL PRIMARY KEY," +
                        "`data` TEXT NOT NULL)"}) {
                    // IF NOT EXISTS makes reruns on later opens leave existing tables and their
                    // rows untouched.
                    logger.log("exec:", sql);
                    db.execSQL(sql);
                }
            }
        };

    }

    /**
     * Maps one payment row back to a record. purchase_info is parsed as JSON and also passed raw,
     * google_account and google_event_id fill the last two constructor slots, last_verify_time
     * becomes the timestamp, and state is parsed with PurchaseStatus.valueOf. A row saved with an
     * empty purchase_info throws JSONException here.
     */
    private static PurchaseRecord readPurchase(Cursor cursor) throws JSONException {
        String json = cursor.getString(cursor.getColumnIndex("purchase_info"));
        JSONObject purchaseInfo = new JSONObject(json);
        PurchaseRecord purchase = new PurchaseRecord(cursor.getString(cursor.getColumnIndex("item_type")), purchaseInfo, json, cursor.getString(cursor.getColumnIndex("signature")),
                cursor.getString(cursor.getColumnIndex("google_account")), cursor.getLong(cursor.getColumnIndex("google_event_id")));
        purchase.setTimestamp(cursor.getLong(cursor.getColumnIndex("last_verify_time")));
        purchase.setState(PurchaseTask.PurchaseStatus.valueOf(cursor.getString(cursor.getColumnIndex("state"))));
        return purchase;
    }

    /**
     * Returns null when the sku has no row or its purchase_info fails to parse; the cursor is
     * closed in both cases.
     */
    final PurchaseRecord findPurchase(String sku) {
        PurchaseRecord purchase = null;
        Cursor cursor = this.database.getReadableDatabase().rawQuery("SELECT * FROM `payment` WHERE `sku`=?", new String[]{sku});
        if (cursor.moveToFirst()) {
            try {
                purchase = readPurchase(cursor);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        cursor.close();
        return purchase;
    }

    /**
     * Builds a map from sku to SubscriptionRecord; rows whose data is not valid JSON are left out,
     * so an empty table or only bad rows give an empty map.
     */
    public final HashMap<String, SubscriptionRecord> getAllDetails() {
        Cursor cursor = this.database.getReadableDatabase().rawQuery("SELECT * FROM `payment_detail`", new String[0]);
        HashMap<String, SubscriptionRecord> details = new HashMap();
        if (cursor.moveToFirst()) {
            do {
                String sku = cursor.getString(cursor.getColumnIndex("sku"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                try {
                    details.put(sku, new SubscriptionRecord(new JSONObject(data)));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return details;
    }

    /**
     * Reads only the state column; null means the sku has no row.
     */
    final PurchaseTask.PurchaseStatus getPurchaseState(String sku) {
        PurchaseTask.PurchaseStatus state = null;
        Cursor cursor = this.database.getReadableDatabase().rawQuery("SELECT `state` FROM `payment` WHERE `sku`=?", new String[]{sku});
        if (cursor.moveToFirst()) {
            state = PurchaseTask.PurchaseStatus.valueOf(cursor.getString(cursor.getColumnIndex("state")));
        }
        cursor.close();
        return state;
    }

    /**
     * Unparseable rows are skipped rather than failing the whole list, so the result may be
     * shorter than the table.
     */
    public final ArrayList<PurchaseRecord> getAllPurchases() {
        Cursor cursor = this.database.getReadableDatabase().rawQuery("SELECT * FROM `payment`", new String[0]);
        ArrayList<PurchaseRecord> purchases = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                try {
                    purchases.add(readPurchase(cursor));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return purchases;
    }

    /**
     * REPLACE ... VALUES is positional, so the array must follow the column order: sku, state,
     * item_type, purchase_info, signature, google_account, google_event_id, last_verify_time. Text
     * fields pass through CommonUtils.firstNonNull with an empty-string default for the NOT NULL
     * columns.
     */
    final void savePurchase(PurchaseRecord purchase, PurchaseTask.PurchaseStatus PurchaseStatus) {
        Object[] objects = new Object[]{purchase.productId2, PurchaseStatus.toString(), purchase.getType(), CommonUtils.firstNonNull(purchase.purchaseJson, ""), CommonUtils.firstNonNull(purchase.signature, ""),
                CommonUtils.firstNonNull(purchase.orderSignature, ""), purchase.serverTimestamp, purchase.getVerifiedTime()};
        // The lock orders writers within this instance only; the read methods do not take it.
        synchronized (this.lock) {
            this.database.getWritableDatabase().execSQL("REPLACE INTO `payment` VALUES(?,?,?,?,?,?,?,?)", objects);
        }
    }

    /**
     * Overwrites any earlier detail for the same sku with the record's JSON string.
     */
    final void savePaymentDetail(String sku, SubscriptionRecord detail) {
        Object[] objects = new Object[]{sku, detail.toJsonString()};
        synchronized (this.lock) {
            this.database.getWritableDatabase().execSQL("REPLACE INTO `payment_detail` VALUES(?,?)", objects);
        }
    }

    /**
     * Removes the sku from payment and then payment_detail under the lock; a sku absent from
     * either table simply deletes nothing there.
     */
    final void deletePurchase(String sku) {
        synchronized (this.lock) {
            String[] sqlList = new String[]{"DELETE FROM `payment` WHERE `sku`=?", "DELETE FROM `payment_detail` WHERE `sku`=?"};
            SQLiteDatabase database = this.database.getWritableDatabase();
            for (String sqlStatement : sqlList) {
                SQLiteStatement statement = database.compileStatement(sqlStatement);
                statement.bindString(1, sku);
                statement.executeUpdateDelete();
            }
        }
    }
}
