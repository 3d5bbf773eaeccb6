/*
 * Builds AdError3 values from fixed library error codes, or from third-party SDK failures that
 * share code 90 and carry the SDK's message in an extras map. describe turns an error into a short
 * string of at most 35 characters for reporting.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdErrors {
    /**
     * Codes not listed here, such as 5 or 10, still produce an error with their own code but an
     * empty message.
     */
    public static AdError3 createErrorByCode(int i) {
        String str = "";
        switch (i) {
            case 1:
                str = "Calling load() method with null listener or count <= 0";
                break;
            case 2:
                str = "Placement name not found or is deactivated";
                break;
            case 3:
                str = "No adItem found in placement";
                break;
            case 4:
                str = "Loader loads timeout";
                break;
            case 11:
                str = "Adapter not imported or initialize failed";
                break;
            case 12:
                str = "Network not reachable";
                break;
            case 13:
                str = "Network type forbidden";
                break;
            case 14:
                str = "Reach the frequency cap";
                break;
            case 15:
                str = "App id or Ad id setting incorrect";
                break;
            case 16:
                str = "Unsupported banner AdSize";
                break;
            case 17:
                str = "Invalid mediateVendor config";
                break;
            case 18:
                str = "Adapter already loaded";
                break;
            case 19:
                str = "Adapter request timeout";
                break;
            case 20:
                str = "Request finished but no ad returned";
                break;
            case 21:
                str = "NativeAd resource load failed";
                break;
            case 22:
                str = "Adapter is initialize failed";
                break;
        }
        return createError(i, str);
    }

    public static AdError3 createError(int i, String str) {
        return new AdError3(i, str);
    }

    /**
     * The SDK's numeric code is not kept. Codes 1, 2 and 3 map to a message, and anything else
     * becomes "Internal error". For example, (key, 3) gives code 90 with extras {key: "No fill"}.
     * Unlike createSdkError, the key is not checked for emptiness.
     */
    public static AdError3 createSdkErrorByCode(String str, int i) {
        String message = "Internal error";
        switch (i) {
            case 1:
                message = "Invalid request";
                break;
            case 2:
                message = "Network error";
                break;
            case 3:
                message = "No fill";
                break;
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(str, message);
        return new AdError3(90, "3rd SDK internal error", hashMap);
    }

    /**
     * A null or empty key gives null extras, so describe then prints only the code.
     */
    public static AdError3 createSdkError(String str, String message) {
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(str)) {
            map = new HashMap<>();
            map.put(str, message);
        }
        return new AdError3(90, "3rd SDK internal error", map);
    }

    /**
     * Extras are printed only for code 90, and only their values, never their keys, each after
     * "@#". For example, code 90 with the single value "No fill" gives "90@#No fill".
     */
    public static String describe(AdError3 adError3) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(adError3.code);
        if (!(adError3.getExtras() == null || adError3.getExtras().isEmpty())) {
            if (adError3.code == 90) {
                for (Map.Entry<String, Object> entry : adError3.getExtras().entrySet()) {
                    Object value = entry.getValue();
                    if (value == null) {
                        stringBuilder.append("@#null");
                    } else if (value.toString().length() >= 30) {
                        stringBuilder.append("@#").append(value.toString(), 0, 30);
                    } else {
                        stringBuilder.append("@#").append(value);
                    }
                }
            }
        }
        // The cap is 35 characters, so "90@#" plus one 30-character value (34 characters) fits. A
        // second entry, taken in HashMap order, is mostly or wholly cut off.
        return stringBuilder.toString().length() >= 35 ? stringBuilder.toString().substring(0, 35) : stringBuilder.toString();
    }
}
