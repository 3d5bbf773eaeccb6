/*
 * Error value carried through the billing code. It is identified either by a numeric code or by a
 * string key, and holds a message, an optional cause linked through the public field, and extra
 * key/value details added on demand. The accessors turn a null message or key into "", and
 * toString renders everything, including the cause, on one line.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AcbError {
    public static String INVALID_ARGUMENT = "invalid_argument";
    private int code;

    private String message;
    public AcbError cause;

    private String key;
    /**
     * Stays null until the first putUserInfo call, so errors without details carry no map.
     */
    private Map<String, Object> userInfo;

    public AcbError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public AcbError(String key, String message){
        this.key = key;
        this.message = message;
    }

    /**
     * The byte argument is never read; it only gives this constructor a distinct signature.
     */
    public AcbError(String key, String message, byte ignored) {
        this.key = key;
        this.message = message;
        this.userInfo = null;
    }

    public final String getMessage() {
        return this.message == null ? "" : this.message;
    }

    public final String getKey() {
        return this.key == null ? "" : this.key;
    }

    public final void putUserInfo(String key, Object value) {
        if (this.userInfo == null) {
            this.userInfo = new HashMap();
        }
        this.userInfo.put(key, value);
    }

    /**
     * The key is shown instead of the code when one is set; for key "k", message "m" and detail
     * a=1 the result is "AcbError(key=k,message=m,userInfo={a:1})".
     */
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("AcbError(");
        if (this.key != null) {
            stringBuilder.append("key=").append(this.key);
        } else {
            stringBuilder.append("code=").append(this.code);
        }
        if (!TextUtils.isEmpty(this.message)) {
            stringBuilder.append(",message=").append(this.message);
        }
        if (!(this.userInfo == null || this.userInfo.isEmpty())) {
            stringBuilder.append(",userInfo={");
            boolean isFirst = true;
            for (Map.Entry<String, Object> entry : this.userInfo.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(entry.getKey()).append(":").append(entry.getValue());
            }
            stringBuilder.append("}");
        }
        // The cause is rendered through its own toString, so a chain of causes nests one inside
        // another.
        if (this.cause != null) {
            stringBuilder.append(",original=").append(this.cause.toString());
        }
        return stringBuilder.append(")").toString();
    }
}
