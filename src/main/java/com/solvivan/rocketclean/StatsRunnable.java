/*
 * Builds one analytics event body from device, app and event fields and POSTs it to the stats URL
 * on whatever thread runs it. Event fields are added only when the reporter has an event.
 * Customer, country, time-zone and config fields are added only after AppRuntime has started. The
 * reply is checked for meta.code 200, and every outcome, success or failure, reaches the
 * reporter's deliver, either directly or through report.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class StatsRunnable implements Runnable {
    final StatsReporter reporter;

    StatsRunnable(StatsReporter reporter) {
        this.reporter = reporter;
    }

    public final void run() {
        final StatsReporter statsReporter = this.reporter;
        // JSON put failures are logged, and the partly built body is still sent.
        JSONObject json = new JSONObject();
        try {

            json.put("bundle_id", statsReporter.context.getPackageName());
            json.put("app_version", AppInfoUtils.getVersionName());
            json.put("os_version", DeviceInfo.getOsVersion());
            json.put("event_time", System.currentTimeMillis());

            json.put("device_id", "");
            json.put("device_brand", DeviceInfo.getBrand());
            json.put("device_type", DeviceInfo.isTablet(statsReporter.context) ? "tablet" : "phone");
            json.put("device_model", DeviceInfo.getModel());
            json.put("platform", "Android");
            json.put("source", "google");
            if (statsReporter.event != null) {
                json.put("product_id", statsReporter.event.productId);
                json.put("event_type", statsReporter.event.eventType);

                json.put("product_id", statsReporter.event.productId);
                json.put("event_type", statsReporter.event.eventType);
                // Event fields map as follows: internal_product_id takes source,
                // internal_product_info takes eventData, activity_id takes errorMessage,
                // activity_info takes userInfo, quantity takes attemptCount, previous_asset takes
                // errorCode and current_asset takes statusCode.
                json.put("internal_product_id", statsReporter.event.source);
                json.put("internal_product_info", statsReporter.event.eventData);
                json.put("activity_id", statsReporter.event.errorMessage);
                json.put("activity_info", statsReporter.event.userInfo);
                json.put("quantity", statsReporter.event.attemptCount);
                json.put("previous_asset", statsReporter.event.errorCode);
                json.put("current_asset", statsReporter.event.statusCode);
            }
            if (AppRuntime.isStarted()) {
                if (AppRuntime.getAppKey() != null) {
                    json.put("customer_user_id", AppRuntime.getAppKey());
                }
                RegionManager regionManager = RegionManager.getInstance();
                // 缓存的国家码为空时重新获取
                if (TextUtils.isEmpty(regionManager.countryCode)) {
                    regionManager.countryCode = regionManager.detectCountryCode();
                }
                // If detection also yields nothing, the default Locale's country is used; either
                // way the value is upper-cased, so "de" is sent as "DE".
                String code = regionManager.countryCode;
                if (TextUtils.isEmpty(code)) {
                    code = Locale.getDefault().getCountry().trim();
                }
                json.put("country_code", code.toUpperCase());
                // Raw offset in seconds, ignoring daylight saving; UTC+05:30 gives 19800000 ms /
                // 1000 = 19800.
                json.put("device_time_zone", TimeZone.getDefault().getRawOffset() / 1000);
                if (AppRuntime.getConfigJson() != null) {
                    json.put("customer_user_info", AppRuntime.getConfigJson());
                }
            }
        } catch (JSONException ex) {
            statsReporter.logger.log("err:" + ex.getMessage());
        }
        String Url;
        // 兼容服务端debug与release包
        if (CommonUtils.isDebuggable(AppRuntime.getContext())) {
            // Debuggable builds read TestStatsUrl and other builds read StatsUrl, both from the
            // libIAP config section.
            Url = ConfigReader.getString("", new String[]{"libIAP", "TestStatsUrl"});
        } else {
            Url = ConfigReader.getString("", new String[]{"libIAP", "StatsUrl"});
        }
        // 发送请求
        BillingConfig request = new BillingConfig(Url, HttpConstants2.HttpMethod.POST, json);
        request.execute();
        if (request.isSuccessful()) {
            JSONObject resultPayload = request.getResponseJson();
            if (resultPayload == null) {
                statsReporter.report("bad_response_received", request.statusMessage + " Server Response Json is null", null);
            } else {
                // 解析返回值
                statsReporter.logger.log("connection succeeded, body:", resultPayload.toString());
                int code;
                try {
                    // The reply must carry meta.code as an int; anything else is reported with the
                    // whole body attached.
                    code = resultPayload.getJSONObject("meta").getInt("code");
                } catch (JSONException ex) {
                    statsReporter.report("bad_response_received", request.statusMessage + "Server Response Json exception:" + ex.getMessage(), resultPayload);
                    return;
                }
                statsReporter.logger.log("meta code:", String.valueOf(code));
                // Any meta code other than 200 is a failure here, unlike ReceiptVerifier, which
                // treats 400 ReceiptInvalid as an answer.
                if (code == 200) {
                    statsReporter.deliver(null);
                } else {
                    statsReporter.report("bad_response_received", "meta=" + code + " Server Response Error:", resultPayload);
                }
            }
        } else {
            AcbError Error = request.getError();
            statsReporter.logger.log("connection failed: " + Error);
            // A transport failure without its own error is reported as bad_response_received with
            // the request's errorDetail.
            statsReporter.deliver(Error == null ? new AcbError("bad_response_received", request.errorDetail) : Error);
        }
    }
}
