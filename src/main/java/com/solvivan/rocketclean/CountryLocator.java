/*
 * Asks a configured server for the device's country code. The base request class calls
 * buildRequest, which sends a GET to the configured endpoint with app and device parameters.
 * parseResponse turns the answer's JSON into a response object, and onResult passes its code to
 * the listener. Setting listener to null stops delivery, which RegionSessionListener does before
 * it replaces a locator.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public final class CountryLocator extends ServerApiRequest {
    public CountryCodeListener listener;

    static final class CountryCodeResponse implements Response {
        String countryCode;

        private CountryCodeResponse() {
        }
    }

    public interface CountryCodeListener {
        void onCountryCode(String str);
    }

    public CountryLocator(CountryCodeListener countryCodeListener) {
        this.listener = countryCodeListener;
    }

    public final String getEndpoint() {
        return ConfigReader.getString("", new String[]{"libRegion", "CountryUrl"});
    }

    public final HttpRequest3 buildRequest() {
        return new BillingConfig(getEndpoint(), HttpConstants2.HttpMethod.GET, getParams());
    }

    public final void onResult(Response response) {
        if (this.listener != null) {
            CountryCodeResponse countryCodeResponse = (CountryCodeResponse) response;
            // An answer without "data" is delivered as null (ServerApiRequest.handleResponse).
            this.listener.onCountryCode(countryCodeResponse == null ? "" : countryCodeResponse.countryCode);
        }
    }

    public final String getCacheKey() {
        return "iplocale/";
    }

    public final Response parseResponse(JSONObject jsonData) {
        CountryCodeResponse countryCodeResponse = new CountryCodeResponse();
        // optString gives "" when "country_code" is missing, so in that case the listener receives
        // "" and not null.
        countryCodeResponse.countryCode = jsonData.optString("country_code");
        return countryCodeResponse;
    }

    public final void start() {
        super.start();
    }

    public final JSONObject getParams() {
        JSONObject params = new JSONObject();
        // A failed put is only printed; the parameters added before it are still sent.
        try {
            Context context = AppRuntime.getContext();
            params.put("app", context.getPackageName());
            params.put("version", AppInfoUtils.getVersionCode(context));
            params.put("platform", "android");
            // Build.VERSION.SDK holds the API level as a string.
            params.put("os_version", Build.VERSION.SDK);
            params.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
