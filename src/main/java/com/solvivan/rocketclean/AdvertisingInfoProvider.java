/*
 * Reads the device advertising identifier and limit-ad-tracking flag from Play services through
 * reflection, so there is no compile-time dependency on that library. Two helpers then read the
 * fields from the returned Info object. The first failure in the outer lookup makes the result
 * null.
 */
package com.solvivan.rocketclean;

import android.content.Context;

import java.lang.reflect.Method;

final class AdvertisingInfoProvider {
    public static AdvertisingInfo getAdvertisingInfo(Context context) {
        AdvertisingInfo advertisingInfo = null;
        try {
            // Get AdvertisingIdClient.Info (via com.google.android.gms:play-services-ads)
            Class<?> clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method method = clazz.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            // The method is invoked statically with a null receiver. A missing class, a missing
            // method or any thrown exception lands in the catch and leaves the result null.
            Object info = method.invoke(null, context);

            // Call advertising Id and isLimitAdTracking by reflection
            String advertisingId = readAdvertisingId(info);
            boolean isLimitAdTracking = readLimitAdTracking(info);

            // Create AdvertisingInfo
            advertisingInfo = new AdvertisingInfo(advertisingId, isLimitAdTracking);
        } catch (Exception e) {
            // Failure to get advertising identifier, supplying NULL as advertisingInfo
        }
        return advertisingInfo;
    }

    /**
     * Looks up getId on the runtime class of info. Any failure, including a null info, returns a
     * null id instead of propagating.
     */
    private static String readAdvertisingId(Object info) {
        String advertisingId = null;
        try {
            Class<?> clazz = info.getClass();
            Method method = clazz.getDeclaredMethod("getId");
            advertisingId = (String) method.invoke(info);
        } catch (Exception e) {
        }
        return advertisingId;
    }

    /**
     * If the lookup fails, or the call returns null and unboxing throws, the result defaults to
     * false, which means tracking is reported as not limited.
     */
    private static boolean readLimitAdTracking(Object info) {
        boolean limitAdTracking = false;
        try {
            Class<?> clazz = info.getClass();
            Method method = clazz.getDeclaredMethod("isLimitAdTrackingEnabled");
            limitAdTracking = (Boolean) method.invoke(info);
        } catch (Exception e) {
        }
        return limitAdTracking;
    }
}
