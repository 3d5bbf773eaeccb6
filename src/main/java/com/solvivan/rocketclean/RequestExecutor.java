package com.solvivan.rocketclean;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * An AsyncHttpRequest carrying a JSON body (POST) or JSON params as its query string (GET), plus
 * extra query parameters.
 */
public final class RequestExecutor extends AsyncHttpRequest {

    public RequestExecutor(String url, HttpConstants2.HttpMethod method, JSONObject requestData) {
        super(url, method);
        if (requestData != null) {
            if (method == HttpConstants2.HttpMethod.POST) {
                setBody("application/json; charset=utf-8", requestData.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Iterator<String> keys = requestData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    queryParams.put(key, requestData.optString(key));
                }
            }
        }
    }

    public void putParam(String key, String value) {
        queryParams.put(key, value);
    }
}
