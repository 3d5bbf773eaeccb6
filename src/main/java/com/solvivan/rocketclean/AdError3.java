package com.solvivan.rocketclean;

import java.util.Map;

/**
 * Why an ad request ended without ads. AdErrors lists the codes; code 90 is an error reported by
 * an ad network SDK, with the SDK's own message in the extras.
 */
public final class AdError3 {
    public final int code;
    public final String message;
    private final Map<String, Object> extras;

    public AdError3(int code, String message) {
        this(code, message, null);
    }

    public AdError3(int code, String message, Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    /**
     * May be null.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AdError3(code=" + code + ", message=" + message + (extras == null ? "" : ", extras=" + extras) + ")";
    }
}
