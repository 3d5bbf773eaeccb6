package com.solvivan.rocketclean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * A JSON request to the purchase backend: GET sends the params as the query string, POST as a
 * JSON body. It also keeps the offset between the server clock and the device clock.
 */
public final class BillingConfig extends HttpRequest3 {
    /**
     * Device clock minus server clock, from the Date header of the last answer.
     */
    private static volatile long serverOffset;

    public BillingConfig(String url, HttpConstants2.HttpMethod method, JSONObject params) {
        super(url, method);
        if (params != null) {
            if (method == HttpConstants2.HttpMethod.GET) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    queryParams.put(key, params.optString(key));
                }
            } else {
                setBody("application/json; charset=utf-8", params.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public void execute() {
        super.execute();
        if (getResponseDate() > 0) {
            serverOffset = System.currentTimeMillis() - getResponseDate();
        }
    }

    /**
     * The answer body as a JSON object, or null when it is not one.
     */
    public JSONObject getResponseJson() {
        return parseJson(getBody(), "");
    }

    /**
     * The server time of the answer (its Date header), or the device time when the header is
     * missing. A verified purchase stores it as its verification time.
     */
    public long getExpiryMillis() {
        return getResponseDate() > 0 ? getResponseDate() : System.currentTimeMillis();
    }

    /**
     * A transport error (no answer) as network_connection_broken; null when an answer came back,
     * whatever its status.
     */
    public AcbError getError() {
        return ioError == null ? null : new AcbError("network_connection_broken", errorDetail);
    }

    /**
     * Parses body as a JSON object; with a non-empty key, the object under that member is
     * returned instead. null when the text or the member is not an object.
     */
    public static JSONObject parseJson(String body, String key) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return TextUtils.isEmpty(key) ? json : json.optJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The device time corrected by the last known server offset, so a device clock set back does
     * not extend a subscription.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() - serverOffset;
    }
}
