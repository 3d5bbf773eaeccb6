package net.vallara.ads.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.solvivan.rocketclean.VendorInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Load caps of the ad networks, kept in one process for all of them: the call
 * "canLoadAdAndRecordLoadingAd" with the network's VendorInfo under "adapterconfig" answers
 * "CanLoadAd" and, when allowed, counts the load. A network allows at most its loadCap loads per
 * capMinutes (no cap when loadCap is 0 or less). Authority: the package name + ".frequencycap".
 */
public final class FrequencyCapProvider extends ContentProvider {
    static final String METHOD_CAN_LOAD = "canLoadAdAndRecordLoadingAd";
    static final String EXTRA_CONFIG = "adapterconfig";
    static final String RESULT_CAN_LOAD = "CanLoadAd";

    private final Map<String, Deque<Long>> loadTimes = new HashMap<>();

    /**
     * The provider's content URI.
     */
    public static Uri p(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".frequencycap");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_CAN_LOAD.equals(method) || extras == null) {
            return null;
        }
        extras.setClassLoader(VendorInfo.class.getClassLoader());
        Object config = extras.getSerializable(EXTRA_CONFIG);
        if (!(config instanceof VendorInfo)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean(RESULT_CAN_LOAD, canLoadAndRecord((VendorInfo) config, System.currentTimeMillis()));
        return result;
    }

    synchronized boolean canLoadAndRecord(VendorInfo vendor, long now) {
        Deque<Long> times = loadTimes.get(vendor.name);
        if (times == null) {
            times = new ArrayDeque<>();
            loadTimes.put(vendor.name, times);
        }
        long windowStart = now - vendor.getCapMinutes() * 60000L;
        while (!times.isEmpty() && times.peekFirst() <= windowStart) {
            times.pollFirst();
        }
        if (vendor.getLoadCap() > 0 && times.size() >= vendor.getLoadCap()) {
            return false;
        }
        times.addLast(now);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
